/*
 * Gives one player a private scoreboard with a sidebar objective whose title cycles through
 * frames. The caller adds BoardLine objects and then calls send, which switches the player to this
 * board and schedules the title and every line added so far as repeating tasks. Lines added after
 * send are not scheduled. remove cancels those tasks, drops the board from the plug-in's
 * playerBoards map and returns the player to the main scoreboard.
 */
package scoreboard.nekocraftyt.reborn;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * One player's sidebar: its own scoreboard, whose title moves to the next frame every delay ticks.
 */
public class PlayerBoard implements Runnable {

    private final Player player;
    private final List<String> title;
    private final int delay;
    private final Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
    private final Objective objective = board.registerNewObjective("sidebar", "dummy");
    private final List<BoardLine> lines = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int frame;

    public PlayerBoard(Player player, List<String> title, int delay) {
        this.player = player;
        this.title = title;
        this.delay = delay;
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        // Shows frame 0 at once and leaves frame at 1, so with two title frames the first timer
        // run shows frame 1 and the next wraps to 0. An empty title list throws here.
        run();
    }

    public Scoreboard get() {
        return board;
    }

    public Objective getObjective() {
        return objective;
    }

    public void add(BoardLine line) {
        lines.add(line);
    }

    /** Shows the board to its player and starts the title's and the lines' animation. */
    public void send() {
        player.setScoreboard(board);
        // The initial delay equals the period, so the first change comes delay ticks after send.
        tasks.add(Bukkit.getScheduler().runTaskTimer(plugin(), this, delay, delay));
        for (BoardLine line : lines) {
            tasks.add(Bukkit.getScheduler().runTaskTimer(plugin(), line, line.delay, line.delay));
        }
    }

    @Override
    public void run() {
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', title.get(frame)));
        frame = (frame + 1) % title.size();
    }

    /** Stops the player's board and puts the player back on the server's main scoreboard. */
    public static void remove(Player player) {
        PlayerBoard board = plugin().playerBoards.remove(player);
        if (board != null) {
            for (BukkitTask task : board.tasks) {
                task.cancel();
            }
        }
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }

    private static Main plugin() {
        return (Main) Bukkit.getPluginManager().getPlugin("ScoreboardReborn");
    }
}
