/*
 * Shared helpers for permission checks, colour and console output, argument validation, the update
 * check and turning the plugin's handling off. perms decides access from the sender type and
 * config flags, and falls back to checkPerms for the node lookup. checkUpdates fetches a JSON list
 * of released files on an async task and compares their version numbers with the plugin's own.
 */
package cis.bbrains.chatmanager;

import cis.bbrains.chatmanager.configs.CfgVars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Func
{

    /**
     * Grants access on the exact node under the bbrains.chatmanager. prefix, on that prefix's
     * wildcard, or on the global '*' node.
     */
    public static boolean checkPerms(CommandSender s, String arg) {
        String perm = "bbrains.chatmanager.";
        if (s.hasPermission(perm+ arg)) return true;
        if (s.hasPermission(perm+ "*")) return true;
        if (s.hasPermission("*")) return true;
        return false;
    }

    /**
     * The console gets only the CONSOLE flag. With OP mode on, operators pass without any node.
     * With PERMS off, every player gets FULL_ACCESS. Nodes are checked only when none of these
     * apply.
     */
    public static boolean perms(CommandSender s, String perm) {
        if (s instanceof ConsoleCommandSender) return CfgVars.CONSOLE;
        if (CfgVars.OP) {
            return s.isOp() || checkPerms(s, perm);
        }
        if (!CfgVars.PERMS) return CfgVars.FULL_ACCESS;
        return checkPerms(s, perm);
    }

    /**
     * With permissions on, only holders of the global '*' node count as admin.
     */
    public static boolean isAdmin(CommandSender s) {
        if (!CfgVars.PERMS) return CfgVars.FULL_ACCESS;
        return s.hasPermission("*");
    }



    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void sendConsole(String text) {
        Bukkit.getConsoleSender().sendMessage(text);
    }

    /**
     * Returns an empty string when every argument uses only letters, digits, '_', '.' or '-'.
     * Otherwise it returns the error text followed by the first failing argument. An empty array
     * also gives an empty string.
     */
    public static String checkArgs(String[] args) {
        for (String arg : args) {
            if (!arg.matches("[A-Za-z0-9_\\.-]+")) {
                return CfgVars.ERR_FORBIDDEN_CHARS + arg;
            }
        }
        return "";
    }

    public static void checkUpdates(Main plug, CommandSender s) {
        // Runs on an async task so the network wait does not stall the server. Each failing step
        // messages the sender and stops.
        Bukkit.getScheduler().runTaskAsynchronously(plug,() ->{
            URL link;
            try {
                // The system property chatmanager.updates-url overrides the default endpoint.
                link = new URL(System.getProperty("chatmanager.updates-url", "https://api.curseforge.com/servermods/files?projectids=664527"));
            } catch (Exception e) {
                s.sendMessage(CfgVars.ERR_UPDATES_INCORRECT_LINK);
                return;
            }

            URLConnection connect;
            try {
                connect = link.openConnection();
            } catch (Exception e) {
                s.sendMessage(CfgVars.ERR_UPDATES_NO_CONNECT);
                return;
            }
            connect.setReadTimeout(5000);
            connect.setDoOutput(true);

            BufferedReader br;
            String response;
            try {
                br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
            } catch (Exception e) {
                s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
                return;
            }
            try {
                // Only the first line is read, so the whole JSON array must arrive on one line.
                response = br.readLine();
            } catch (IOException e) {
                s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
                return;
            }

            JSONArray array = (JSONArray) JSONValue.parse(response);
            if(array.size() == 0) {
                s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND);
                return;
            }
            float thisVer = 0,getVer = 0,val=0;
            String name = "",printGetVer = "";
            String[] args = plug.getDescription().getVersion().split("\\.");
            String printThisVer = args[0]+"."+args[1];
            // Minor parts are padded to two digits so the floats compare by minor version. Plugin
            // version 2.3.1 gives display 2.3 and value 2.03, while 2.10 gives 2.10, which is
            // larger.
            thisVer = Float.parseFloat(args[0] + "." + (args[1].length() == 1 ? "0" + args[1] : args[1]));
            for(int i = 0; i < array.size(); ++i)
            {
                JSONObject json = (JSONObject) array.get(i);
                name = (String) json.get("name");
                // Entries without a name, or with "src" in the name, are skipped.
                if (name == null || name.contains("src")) continue;
                // Expects names like name-2.10.jar. The part after the first '-' loses ".jar" and
                // spaces, then splits into 2 and 10, giving 2.10.
                args = name.split("-");
                args = args[1].replace(".jar","").replace(" ","").split("\\.");
                printGetVer = args[0]+"."+args[1];
                try {
                    val = Float.parseFloat(args[0] + "." + (args[1].length() == 1 ? "0" + args[1] : args[1]));
                }catch (NumberFormatException e)
                {
                    s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
                }
                if (getVer < val) getVer = val;
            }

            if (thisVer < getVer)
                s.sendMessage(CfgVars.INF_UPDATES_FOUNDED.replace("{GET}",printGetVer).replace("{THIS}",printThisVer));
            else
                s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND);
        });

    }

    public static void pluginDisable() {
        sendConsole(CfgVars.INF_PLUGIN_DISABLED);
        // Clearing ISENABLE makes the chat listener and the command handler ignore further input
        // without unregistering them.
        CfgVars.ISENABLE = false;
    }
}
