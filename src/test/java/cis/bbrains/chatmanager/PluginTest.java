/*
 * End-to-end tests of the chat plug-in: each test starts it with or without Vault, feeds it
 * command lines through type, and checks the messages each sender received and the files in the
 * data folder. Most tests first place the four PLAYERS, and some edit config or settings before or
 * between starts.
 */
package cis.bbrains.chatmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import stubs.CurseForge;

class PluginTest extends ServerTest
{
    /**
     * Alice is at the origin of world, bob 10 blocks from her, carol 500 blocks away in the same
     * world, and dave in nether. With the default local radius of 100, only bob hears alice's
     * local chat.
     */
    static final String[] PLAYERS = {"join alice world 0 0 0", "join bob world 10 0 0", "join carol world 500 0 0", "join dave nether 0 0 0"};

    @Test
    void enableWritesFilesAndPrintsAbout() throws Exception {
        // Starting alone writes config, settings and the three language files, and prints the
        // about lines to the console.
        start(true);
        for (String name : new String[] {"config.yml", "settings.yml", "messages/en.yml", "messages/ua.yml", "messages/ru.yml"})
            assertTrue(file(name).isFile(), name);
        has(console(), "Version: §e1.0");
        has(console(), "Authors: §eBBrains");
        has(console(), "Website: §ehttps://www.curseforge.com/projects/664527");
    }

    @Test
    void chatRoutesLocalWorldServerAndDefault() throws Exception {
        start(true, PLAYERS);
        // A message with no symbol goes to local chat, so only bob gets it, and the literal %
        // survives the formatting.
        type("chat alice hi 100%");
        assertEquals("§7[L] §ralice§7: §fhi 100%", last(to("bob")));
        assertTrue(to("carol").isEmpty() && to("dave").isEmpty());
        // The ! symbol is stripped and sends to the whole world, which reaches carol but not dave
        // in nether. Further on, @ reaches every world.
        type("chat alice !w");
        assertEquals("§a[W] §ralice§7: §fw", last(to("carol")));
        assertTrue(to("dave").isEmpty());
        type("chat alice @s");
        assertEquals("§6[S] §ralice§7: §fs", last(to("dave")));

        // The match with radius on the next line picks the local section's enable. Once local chat
        // is off, a plain message gets the default format and reaches dave.
        edit("settings.yml", "  enable: true\n  radius", "  enable: false\n  radius");
        start(true, PLAYERS);
        type("chat alice plain");
        assertEquals("alice§r: plain", last(to("dave")));

        // With local chat back on but an empty local format, bob's local line arrives in the
        // default format.
        edit("settings.yml", "  enable: false\n  radius", "  enable: true\n  radius", "format: '&7[L] &r{PREFIX}{PLAYER}{SUFFIX}&7: &f{MSG}'", "format: ''");
        start(true, PLAYERS);
        type("chat alice @s", "chat bob local");
        assertEquals("bob§r: local", last(to("alice")));
    }

    @Test
    void switchedOffChatNeedsBypass() throws Exception {
        edit("settings.yml", "enable: true\ndefault", "enable: false\ndefault");
        start(true, PLAYERS);
        // type answers "(message cancelled)" for a cancelled message and null for one that went
        // through, as the bypass case shows.
        assertEquals("(message cancelled)", type("chat alice hi"));
        has(to("alice"), "The chat is disabled");
        assertNull(type("perm bob bbrains.chatmanager.bypass", "chat bob hi"));
        has(to("alice"), "bob§7: §fhi");
    }

    @Test
    void vaultPrefixAndSuffixInLine() throws Exception {
        start(true, PLAYERS);
        // The prefix ends in a space and the suffix starts with one, so the line reads "[Admin]
        // alice *" after the & codes become section signs.
        type("prefix alice &c[Admin] ", "suffix alice  &7*", "chat alice hi");
        assertEquals("§7[L] §r§c[Admin] alice §7*§7: §fhi", last(to("bob")));
    }

    @Test
    void mainCommandNeedsPermission() throws Exception {
        start(true, PLAYERS);
        // The console may run the command by default, but bob, who has no node, is refused.
        type("cmd console chatmanager", "cmd bob chatmanager");
        has(console(), "Chat manager.");
        has(to("bob"), "You do not have permission");
    }

    @Test
    void helpListsAllowedSubCommands() throws Exception {
        start(true, PLAYERS);
        type("perm bob bbrains.chatmanager.cmd.help", "perm bob bbrains.chatmanager.cmd.info", "cmd bob chatmanager help");
        String help = last(to("bob"));
        assertTrue(help.contains("/chatmanager help") && help.contains("/chatmanager info"), help);
        // Only sub-commands whose nodes bob holds are listed.
        assertFalse(help.contains("reload") || help.contains("chat <"), help);
    }

    @Test
    void infoAboutPlugin() throws Exception {
        start(true, "cmd console chatmanager info");
        has(console(), "ChatManager §b------\n§fLocal, world and server chats\n");
    }

    @Test
    void reloadReadsFilesAgain() throws Exception {
        start(true, PLAYERS);
        // The file edited after start only takes effect once reload reads it again.
        edit("settings.yml", "symbol: '!'", "symbol: '#'");
        type("cmd console chatmanager reload", "chat alice #w");
        has(console(), "Plugin reloaded");
        assertEquals("§a[W] §ralice§7: §fw", last(to("carol")));
    }

    @Test
    void debugShowsSystem() throws Exception {
        start(true, "cmd console chatmanager debug");
        has(console(), "OS: §e" + System.getProperty("os.name"));
        has(console(), "Java: §e" + System.getProperty("java.runtime.version"));
        has(console(), "Server: §e" + Bukkit.getBukkitVersion());
    }

    @Test
    void updateFindsNewerFile() throws Exception {
        // The CurseForge server lists the jar names in this folder. The -src jar must not count as
        // an update: once the 1.4 jar is gone, only 1.0 and the 1.4 -src jar remain, and the
        // answer is "Updates not found".
        File files = new File(dir, "files/664527");
        files.mkdirs();
        for (String name : new String[] {"ChatManager-1.0.jar", "ChatManager-1.4.jar", "ChatManager-1.4-src.jar"})
            new File(files, name).createNewFile();
        HttpServer curseForge = CurseForge.start(0, files.getParentFile());
        String url = System.getProperty("chatmanager.updates-url");
        // Port 0 gives a free port, and the finally block restores the URL that ServerTest set.
        // The check can be read right after the command because the scheduler here runs
        // asynchronous tasks on the caller's thread.
        System.setProperty("chatmanager.updates-url", "http://127.0.0.1:" + curseForge.getAddress().getPort() + "/servermods/files?projectids=664527");
        try {
            start(true, "cmd console chatmanager update");
            assertTrue(last(console()).contains("New version: §e1.4§c. Your version: §e1.0"), last(console()));
            new File(files, "ChatManager-1.4.jar").delete();
            type("cmd console chatmanager update");
            assertTrue(last(console()).contains("Updates not found"), last(console()));
        } finally {
            curseForge.stop(0);
            System.setProperty("chatmanager.updates-url", url);
        }
    }

    @Test
    void chatToggleIsSaved() throws Exception {
        start(true, PLAYERS);
        // Bob is op, so he may toggle chats: world, then server, then all, which turns the root
        // enable off. Each toggle is written to settings.yml.
        type("op bob", "cmd bob chatmanager chat world", "cmd bob chatmanager chat server", "cmd bob chatmanager chat all");
        has(to("bob"), "Chat disabled");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file("settings.yml"));
        assertFalse(saved.getBoolean("world.enable") || saved.getBoolean("server.enable") || saved.getBoolean("enable"));
        type("cmd bob chatmanager chat world");
        assertTrue(last(to("bob")).contains("Chat enabled"));
        assertTrue(YamlConfiguration.loadConfiguration(file("settings.yml")).getBoolean("world.enable"));
        type("cmd bob chatmanager chat");
        has(to("bob"), "Not enough arguments");
        type("cmd bob chatmanager chat moon");
        has(to("bob"), "Incorrect argument: §emoon");
    }

    @Test
    void argumentsAreChecked() throws Exception {
        // A $ is rejected before any sub-command lookup, and an unknown name gets its own message.
        start(true, "cmd console chatmanager he$p", "cmd console chatmanager foo");
        has(console(), "Forbidden characters in: §ehe$p");
        has(console(), "Incorrect argument: §efoo");
    }

    @Test
    void tabCompletionFollowsPermissions() throws Exception {
        start(true, PLAYERS);
        String all = Arrays.asList("help", "info", "reload", "debug", "update", "chat").toString();
        assertEquals(all, type("op alice", "tab alice chatmanager "));
        assertEquals(all, type("tab console chatmanager "));
        // Tab completion offers chat only to holders of its node, and offers world and server but
        // not all, although the command accepts all.
        assertEquals("[chat]", type("perm bob bbrains.chatmanager.cmd.chat", "tab bob chatmanager "));
        assertEquals("[world, server]", type("tab bob chatmanager chat "));
        assertEquals("[]", type("tab carol chatmanager chat "));
    }

    @Test
    void languagesGiveTheirMessages() throws Exception {
        // The first edit changes the default before the first start; the second edits the file
        // that this start wrote.
        edit("config.yml", "lang: en", "lang: ua");
        start(true, "cmd console chatmanager");
        has(console(), "Менеджер чату");
        edit("config.yml", "lang: ua", "lang: ru");
        start(true, "cmd console chatmanager");
        has(console(), "Менеджер чата");
    }

    @Test
    void missingVaultServicesDisablePlugin() throws Exception {
        start(false, "cmd console chatmanager");
        has(console(), "Vault not found");
        assertTrue(last(console()).contains("The plugin is disabled"));
        // Vault is present here, yet with economy on the plug-in still disables itself, because it
        // finds no economy service.
        edit("config.yml", "economy: false", "economy: true");
        start(true, "cmd console chatmanager");
        has(console(), "Vault economy service not found");
        assertTrue(last(console()).contains("The plugin is disabled"));
    }
}
