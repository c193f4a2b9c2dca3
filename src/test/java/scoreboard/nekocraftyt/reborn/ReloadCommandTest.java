/*
 * Drives the plug-in through its sbr command executor against a deep-stubbed mock Server, a
 * temporary data folder and real CraftScoreboard objects. It then checks files, messages, boards
 * and scheduled tasks. Scheduled timers never fire by themselves; tests capture the runnables and
 * run them by hand. Every timer returns the same mock task, so cancel counts equal the number of
 * tasks scheduled.
 */
package scoreboard.nekocraftyt.reborn;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Team;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;

import scoreboard.nekocraftyt.reborn.commads.ReloadCommand;

public class ReloadCommandTest {

    /**
     * Static because Bukkit.setServer accepts only one server per JVM; each test resets and
     * restubs this same mock instead.
     */
    static Server server = mock(Server.class, RETURNS_DEEP_STUBS);
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Player player = mock(Player.class, RETURNS_DEEP_STUBS);
    BukkitTask task = mock(BukkitTask.class);
    Main plugin;
    PluginCommand sbr;

    @Before
    public void enable() throws Exception {
        // Clears the previous test's stubs and recorded calls on the shared server.
        reset(server);
        when(server.getLogger()).thenReturn(Logger.getLogger("server"));
        if (Bukkit.getServer() == null) {
            Bukkit.setServer(server);
        }
        // The constructor is not public, so reflection builds each new scoreboard around a fresh
        // server-side scoreboard, giving real teams, scores and display names.
        Constructor<CraftScoreboard> board = CraftScoreboard.class.getDeclaredConstructor(net.minecraft.server.v1_8_R3.Scoreboard.class);
        board.setAccessible(true);
        when(server.getScoreboardManager().getNewScoreboard()).thenAnswer(i -> board.newInstance(new net.minecraft.server.v1_8_R3.Scoreboard()));
        when(server.getScheduler().runTaskTimer(any(Plugin.class), any(Runnable.class), anyLong(), anyLong())).thenReturn(task);
        // Reads plugin.yml from the test classpath; the plug-in's jar file is null.
        plugin = new Main(new JavaPluginLoader(server), new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")), dir.getRoot(), null);
        sbr = (PluginCommand) PluginCommandYamlParser.parse(plugin).get(0);
        // Main.onEnable looks the command up through the server, so this stub hands it the parsed
        // command whose executor the tests then call.
        when(server.getPluginCommand("sbr")).thenReturn(sbr);
        // PlayerBoard finds the plug-in by this name.
        when(server.getPluginManager().getPlugin("ScoreboardReborn")).thenReturn(plugin);
        plugin.onEnable();
        when(player.getPlayer()).thenReturn(player);
        when(player.getName()).thenReturn("Steve");
        when(player.getWorld().getName()).thenReturn("world");
    }

    boolean sbr(CommandSender sender, String... args) {
        return sbr.getExecutor().onCommand(sender, sbr, "sbr", args);
    }

    void write(String file, String text) throws Exception {
        Files.write(new File(dir.getRoot(), file).toPath(), text.getBytes());
    }

    /**
     * Orders the sidebar's entries by score, highest first, which is top to bottom on screen, and
     * returns each entry's team prefix; suffixes are not compared.
     */
    List<String> lines(PlayerBoard board) {
        return board.get().getEntries().stream()
                .sorted((a, b) -> board.getObjective().getScore(b).getScore() - board.getObjective().getScore(a).getScore())
                .map(e -> board.get().getEntryTeam(e).getPrefix()).collect(Collectors.toList());
    }

    @Test
    public void enableWritesFilesAndSetsExecutor() {
        assertTrue(new File(dir.getRoot(), "config.yml").exists());
        assertTrue(new File(dir.getRoot(), "scoreboard.yml").exists());
        assertTrue(sbr.getExecutor() instanceof ReloadCommand);
    }

    @Test
    public void helpScreen() {
        sbr(player);
        verify(player).sendMessage(contains("SCOREBOARD REBORN"));
    }

    @Test
    public void onShowsAnimatedBoard() {
        when(player.hasPermission("sbr.toggle")).thenReturn(true);
        assertTrue(sbr(player, "on"));
        PlayerBoard board = plugin.playerBoards.get(player);
        verify(player).setScoreboard(board.get());
        assertEquals("§e§lSCOREBOARD", board.getObjective().getDisplayName());
        assertEquals(asList("§aSteve", "", "§eWelcome!"), lines(board));
        ArgumentCaptor<Runnable> tasks = ArgumentCaptor.forClass(Runnable.class);
        // Four timers are expected: the title plus one per line of the default board.
        verify(server.getScheduler(), times(4)).runTaskTimer(eq(plugin), tasks.capture(), anyLong(), anyLong());
        // Running each task once advances the title and each line by one frame.
        tasks.getAllValues().forEach(Runnable::run);
        assertEquals("§6§lSCOREBOARD", board.getObjective().getDisplayName());
        assertEquals(asList("§aSteve", "", "§bHave fun!"), lines(board));
    }

    @Test
    public void offStopsBoard() {
        when(player.hasPermission("sbr.toggle")).thenReturn(true);
        sbr(player, "on");
        sbr(player, "off");
        // Four cancels are expected, one per scheduled timer, all on the shared mock task.
        verify(task, times(4)).cancel();
        verify(player).setScoreboard(server.getScoreboardManager().getMainScoreboard());
        assertTrue(plugin.playerBoards.isEmpty());
    }

    @Test
    public void reloadReadsChangedFiles() throws Exception {
        when(player.hasPermission("sbr.admin")).thenReturn(true);
        write("config.yml", "prefix: '&9New '\nenabled_board: true\nactive_worlds: [world]");
        // The line translates to §aHello Steve, welcome!, which is 23 characters. BoardLine puts
        // characters 0 to 15, §aHello Steve, w, in the prefix and the remaining 7, elcome!, in the
        // suffix.
        write("scoreboard.yml", "scoreboard:\n title: {delay: 5, lines: [T]}\n lines:\n  a: {delay: 5, text: ['&aHello %player%, welcome!']}");
        sbr(player, "reload");
        verify(player).sendMessage(contains("You has been reload"));
        sbr(player, "on");
        verify(player).sendMessage(startsWith("§9New §6Steve"));
        Team team = plugin.playerBoards.get(player).get().getEntryTeam("§0");
        assertEquals("§aHello Steve, w", team.getPrefix());
        assertEquals("elcome!", team.getSuffix());
    }

    @Test
    public void console() {
        // Deep stubs give a mock console sender that is not a Player.
        CommandSender console = server.getConsoleSender();
        assertTrue(sbr(console, "reload"));
        verify(console).sendMessage(contains("The config files has been reloaded!"));
        sbr(console);
        verify(console).sendMessage(contains("Use /sbr reload"));
        sbr(console, "foo");
        verify(console).sendMessage(contains("This command not exist!"));
    }

    @Test
    public void refusalsUnlistedWorldAndDisabledBoard() {
        sbr(player, "on");
        sbr(player, "off");
        sbr(player, "reload");
        sbr(player, "foo");
        verify(player, times(3)).sendMessage(contains("You don`t have permission"));
        when(player.hasPermission("sbr.toggle")).thenReturn(true);
        when(player.getWorld().getName()).thenReturn("world_nether");
        sbr(player, "on");
        when(player.getWorld().getName()).thenReturn("world");
        plugin.getConfig().set("enabled_board", false);
        sbr(player, "on");
        // The total stays at the three refusals above, so the unknown subcommand, the unlisted
        // world and the disabled board each send nothing and create no board.
        verify(player, times(3)).sendMessage(anyString());
        assertTrue(plugin.playerBoards.isEmpty());
    }
}
