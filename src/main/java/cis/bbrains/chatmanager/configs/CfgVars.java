/*
 * Holds the plugin's settings and localized messages as static fields, which load fills from
 * config.yml, settings.yml and the messages file for the chosen language, all fetched through
 * CfgUtils and its shared cache. load reads the files in that order and stops with false at the
 * first missing file or at any missing required keys, reporting the cause to the given sender.
 * After the messages are read, it switches off chat settings that conflict and fills in a default
 * radius. ISENABLE stays false while load runs and becomes true only when every step succeeds.
 */
package cis.bbrains.chatmanager.configs;

import cis.bbrains.chatmanager.Func;
import cis.bbrains.chatmanager.Main;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgVars
{

    public static YamlConfiguration CONFIG;

    public static YamlConfiguration MESSAGES;

    public static YamlConfiguration SETTINGS;

    /**
     * False while loading and after a failed load; load sets it to true only as its last step.
     */
    public static boolean ISENABLE = false;

    /**
     * Computed once when the class is first used, so the server must already be running.
     */
    public static final float GAMEVER = getGameVersion();

    public static String ERR_UPDATES_INCORRECT_LINK;

    public static String ERR_UPDATES_NO_CONNECT;

    public static String ERR_UPDATES_UNKNOW_ERROR;

    public static String ERR_UPDATES_NOTFOUND;

    public static String ERR_GET_CONFIG;

    public static String ERR_LOADING_MSG;

    public static String INF_UPDATES_FOUNDED;

    public static String INF_PLUGIN_DISABLED;

    public static String INF_NOTIFI_DISABLED;

    public static String LANG;

    public static boolean ECO;

    public static boolean PERMS;

    public static boolean CONSOLE;

    public static boolean OP;

    public static boolean FULL_ACCESS;

    public static boolean CHECK_ARGS;

    public static boolean CHECK_UPDATES;

    /**
     * Starts as a built-in prefix so that the fallback messages made in load have one; a "prefix"
     * entry in the messages file replaces it.
     */
    public static String PREFIX = Func.color("&b[&fChatManager&b] &r");

    public static String CMD_MAIN;

    public static String ERR_UNKNOW;

    public static String ERR_INCORRECT_ARG;

    public static String ERR_INCORRECT_CONFIG;

    public static String ERR_CONFIG_NOTFOUND;

    public static String ERR_FORBIDDEN_CHARS;

    public static String ERR_NOT_ENOUGH_ARGS;

    public static String ERR_UNKNOW_CMD;

    public static String ERR_DONT_HAVE_PERMS;

    public static String ERR_CMD_ONLY_PLAYER;

    public static String ERR_DONT_HAVE_COMMANDS;

    public static String ERR_DEPENDS_ECONOMY_NOTFOUND;

    public static String ERR_DEPENDS_PERMS_NOTFOUND;

    public static String ERR_DEPENDS_VAULT_NOTFOUND;

    public static String ERR_LOCAL_RADIUS;

    public static String ERR_CHAT_SYMBOLS;

    public static String ERR_CHATS_DISABLED;

    public static String INF_OS;

    public static String INF_JAVA;

    public static String INF_SERVER;

    public static String INF_VERSION;

    public static String INF_AUTHORS;

    public static String INF_URL;

    public static String INF_HEAD;

    public static String INF_ABOUT_PLUGIN;

    public static String INF_PLUGIN_RELOADED;

    public static String INF_PERMS_FULL_ACCESS_DISABLED;

    public static String INF_PERMS_FULL_ACCESS_ENABLED;

    public static String INF_CREATING_CONFIG;

    public static String INF_CHAT_ENABLED;

    public static String INF_CHAT_DISABLED;

    public static boolean LOCAL_CHAT;

    public static boolean WORLD_CHAT;

    public static boolean SERVER_CHAT;

    public static boolean ALL_CHATS;

    public static int LOCAL_RADIUS;

    public static String WORLD_SYMB;

    public static String SERVER_SYMB;

    public static String FORMAT_DEFAULT;

    public static String FORMAT_LOCAL;

    public static String FORMAT_WORLD;

    public static String FORMAT_SERVER;

    // Minor version is zero-padded (1.8 -> 1.08) so versions compare correctly as floats
    private static float getGameVersion()
    {
        // For a version string ending in "(MC: 1.16.5)", removing ")" and splitting on "MC:"
        // leaves " 1.16.5", which is trimmed and split on dots into 1, 16 and 5. The patch part is
        // dropped, giving 1.16.
        String[] args = Bukkit.getVersion().replace(")", "").split("MC:");
        args = args[1].trim().split("\\.");
        String arg = args[0] + "." + ((args[1].length() == 1) ? ("0" + args[1]) : args[1]);
        return Float.parseFloat(arg);
    }

    /**
     * Each file must already be in the data folder, because get returns null for a missing file
     * instead of creating it. Every failure message goes to s.
     */
    public static boolean load(Main plug, CommandSender s)
    {
        // Collects missing or empty keys, each followed by the six-character separator "&f,&e ".
        // substring removes the last separator at the end, so "#lang&f,&e " becomes "#lang".
        String keys = "";

        // Cleared first, so a failed reload leaves the plugin marked disabled instead of keeping
        // the result of the previous successful load.
        ISENABLE = false;

        // These built-in texts are set before any file is read because they report failures in
        // that reading, so they cannot come from the messages file.
        ERR_UPDATES_INCORRECT_LINK = PREFIX + Func.color("&cFailed to check for plugin updates. Incorrect link");
        ERR_UPDATES_NO_CONNECT = PREFIX + Func.color("&cFailed to check for plugin updates. No connection");
        ERR_UPDATES_UNKNOW_ERROR = PREFIX + Func.color("&cFailed to check for plugin updates. Unknow error");
        ERR_UPDATES_NOTFOUND = PREFIX + Func.color("&aUpdates not found");
        ERR_GET_CONFIG = PREFIX + Func.color("&cThe plugin cannot work. There was a problem when getting configs: &e");
        ERR_LOADING_MSG = PREFIX + Func.color("&cError loading: &emessages" + File.separator);
        INF_UPDATES_FOUNDED = PREFIX + Func.color("&cAn update is available. New version: &e{GET}&c. Your version: &e{THIS}&c.");
        INF_PLUGIN_DISABLED = PREFIX + Func.color("&cThe plugin is disabled because an error occurred during its operation. Contact the developer");
        INF_NOTIFI_DISABLED = PREFIX + Func.color("&cThe following notifications of this plugin will be disabled because they are empty in the localization file: &e");

        CONFIG = new CfgUtils(plug).get("config.yml");
        if (CONFIG == null)
        {
            s.sendMessage(ERR_GET_CONFIG + "config.yml");
            return false;
        }

        // Every one of these keys must exist. All missing keys are gathered so that one message
        // names them all.
        String[] arrConfig = new String[]{"lang", "depends.economy", "depends.permissions", "permissions.console", "permissions.op", "permissions.full-access", "check-args", "check-updates"};
        for (String key : arrConfig)
        {
            if (!CONFIG.contains(key))
            {
                keys += "#" + key + "&f,&e ";
            }
        }
        if (!keys.isEmpty())
        {
            s.sendMessage(ERR_GET_CONFIG + Func.color("config.yml &f-> &e" + keys.substring(0, keys.length() - 6)));
            return false;
        }

        LANG = CONFIG.getString("lang");
        ECO = CONFIG.getBoolean("depends.economy");
        PERMS = CONFIG.getBoolean("depends.permissions");
        CONSOLE = CONFIG.getBoolean("permissions.console");
        OP = CONFIG.getBoolean("permissions.op");
        FULL_ACCESS = CONFIG.getBoolean("permissions.full-access");
        CHECK_ARGS = CONFIG.getBoolean("check-args");
        CHECK_UPDATES = CONFIG.getBoolean("check-updates");

        SETTINGS = new CfgUtils(plug).get("settings.yml");
        if (SETTINGS == null)
        {
            s.sendMessage(ERR_GET_CONFIG + "settings.yml");
            return false;
        }

        // keys is empty at this point, because a non-empty list already returned above, so only
        // settings.yml keys are reported here.
        String[] arrSettings = new String[]{"enable", "local.enable", "local.radius", "world.enable", "world.symbol", "server.enable", "server.symbol", "default.format", "local.format", "world.format", "server.format"};
        for (String key : arrSettings)
        {
            if (!SETTINGS.contains(key))
            {
                keys += "settings.yml#" + key + "&f,&e ";
            }
        }
        if (!keys.isEmpty())
        {
            s.sendMessage(ERR_GET_CONFIG + Func.color(keys.substring(0, keys.length() - 6)));
            return false;
        }

        LOCAL_CHAT = SETTINGS.getBoolean("local.enable");
        LOCAL_RADIUS = SETTINGS.getInt("local.radius");
        WORLD_CHAT = SETTINGS.getBoolean("world.enable");
        WORLD_SYMB = SETTINGS.getString("world.symbol");
        SERVER_CHAT = SETTINGS.getBoolean("server.enable");
        SERVER_SYMB = SETTINGS.getString("server.symbol");
        ALL_CHATS = SETTINGS.getBoolean("enable");
        FORMAT_DEFAULT = SETTINGS.getString("default.format");
        FORMAT_LOCAL = SETTINGS.getString("local.format");
        FORMAT_WORLD = SETTINGS.getString("world.format");
        FORMAT_SERVER = SETTINGS.getString("server.format");

        // The language code picks the file, so lang "en" resolves to messages/en.yml. A lang with
        // no matching file gives null here.
        MESSAGES = new CfgUtils(plug).get("messages" + File.separator + LANG + ".yml");
        if (MESSAGES == null)
        {
            s.sendMessage(ERR_GET_CONFIG + "messages.yml");
            return false;
        }

        // Unlike the required keys above, these matter only when present but empty. They are
        // reported as disabled notifications, load continues, and keys is cleared afterwards.
        String[] arrMessages = new String[]{"inf-head", "inf-creating-config", "inf-perms-full-access-disabled", "inf-perms-full-access-enabled"};
        for (String key : arrMessages)
        {
            if (MESSAGES.contains(key) && MESSAGES.getString(key).isEmpty())
            {
                keys += "#" + key + "&f,&e ";
            }
        }
        if (!keys.isEmpty())
        {
            s.sendMessage(INF_NOTIFI_DISABLED + Func.color("messages" + File.separator + LANG + ".yml &f-> &e" + keys.substring(0, keys.length() - 6)));
            keys = "";
        }

        // Read before the other messages so their {PREFIX} placeholders get the new prefix. Inside
        // the prefix entry itself, {PREFIX} is replaced with the built-in prefix.
        if (MESSAGES.contains("prefix"))
        {
            PREFIX = mColor("prefix");
        }
        CMD_MAIN = mColor("cmd-main");
        ERR_UNKNOW = mColor("err-unknow");
        ERR_INCORRECT_ARG = mColor("err-incorrect-arg");
        ERR_INCORRECT_CONFIG = mColor("err-incorrect-config");
        ERR_CONFIG_NOTFOUND = mColor("err-config-notfound");
        ERR_NOT_ENOUGH_ARGS = mColor("err-not-enough-args");
        ERR_FORBIDDEN_CHARS = mColor("err-forbidden-chars");
        ERR_UNKNOW_CMD = mColor("err-unknow-cmd");
        ERR_DONT_HAVE_PERMS = mColor("err-dont-have-perms");
        ERR_CMD_ONLY_PLAYER = mColor("err-cmd-only-player");
        ERR_DONT_HAVE_COMMANDS = mColor("err-dont-have-commands");
        ERR_DEPENDS_ECONOMY_NOTFOUND = mColor("err-depends-economy-notfound");
        ERR_DEPENDS_PERMS_NOTFOUND = mColor("err-depends-perms-notfound");
        ERR_DEPENDS_VAULT_NOTFOUND = mColor("err-depends-vault-notfound");
        ERR_LOCAL_RADIUS = mColor("err-local-radius");
        ERR_CHAT_SYMBOLS = mColor("err-chat-symbols");
        ERR_CHATS_DISABLED = mColor("err-chats-disabled");

        INF_OS = mColor("inf-os");
        INF_JAVA = mColor("inf-java");
        INF_SERVER = mColor("inf-server");
        INF_VERSION = mColor("inf-version");
        INF_AUTHORS = mColor("inf-authors");
        INF_URL = mColor("inf-url");

        INF_HEAD = mColor("inf-head");
        // A non-empty head gets a trailing newline so that text joined after it starts on its own
        // line. An empty head adds nothing.
        INF_HEAD = (!INF_HEAD.isEmpty()) ? (INF_HEAD + "\n") : "";

        // Stored in the file as a list of lines and joined with newlines. A missing key gives an
        // empty string, not the fallback text mColor gives.
        INF_ABOUT_PLUGIN = Func.color(String.join("\n", MESSAGES.getStringList("inf-about-plugin")));
        INF_PLUGIN_RELOADED = mColor("inf-plugin-reloaded");
        INF_PERMS_FULL_ACCESS_DISABLED = mColor("inf-perms-full-access-disabled");
        INF_PERMS_FULL_ACCESS_ENABLED = mColor("inf-perms-full-access-enabled");
        INF_CREATING_CONFIG = mColor("inf-creating-config");
        INF_CHAT_ENABLED = mColor("inf-chat-enabled");
        INF_CHAT_DISABLED = mColor("inf-chat-disabled");

        // A radius of zero falls back to 100 after the sender is warned.
        if (LOCAL_RADIUS == 0)
        {
            s.sendMessage(ERR_LOCAL_RADIUS);
            LOCAL_RADIUS = 100;
        }
        // When local chat is on, world chat and server chat each stay enabled only if their symbol
        // is non-empty. Each one switched off sends its own warning.
        if (LOCAL_CHAT)
        {
            if (WORLD_CHAT && WORLD_SYMB.isEmpty())
            {
                WORLD_CHAT = false;
                s.sendMessage(ERR_CHAT_SYMBOLS);
            }
            if (SERVER_CHAT && SERVER_SYMB.isEmpty())
            {
                SERVER_CHAT = false;
                s.sendMessage(ERR_CHAT_SYMBOLS);
            }
        }
        // Equal symbols, for example "!" for both, switch off both world and server chat. This
        // check runs whether or not local chat is on.
        if (WORLD_CHAT && SERVER_CHAT && WORLD_SYMB.equals(SERVER_SYMB))
        {
            WORLD_CHAT = false;
            SERVER_CHAT = false;
            s.sendMessage(ERR_CHAT_SYMBOLS);
        }

        // The full-access notices are sent only when the permissions dependency is off, and each
        // one is skipped when its text is empty.
        if (!PERMS)
        {
            if (!FULL_ACCESS)
            {
                if (!INF_PERMS_FULL_ACCESS_DISABLED.isEmpty())
                {
                    s.sendMessage(INF_PERMS_FULL_ACCESS_DISABLED);
                }
            } else if (!INF_PERMS_FULL_ACCESS_ENABLED.isEmpty())
            {
                s.sendMessage(INF_PERMS_FULL_ACCESS_ENABLED);
            }
        }

        ISENABLE = true;
        return true;
    }

    /**
     * Needs MESSAGES to be set. A missing key yields a visible fallback naming the file and key:
     * with lang "en" and path "inf-os", the loading error ends in messages/en.yml#inf-os with the
     * platform separator. A gap in a translation therefore shows in chat instead of stopping the
     * load.
     */
    private static String mColor(String path)
    {
        if (MESSAGES.contains(path))
        {
            return Func.color(MESSAGES.getString(path).replace("{PREFIX}", PREFIX));
        }
        return ERR_LOADING_MSG + LANG + ".yml#" + path;
    }
}
