/*
 * Handles the chatmanager command. onCommand hands each call to an async task, where action checks
 * the enabled flag and permissions, validates the arguments and dispatches the first argument to a
 * subcommand. ARGS1 is the single subcommand list, also read by help and the tab completer. The
 * chat subcommand flips chat mode flags in CfgVars and writes them to settings.yml.
 */
package cis.bbrains.chatmanager.commands;

import cis.bbrains.chatmanager.Func;
import cis.bbrains.chatmanager.Main;
import cis.bbrains.chatmanager.configs.CfgUtils;
import cis.bbrains.chatmanager.configs.CfgVars;
import cis.bbrains.chatmanager.depends.Vault;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MainCmd implements CommandExecutor
{
    private final Main plug;

    /**
     * The order here sets the order of help lines and tab suggestions.
     */
    public final static String[] ARGS1 = new String[] {"help","info","reload","debug","update","chat"};

    public MainCmd(Main plug) {
        this.plug = plug;
    }

    // Command actions
    private void reload(CommandSender s) {
        // Re-reads the configs before re-hooking Vault. The reload notice is sent only when that
        // message is non-empty.
        new CfgUtils(plug).main(s);
        Vault.reg();
        if (!CfgVars.INF_PLUGIN_RELOADED.isEmpty()) s.sendMessage(CfgVars.INF_PLUGIN_RELOADED);
    }
    private void debug(CommandSender s) {
        String text = "";
        // Builds three lines: the OS name with CPU architecture, the Java runtime version and the
        // Bukkit version.
        text += CfgVars.INF_OS + System.getProperty("os.name") + "(" + ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class).getArch() + ")\n";
        text += CfgVars.INF_JAVA + System.getProperty("java.runtime.version") + "\n";
        text += CfgVars.INF_SERVER + Bukkit.getBukkitVersion();
        s.sendMessage(text);
    }
    private void help(CommandSender s, boolean fullPerms) {
        String text = CfgVars.INF_HEAD;
        // Adds one help line for each subcommand the sender may run, read from the messages key
        // cmd-<key>. A missing key yields an error line naming messages/<LANG>.yml#cmd-<key>.
        for (String key : ARGS1) {
            if (fullPerms || Func.perms(s, "cmd." + key)) {
                if (CfgVars.MESSAGES.contains("cmd-" + key))
                    text += CfgVars.MESSAGES.getString("cmd-" + key) + "\n";
                else
                    text += "&cError loading: &emessages" + File.separator + CfgVars.LANG + ".yml#" + "cmd-" + key + "\n";
            }
        }
        // The text begins with INF_HEAD, so the no-commands error is reached only when that header
        // is empty and no line was added.
        if (!text.isEmpty()) s.sendMessage(Func.color(text));
        else s.sendMessage(CfgVars.ERR_DONT_HAVE_COMMANDS);
    }
    private void info(CommandSender s) {
        s.sendMessage(CfgVars.INF_HEAD + CfgVars.INF_ABOUT_PLUGIN);
    }
    private void update(CommandSender s) {
        Func.checkUpdates(plug, s);
    }
    private void chat(CommandSender s, String[] args) {
        // Each mode toggles. For example, "chat world" while world chat is on turns it off,
        // reports this, and stores false under world.enable.
        if (args.length < 2) {
            s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
            return;
        }
        if (args[1].equalsIgnoreCase("world")) {
            if (CfgVars.WORLD_CHAT) {
                CfgVars.WORLD_CHAT = false;
                s.sendMessage(CfgVars.INF_CHAT_DISABLED);
            }
            else {
                CfgVars.WORLD_CHAT = true;
                s.sendMessage(CfgVars.INF_CHAT_ENABLED);
            }
            CfgVars.SETTINGS.set("world.enable", CfgVars.WORLD_CHAT);
        }
        else if (args[1].equalsIgnoreCase("server")) {
            if (CfgVars.SERVER_CHAT) {
                CfgVars.SERVER_CHAT = false;
                s.sendMessage(CfgVars.INF_CHAT_DISABLED);
            }
            else {
                CfgVars.SERVER_CHAT = true;
                s.sendMessage(CfgVars.INF_CHAT_ENABLED);
            }
            CfgVars.SETTINGS.set("server.enable", CfgVars.SERVER_CHAT);
        }
        else if (args[1].equalsIgnoreCase("all")) {
            if (CfgVars.ALL_CHATS) {
                CfgVars.ALL_CHATS = false;
                s.sendMessage(CfgVars.INF_CHAT_DISABLED);
            } else {
                CfgVars.ALL_CHATS = true;
                s.sendMessage(CfgVars.INF_CHAT_ENABLED);
            }
            CfgVars.SETTINGS.set("enable", CfgVars.ALL_CHATS);
        }
        else {
            s.sendMessage(CfgVars.ERR_INCORRECT_ARG + args[1]);
            return;
        }

        // Reached only after a recognised mode, so unknown modes leave settings.yml untouched.
        new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
    }

    // Select command and perms
    private void action(CommandSender s, String[] args) {
        if (!CfgVars.ISENABLE) {
            s.sendMessage(CfgVars.INF_PLUGIN_DISABLED);
            return;
        }

        // Holding cmd.* lets a sender pass every subcommand check below.
        boolean fullPerms = Func.perms(s, "cmd.*");

        if (args.length == 0) {
            if (fullPerms || Func.perms(s, "cmd.main"))
                s.sendMessage(CfgVars.CMD_MAIN);
            else
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
            return;
        }

        // With CHECK_ARGS on, any argument with characters outside the allowed set stops the
        // command before dispatch.
        if (CfgVars.CHECK_ARGS) {
            String checkArgs = Func.checkArgs(args);
            if (!checkArgs.isEmpty()) {
                s.sendMessage(checkArgs);
                return;
            }
        }

        // This check is case-sensitive, so "Reload" is rejected here even though the branches
        // below compare ignoring case.
        if (!Arrays.asList(ARGS1).contains(args[0])) {
            s.sendMessage(CfgVars.ERR_INCORRECT_ARG + args[0]);
            return;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!fullPerms && !Func.perms(s, "cmd.reload")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            reload(s);
        } else if (args[0].equalsIgnoreCase("debug")) {
            if (!fullPerms && !Func.perms(s, "cmd.debug")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            debug(s);
        } else if (args[0].equalsIgnoreCase("info")) {
            if (!fullPerms && !Func.perms(s, "cmd.info")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            info(s);
        } else if (args[0].equalsIgnoreCase("help")) {
            if (!fullPerms && !Func.perms(s, "cmd.help")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            help(s, fullPerms);
        } else if (args[0].equalsIgnoreCase("chat")) {
            if (!fullPerms && !Func.perms(s, "cmd.chat")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            chat(s, args);
        } else if (args[0].equalsIgnoreCase("update")) {
            if (!fullPerms && !Func.perms(s, "cmd.update")) {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
            update(s);
        }
    }

    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        // Returning true tells Bukkit the command was handled, so its usage text is never shown.
        // The real work and the replies happen later on the async task.
        Bukkit.getScheduler().runTaskAsynchronously(plug,() -> action(s, args));
        return true;
    }
}
