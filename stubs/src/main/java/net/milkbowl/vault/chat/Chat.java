// Stand-in for the Vault API's Chat service: each player's chat prefix and suffix.
package net.milkbowl.vault.chat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Chat
{
    /**
     * Kept in memory by name here; in Vault, Chat is abstract.
     */
    private final Map<String, String> prefixes = new HashMap<>();
    private final Map<String, String> suffixes = new HashMap<>();

    public String getPlayerPrefix(Player player) { return prefixes.getOrDefault(player.getName(), ""); }

    public String getPlayerSuffix(Player player) { return suffixes.getOrDefault(player.getName(), ""); }

    public void setPlayerPrefix(Player player, String prefix) { prefixes.put(player.getName(), prefix); }

    public void setPlayerSuffix(Player player, String suffix) { suffixes.put(player.getName(), suffix); }
}
