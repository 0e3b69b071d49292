/*
 * Base class for the plug-in tests. start builds a new stubs.Server over the test's temporary
 * folder, with or without Vault, and type feeds it command lines. console and to expose the
 * messages each sender got, which last and has check. Calling edit before start changes a bundled
 * default; calling it after start changes the written file, which counts only after a restart or
 * reload.
 */
package cis.bbrains.chatmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

import stubs.Server;

// Each test starts the plug-in in a fresh stand-in server and data folder, as the start does
abstract class ServerTest
{
    static {
        // Runs before any test, so an update check during start goes to a loopback address.
        // updateFindsNewerFile swaps this value and restores it.
        System.setProperty("chatmanager.updates-url", "http://127.0.0.1:9/servermods/files?projectids=664527");
    }

    /**
     * JUnit makes a new folder for each test, so no edit leaks into another test.
     */
    @TempDir
    File dir;
    Server server;

    File file(String name) {
        return new File(dir, "plugins/ChatManager/" + name);
    }

    // Replaces text in a data file: the one written at the start, or before it the default from the jar
    void edit(String name, String... fromTo) throws IOException {
        Path path = file(name).toPath();
        // If the file has not been written yet, the bundled default is read, taken relative to the
        // working directory.
        String text = new String(Files.readAllBytes(path.toFile().exists() ? path : Paths.get("src/main/resources", name)), StandardCharsets.UTF_8);
        for (int i = 0; i < fromTo.length; i += 2) {
            // Pairs are from, to. A text that is not found fails the test, so an edit never
            // silently does nothing, and every occurrence is replaced.
            assertTrue(text.contains(fromTo[i]), fromTo[i]);
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        // Creates the missing parent folders, such as messages, before a pre-start edit.
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    void start(boolean vault, String... lines) throws Exception {
        server = new Server(dir, getClass().getClassLoader(), vault);
        type(lines);
    }

    String type(String... lines) {
        String answer = null;
        // Only the answer to the last line is returned, and null when no lines are given.
        for (String line : lines) answer = server.type(line);
        return answer;
    }

    List<String> console() {
        // The console is read from Bukkit's static state, not from the server field.
        return Bukkit.getConsoleSender().received;
    }

    List<String> to(String player) {
        return server.player(player).received;
    }

    static String last(List<String> messages) {
        // An empty list gives an empty string, so contains checks fail by assertion instead of
        // throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    static void has(List<String> messages, String text) {
        // Passes if any message contains the text, and lists every message on failure.
        assertTrue(messages.stream().anyMatch(m -> m.contains(text)), text + " not in " + messages);
    }
}
