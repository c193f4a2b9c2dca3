/*
 * Handles the scoreboard command for players and the console, with players reaching separate
 * branches by the first argument. With no argument a player gets a help banner. "off" calls
 * PlayerBoard.remove. "on" builds a PlayerBoard from the scoreboard config and stores it in the
 * plugin's playerBoards map. "reload" rereads both config files, and it is the only argument the
 * console accepts.
 */
package scoreboard.nekocraftyt.reborn.commads;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

import scoreboard.nekocraftyt.reborn.BoardLine;
import scoreboard.nekocraftyt.reborn.Main;
import scoreboard.nekocraftyt.reborn.PlayerBoard;

public class ReloadCommand implements CommandExecutor {

    /**
     * Supplies the main config, the separate scoreboard config, their reload methods and the
     * playerBoards map.
     */
    private Main plugin;

    public ReloadCommand(Main main) {
       this.plugin = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Read on every call, so a reload changes the prefix at once; turning & into § makes its
        // color codes take effect.
        String prefix = this.plugin.getConfig().getString("prefix").replace("&", "§");

        if(sender instanceof Player) {
            Player jugador = (Player)sender;
            // Returning true after the help text keeps Bukkit from also printing the command's
            // usage message.
            if(args.length < 1) {
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&m=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', "              &e&lSCOREBOARD REBORN"));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eReload all config files this plugin: &7/sbr reload"));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eToggle Scoreboard: &7/sbr on/off"));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&m=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                return true;
            }

            if(args[0].equalsIgnoreCase("off")) {
                if(jugador.hasPermission("sbr.toggle") || jugador.hasPermission("sbr.admin")) {
                    PlayerBoard.remove(jugador);
                    jugador.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&6" + jugador.getName() + " &eYou have &c&lDISABLED &ethe scoreboard!"));
                    jugador.playSound(jugador.getLocation(), Sound.CAT_HISS, 1, 1);
                } else {
                    jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou don`t have permission for this!"));
                }
            } else if (args[0].equalsIgnoreCase("on")) {
                if(jugador.hasPermission("sbr.toggle") || jugador.hasPermission("sbr.admin")) {
                    // The board is built only when enabled_board is true and the player's current
                    // world is listed in active_worlds; otherwise nothing is built and no message
                    // is sent.
                    if(plugin.getConfig().getBoolean("enabled_board"))
                    if (plugin.getConfig().getStringList("active_worlds").contains(jugador.getPlayer().getWorld().getName())) {
                        PlayerBoard board = new PlayerBoard(jugador.getPlayer(), plugin.getScoreboard().getStringList("scoreboard.title.lines"), plugin.getScoreboard().getInt("scoreboard.title.delay"));
                        // Counts down from the number of line keys minus one, so each config line
                        // gets a distinct index. For three keys the first gets index 2, team
                        // text-3 and score 2, and the last gets index 0, team text-1 and score 0.
                        // The key count must not exceed ChatColor.values().length, since the index
                        // selects a ChatColor constant.
                        int index = plugin.getScoreboard().getConfigurationSection("scoreboard.lines").getKeys(false).size() - 1;
                        for (String nodo : plugin.getScoreboard().getConfigurationSection("scoreboard.lines").getKeys(false)) {
                            Team team = board.get().registerNewTeam("text-" + (index + 1));
                            // Each line's entry is a different ChatColor code string, which keeps
                            // every line unique within the objective.
                            team.addEntry(String.valueOf(ChatColor.values()[index]));
                            board.getObjective().getScore(String.valueOf(ChatColor.values()[index])).setScore(index);
                            BoardLine line = new BoardLine(jugador.getPlayer(), team, plugin.getScoreboard().getStringList("scoreboard.lines." + nodo + ".text"), plugin.getScoreboard().getInt("scoreboard.lines." + nodo + ".delay"));
                            board.add(line);
                            index--;
                        }
                        // Sent only after every line has been added, and then stored by player so
                        // later code can find this board.
                        board.send();
                        plugin.playerBoards.put(jugador.getPlayer(), board);
                        jugador.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&6" + jugador.getName() + " &eYou have &a&lENABLED &ethe scoreboard!"));
                        jugador.playSound(jugador.getLocation(), Sound.CAT_MEOW, 1, 1);
                    }
                } else {
                    jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou don`t have permission for this!"));
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                // Without either permission this branch sends nothing back.
                if(jugador.hasPermission("sbr.reload") || jugador.hasPermission("sbr.admin")) {
                    plugin.reloadConfig();
                    plugin.reloadScoreboard();
                    jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&aYou has been reload this plugin!"));
                }
            } else {
                // Any unrecognized argument gets the same no-permission text.
                jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou don`t have permission for this!"));
            }

            return true;
        } else {
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("reload")) {
                    // The confirmation is built before reloadConfig runs, so it carries the prefix
                    // read from the old config.
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&aThe config files has been reloaded!"));
                    plugin.reloadConfig();
                    plugin.reloadScoreboard();
                    return true;
                }

                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cThis command not exist!"));
            } else {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&7Use /sbr reload for restart all config files."));
            }

        }

        // Only console calls reach here, with either no argument or an unknown one, and false lets
        // Bukkit show the usage text.
        return false;
    }
}
