/*
 * Routes each player chat message to a chat mode and sets the event's display format. chatEvent
 * applies the global checks, loads the default format and the Vault prefix and suffix, then picks
 * server, world, local or default handling. Each handler may swap in its own format, strip the
 * leading symbol, fill the placeholders through setFormat and narrow the recipients. The message,
 * player and format sit in instance fields shared by these calls, so the handler is synchronized.
 */
package cis.bbrains.chatmanager;

import cis.bbrains.chatmanager.configs.CfgVars;
import cis.bbrains.chatmanager.depends.Vault;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Events implements Listener
{
    private String format = "";
    private String msg, prefix, suffix;
    private Player p;
    private World pWorld;

    /**
     * LOWEST priority lets later listeners see and change the format and recipients set here.
     * Events that are already cancelled are skipped.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public synchronized void chatEvent(AsyncPlayerChatEvent e) {
        if (!CfgVars.ISENABLE) return;

        msg = e.getMessage();
        if (msg.startsWith("/")) return;

        p = e.getPlayer();
        if (!CfgVars.ALL_CHATS && !Func.perms(p, "bypass")) {
            p.sendMessage(CfgVars.ERR_CHATS_DISABLED);
            e.setCancelled(true);
        }
        if (!(CfgVars.LOCAL_CHAT || CfgVars.WORLD_CHAT || CfgVars.SERVER_CHAT)) return;
        pWorld = p.getWorld();
        // This is reset on every event because setFormat overwrites this field with filled-in
        // text, which would leave no placeholders for the next message.
        format = CfgVars.FORMAT_DEFAULT;

        prefix = Vault.getPrefix(p);
        suffix = Vault.getSuffix(p);

        // The server symbol is tested before the world symbol. For example, with server symbol
        // "!", the message "!hi" goes to msgServer and is sent as "hi". A symbol whose mode is off
        // falls through to local or default, and the symbol is kept.
        if (CfgVars.SERVER_CHAT && msg.startsWith(CfgVars.SERVER_SYMB)) msgServer(e);

        else if (CfgVars.WORLD_CHAT && msg.startsWith(CfgVars.WORLD_SYMB)) msgWorld(e);

        else if (CfgVars.LOCAL_CHAT) msgLocal(e);

        else msgDefault(e);

    }

    private void msgLocal(AsyncPlayerChatEvent e) {
        if (!CfgVars.FORMAT_LOCAL.isEmpty()) format = CfgVars.FORMAT_LOCAL;
        Location loc = p.getLocation();
        setFormat(e);

        // Keeps only players in the sender's world within LOCAL_RADIUS blocks. The sender stays,
        // at distance zero.
        e.getRecipients().removeIf(recipient ->{
           if (recipient.getWorld() == pWorld) {
               if (recipient.getLocation().distance(loc) <= CfgVars.LOCAL_RADIUS) return false;
           }
           return true;
        });
    }

    private void msgWorld(AsyncPlayerChatEvent e) {
        if (!CfgVars.FORMAT_WORLD.isEmpty()) format = CfgVars.FORMAT_WORLD;
        msg = msg.substring(CfgVars.WORLD_SYMB.length());
        setFormat(e);
        e.getRecipients().removeIf(recipient ->{
            return recipient.getWorld() != pWorld;
        });
    }

    private void msgServer(AsyncPlayerChatEvent e) {
        if (!CfgVars.FORMAT_SERVER.isEmpty()) format = CfgVars.FORMAT_SERVER;
        msg = msg.substring(CfgVars.SERVER_SYMB.length());
        setFormat(e);
    }

    private void msgDefault(AsyncPlayerChatEvent e) {
        setFormat(e);
    }

    private void setFormat(AsyncPlayerChatEvent e) {
        // '%' in the message must be escaped, the result is used as a format string
        if (msg != null) format = format.replace("{MSG}", msg.replace("%", "%%"));
        format = format.replace("{PREFIX}", prefix);
        format = format.replace("{SUFFIX}", suffix);
        // {PLAYER} is filled last, inside the colour translation, so '&' codes in the message,
        // prefix, suffix and name all become colours.
        e.setFormat(ChatColor.translateAlternateColorCodes('&', format.replace("{PLAYER}", p.getName())));
    }
}
