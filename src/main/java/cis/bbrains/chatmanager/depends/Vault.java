/*
 * Looks up Vault's chat service so players' prefixes and suffixes can be read, and at start-up
 * checks that an economy or permission service exists when the configuration flags require one.
 * Without Vault, reg fails only if one of those flags is set. Until reg finds a chat service,
 * getPrefix and getSuffix give empty strings.
 */
package cis.bbrains.chatmanager.depends;

import cis.bbrains.chatmanager.Func;
import cis.bbrains.chatmanager.configs.CfgVars;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public class Vault
{
    private static Chat chat;

    // Hooks Vault's services; Vault is optional unless economy or permissions are required
    public static boolean reg() {
        // Cleared first so that a repeated reg on a server without Vault keeps no service from an
        // earlier call.
        chat = null;
        if (!Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            if (!CfgVars.ECO && !CfgVars.PERMS) return true;
            Func.sendConsole(CfgVars.ERR_DEPENDS_VAULT_NOTFOUND);
            return false;
        }
        ServicesManager services = Bukkit.getServicesManager();
        chat = services.load(Chat.class);
        if (CfgVars.ECO && services.load(Economy.class) == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_ECONOMY_NOTFOUND);
            return false;
        }
        if (CfgVars.PERMS && services.load(Permission.class) == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_PERMS_NOTFOUND);
            return false;
        }
        return true;
    }

    public static String getPrefix(Player p) {
        // A missing chat service and a null prefix both end as an empty string.
        String prefix = (chat == null) ? null : chat.getPlayerPrefix(p);
        return (prefix == null) ? "" : prefix;
    }

    public static String getSuffix(Player p) {
        String suffix = (chat == null) ? null : chat.getPlayerSuffix(p);
        return (suffix == null) ? "" : suffix;
    }
}
