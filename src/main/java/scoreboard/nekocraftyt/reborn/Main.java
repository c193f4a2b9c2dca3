/*
 * Bukkit plug-in entry point: on enable it copies the bundled config.yml and scoreboard.yml into
 * the data folder when they are absent, loads scoreboard.yml into memory and gives the sbr command
 * to ReloadCommand. It also holds the map from each player to their live PlayerBoard, which
 * PlayerBoard.remove reads through the plug-in lookup.
 */
package scoreboard.nekocraftyt.reborn;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import scoreboard.nekocraftyt.reborn.commads.ReloadCommand;

/**
 * The plug-in: writes config.yml and scoreboard.yml into its data folder and registers /sbr.
 */
public class Main extends JavaPlugin {

    public Map<Player, PlayerBoard> playerBoards = new HashMap<>();
    private FileConfiguration scoreboard;

    public Main() {
    }

    /** Bukkit's constructor for tests, outside a server's plugin class loader. */
    protected Main(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
        super(loader, description, dataFolder, file);
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Checked first so an edited scoreboard.yml on disk is kept.
        if (!new File(getDataFolder(), "scoreboard.yml").exists()) {
            saveResource("scoreboard.yml", false);
        }
        reloadScoreboard();
        getCommand("sbr").setExecutor(new ReloadCommand(this));
    }

    public FileConfiguration getScoreboard() {
        return scoreboard;
    }

    public void reloadScoreboard() {
        // Rereads the file from disk on each call; getScoreboard returns null until onEnable has
        // run.
        scoreboard = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "scoreboard.yml"));
    }
}
