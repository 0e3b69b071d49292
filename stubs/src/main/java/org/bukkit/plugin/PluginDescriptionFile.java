// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

    public String getName() { return (String) yaml.get("name"); }

    public String getMain() { return (String) yaml.get("main"); }

    /**
     * A missing version gives the text "null", where Bukkit rejects a plugin.yml without one.
     */
    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public String getWebsite() { return (String) yaml.get("website"); }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() { return (List<String>) yaml.getOrDefault("authors", Collections.emptyList()); }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        return ((Map<String, Object>) yaml.getOrDefault("commands", Collections.emptyMap())).keySet();
    }
}
