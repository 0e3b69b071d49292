/*
 * Tests how values in config.yml and settings.yml change what the plug-in allows and does: who may
 * run its command, what happens when a key is missing, and the fallbacks for a zero radius or bad
 * chat symbols. Each test edits the default files before starting, then checks the console and
 * what players receive.
 */
package cis.bbrains.chatmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RulesTest extends ServerTest
{
    @Test
    void permsFollowConfig() throws Exception {
        edit("config.yml", "console: true", "console: false", "op: true", "op: false");
        start(true, PluginTest.PLAYERS);
        // With console and op switched off, neither the console nor op alice may run the command,
        // while bob (*) and carol (the plug-in wildcard) may.
        type("op alice", "perm bob *", "perm carol bbrains.chatmanager.*");
        type("cmd console chatmanager", "cmd alice chatmanager", "cmd bob chatmanager", "cmd carol chatmanager");
        has(console(), "You do not have permission");
        has(to("alice"), "You do not have permission");
        has(to("bob"), "Chat manager.");
        has(to("carol"), "Chat manager.");

        // The edit reaches the plug-in only through bob's reload. With permissions off and
        // full-access on, dave, who has no node, gets the command.
        edit("config.yml", "permissions: true", "permissions: false", "full-access: false", "full-access: true");
        type("cmd bob chatmanager reload", "cmd dave chatmanager");
        has(to("dave"), "Chat manager.");
        // With both switches off, even bob's * no longer counts.
        edit("config.yml", "full-access: true", "full-access: false");
        type("cmd bob chatmanager reload", "cmd bob chatmanager");
        assertTrue(last(to("bob")).contains("You do not have permission"), "nodes count only with depends.permissions");
    }

    @Test
    void missingKeysDisablePlugin() throws Exception {
        // The console names the missing key with its file, and the last line reports the plug-in
        // disabled.
        edit("config.yml", "check-args: true\n", "");
        start(true);
        has(console(), "config.yml §f-> §e#check-args");
        assertTrue(last(console()).contains("The plugin is disabled"));

        // Check-args goes back in, so only the removed local radius is missing. It is reported as
        // a dotted path.
        edit("config.yml", "check-updates", "check-args: true\ncheck-updates");
        edit("settings.yml", "  radius: 100\n", "");
        start(true);
        has(console(), "settings.yml#local.radius");
        assertTrue(last(console()).contains("The plugin is disabled"));
    }

    @Test
    void zeroRadiusAndEqualSymbolsFallBack() throws Exception {
        // The server symbol is set equal to the world symbol. The radius falls back to 100, and
        // "!hi" stays local with its ! kept, so carol at 500 blocks does not get it.
        edit("settings.yml", "radius: 100", "radius: 0", "symbol: '@'", "symbol: '!'");
        start(true, PluginTest.PLAYERS);
        has(console(), "radius cannot be 0, 100 is used");
        has(console(), "Wrong chat symbols");
        type("chat alice !hi");
        assertEquals("§7[L] §ralice§7: §f!hi", last(to("bob")));
        assertTrue(to("carol").isEmpty());
    }

    @Test
    void emptySymbolSwitchesItsChatOff() throws Exception {
        // An empty world symbol is reported, but the @ server chat still works.
        edit("settings.yml", "symbol: '!'", "symbol: ''");
        start(true, PluginTest.PLAYERS);
        has(console(), "Wrong chat symbols");
        type("chat alice hi", "chat alice @all");
        // The first message is read because bob also receives the later @all line.
        assertEquals("§7[L] §ralice§7: §fhi", to("bob").get(0));
        assertTrue(last(to("dave")).contains("[S]"));
    }
}
