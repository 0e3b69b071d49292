// Stand-in for a Minecraft server: loads one plug-in the way a Bukkit server does, with Vault's chat and
// permission services installed (no economy), then takes typed lines for players, chat and commands.
// Start: java -jar stubs/target/server.jar <plug-in jar>
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Chat chat = new Chat();
    private final JavaPlugin plugin;

    /** Loads and enables the plug-in whose plugin.yml the loader holds; its data folder is root/plugins/<name>. */
    public Server(File root, ClassLoader loader, boolean vault) throws Exception {
        Bukkit.reset();
        if (vault) {
            Bukkit.getServicesManager().register(Chat.class, chat);
            Bukkit.getServicesManager().register(Permission.class, new Permission());
            Bukkit.getPluginManager().enablePlugin("Vault");
        }
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(root, "plugins" + File.separator + description.getName()));
        Bukkit.getPluginManager().enablePlugin(description.getName());
        plugin.onEnable();
    }

    public Player player(String name) { return players.get(name); }

    /** Runs one typed line; returns what the server itself answers, or null. */
    public String type(String line) {
        String[] words = line.split(" ", -1);
        String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(2, words.length), words.length));
        switch (words[0]) {
            case "join":
                World world = worlds.computeIfAbsent(words[2], World::new);
                players.put(words[1], new Player(words[1], new Location(world, Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]))));
                return words[1] + " joined " + words[2];
            case "op":
                player(words[1]).setOp(true);
                return null;
            case "perm":
                player(words[1]).addPermission(words[2]);
                return null;
            case "prefix":
                chat.setPlayerPrefix(player(words[1]), rest);
                return null;
            case "suffix":
                chat.setPlayerSuffix(player(words[1]), rest);
                return null;
            case "chat":
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(words[1]), rest, new LinkedHashSet<>(players.values()));
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) return "(message cancelled)";
                for (Player p : event.getRecipients())
                    p.sendMessage(String.format(event.getFormat(), event.getPlayer().getName(), event.getMessage()));
                return null;
            case "cmd":
            case "tab":
                CommandSender sender = words[1].equals("console") ? Bukkit.getConsoleSender() : player(words[1]);
                Command command = plugin.getCommand(words[2]);
                if (command == null) return "Unknown command: " + words[2];
                String[] args = Arrays.copyOfRange(words, 3, words.length);
                // A null completion list prints as null here, where Bukkit falls back to matching
                // player names.
                if (words[0].equals("tab")) return String.valueOf(command.tabComplete(sender, words[2], args));
                // No permission from plugin.yml is checked before running, and a false result
                // gives this server line, where Bukkit checks the permission first and sends the
                // command's usage text to the sender.
                return command.execute(sender, words[2], args) ? null : "Command " + words[2] + " was not handled";
            default:
                return "Unknown line: " + line;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new File("."), new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                String answer = server.type(line);
                if (answer != null) System.out.println(answer);
            } catch (RuntimeException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
    }
}
