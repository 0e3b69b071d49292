/*
 * Creates, caches, loads and saves the plugin's YAML files under its data folder. main walks FILES
 * in order, creating each missing directory or bundled file and loading each into the static
 * CONFIGS cache, then hands over to CfgVars.load. get serves later lookups from that cache and
 * loads a file on first use. Because CONFIGS is static, every CfgUtils instance shares one cache,
 * and save updates a cached entry before writing on an async task.
 */
package cis.bbrains.chatmanager.configs;

import cis.bbrains.chatmanager.Func;
import cis.bbrains.chatmanager.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgUtils
{

    private final Main plug;

    /**
     * Shared by all instances and keyed by the path relative to the data folder, such as
     * "messages/en.yml" with the platform separator.
     */
    private static HashMap<String, YamlConfiguration> CONFIGS = new HashMap<>();

    /**
     * Order matters: "messages" comes before the files inside it, so create makes the folder
     * first. create treats an entry with no dot as a directory.
     */
    private static String[] FILES = new String[]{
        "messages",
        "config.yml",
        "settings.yml",
        "messages" + File.separator + "en.yml",
        "messages" + File.separator + "ua.yml",
        "messages" + File.separator + "ru.yml"
    };

    /**
     * These strings are built when CfgUtils is first initialized, so they keep the PREFIX held at
     * that moment, not a prefix read later from the messages file.
     */
    private static String ERR_CREATE_DIR = CfgVars.PREFIX + Func.color("&cFailed to create a directory: &e");
    private static String ERR_CREATE_FILE = CfgVars.PREFIX + Func.color("&cFailed to create file: &e");
    private static String ERR_COPY_FILE = CfgVars.PREFIX + Func.color("&cCan't copy file. File not found: &e");
    private static String ERR_LOAD_FILE = CfgVars.PREFIX + Func.color("&cConfig loading error: &e");
    private static String ERR_SAVE_FILE = CfgVars.PREFIX + Func.color("&cCan't save config: &e");

    public CfgUtils(Main plug)
    {
        this.plug = plug;
    }

    /**
     * Returns false at the first entry that is missing and cannot be created. Entries already
     * present are reloaded from disk and overwrite any cached copy, so calling this again picks up
     * edits to these files.
     */
    public boolean main(CommandSender s)
    {
        for (String key : FILES)
        {
            if (!check(key))
            {
                if (!create(key))
                {
                    s.sendMessage(ERR_CREATE_DIR + key);
                    return false;
                }
            }

            CONFIGS.put(key, load(key));
        }

        return CfgVars.load(this.plug, s);
    }

    /**
     * Returns the cached copy when there is one, even if the file has changed on disk since.
     * Otherwise it loads and caches an existing file, or returns null without creating it.
     */
    public YamlConfiguration get(String name)
    {
        if (CONFIGS.containsKey(name))
        {
            return CONFIGS.get(name);
        }
        if (!check(name))
        {
            return null;
        }

        CONFIGS.put(name, load(name));
        return CONFIGS.get(name);
    }

    private boolean check(String name)
    {
        return new File(this.plug.getDataFolder(), name).exists();
    }

    /**
     * Three cases by name: with no dot the name becomes a directory tree made by mkdirs; a name
     * listed in FILES is extracted from the plugin jar, overwriting any existing copy, and
     * succeeds only if the file now exists; any other name becomes an empty file, and true is
     * returned even when that file already existed.
     */
    public boolean create(String name)
    {

        File file = new File(this.plug.getDataFolder(), name);

        if (!name.contains("."))
        {
            return file.mkdirs();
        } else if (Arrays.asList(FILES).contains(name))
        {
            this.plug.saveResource(name, true);
            return check(name);
        } else
            try
            {
                file.createNewFile();
                return true;
            } catch (IOException e)
            {
                Func.sendConsole(ERR_CREATE_FILE + file.getAbsolutePath());
                return false;
            }
    }

    /**
     * Returns false when the source is missing and also when the target already exists, since
     * Files.copy without options does not overwrite. Only the missing-source case is logged.
     */
    public boolean copy(String fromName, String toName)
    {
        Path from = new File(this.plug.getDataFolder(), fromName).toPath();
        Path to = new File(this.plug.getDataFolder(), toName).toPath();

        if (!check(fromName))
        {
            Func.sendConsole(ERR_COPY_FILE + from.toString());
            return false;
        }
        try
        {
            Files.copy(from, to);
            return true;
        } catch (IOException e)
        {
            return false;
        }
    }

    private YamlConfiguration load(String name)
    {
        File file = new File(this.plug.getDataFolder(), name);
        if (!file.exists())
        {
            Func.sendConsole(ERR_LOAD_FILE + file.toString());
            return null;
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Returns at once, and the cache update and the write happen later on an async task. A name
     * not yet in CONFIGS is written to disk but not cached, so a later get reads it from the file.
     */
    public void save(final YamlConfiguration file, String name)
    {
        Bukkit.getScheduler().runTaskAsynchronously(this.plug, () ->
        {
            if (CONFIGS.containsKey(name))
            {
                CONFIGS.replace(name, file);
            }

            File path = new File(this.plug.getDataFolder(), name);
            try
            {
                file.save(path);
            } catch (IOException e)
            {
                Func.sendConsole(ERR_SAVE_FILE + path.toString());
            }
        });
    }
}
