/*
 * Starts the plugin: loads the configs, registers commands, the listener and the Vault hook,
 * prints version details to the console and can run the update check. If either setup step fails,
 * the plugin is turned off and the rest is skipped.
 */
package cis.bbrains.chatmanager;

import cis.bbrains.chatmanager.configs.CfgUtils;
import cis.bbrains.chatmanager.configs.CfgVars;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{

    public void onEnable()
    {
        // Checks
        ConsoleCommandSender s = Bukkit.getConsoleSender();
        // Configs load first so the CfgVars messages printed below are set.
        if (!new CfgUtils(this).main(s)) { // Check configs
            Func.pluginDisable();
            return;
        }
        if (!Register.main(this)) { // Register commands, events, extensions(Plugins)...
            Func.pluginDisable();
            return;
        }

        // Out plugin information
        PluginDescriptionFile desc = this.getDescription();
        Func.sendConsole(CfgVars.INF_VERSION + desc.getVersion());
        Func.sendConsole(CfgVars.INF_AUTHORS + String.join(", ", desc.getAuthors()));
        Func.sendConsole(CfgVars.INF_URL + desc.getWebsite());

        if (CfgVars.CHECK_UPDATES) Func.checkUpdates(this, s);
    }
}
