package scoreboard.nekocraftyt.reborn;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

/**
 * One line of a board, shown through its team's prefix and suffix (16 characters each on 1.8).
 * Each run shows the next frame.
 */
public class BoardLine implements Runnable {

    private final Player player;
    private final Team team;
    private final List<String> frames;
    final int delay;
    private int frame;

    public BoardLine(Player player, Team team, List<String> frames, int delay) {
        this.player = player;
        this.team = team;
        this.frames = frames;
        this.delay = delay;
        run();
    }

    @Override
    public void run() {
        String text = ChatColor.translateAlternateColorCodes('&', frames.get(frame).replace("%player%", player.getName()));
        frame = (frame + 1) % frames.size();
        team.setPrefix(text.substring(0, Math.min(16, text.length())));
        team.setSuffix(text.length() > 16 ? text.substring(16, Math.min(32, text.length())) : "");
    }
}
