/*
 * Attaches the chatmanager command's executor and tab completer and registers the chat listener.
 * It returns whether the Vault hook succeeded, which Main treats as setup success.
 */
package cis.bbrains.chatmanager;

import cis.bbrains.chatmanager.commands.MainCmd;
import cis.bbrains.chatmanager.commands.TabComplete;
import cis.bbrains.chatmanager.depends.Vault;

import org.bukkit.Bukkit;

public class Register
{
    public static boolean main(Main plug) {

        plug.getCommand("chatmanager").setExecutor(new MainCmd(plug));
        plug.getCommand("chatmanager").setTabCompleter(new TabComplete());

        Bukkit.getPluginManager().registerEvents(new Events(), plug);

        return Vault.reg();
    }
}
