/*
 * Suggests subcommands for the first argument and chat modes for the second, filtered by the same
 * permission checks the command handler uses.
 */
package cis.bbrains.chatmanager.commands;

import cis.bbrains.chatmanager.Func;
import cis.bbrains.chatmanager.configs.CfgVars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;

public class TabComplete implements TabCompleter
{
    public List<String> onTabComplete(CommandSender s, Command cmd, String label, String[] args) {
        ArrayList<String> tabArgs = new ArrayList<>();

        if (args.length > 0) {
            boolean fullPerms = Func.perms(s, "cmd.*");
            if (args.length == 1) {
                // The console with CONSOLE access gets the full list without per-key checks.
                if (s instanceof ConsoleCommandSender && CfgVars.CONSOLE) {
                    return Arrays.asList(MainCmd.ARGS1);
                }
                for (String key : MainCmd.ARGS1) {
                    if (fullPerms || Func.perms(s, "cmd." + key))
                        tabArgs.add(key);
                }
                return tabArgs;
            }

            // Mode suggestions are offered whatever the first argument is. Zero, three or more
            // arguments get an empty list.
            if (args.length == 2) {
                if (fullPerms || Func.perms(s, "cmd.chat")) {
                    tabArgs.add("world");
                    tabArgs.add("server");
                }
            }
        }

        return tabArgs;
    }
}
