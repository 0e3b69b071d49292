// Stand-in for the Bukkit API's Bukkit: the one running server's console, plug-in manager, scheduler and services.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
    private static ConsoleCommandSender console;
    private static PluginManager plugins;
    private static ServicesManager services;
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();

    /** Starts an empty server: a new console, no plug-ins, no services. */
    public static void reset() {
        console = new ConsoleCommandSender();
        plugins = new PluginManager();
        services = new ServicesManager();
    }

    public static ConsoleCommandSender getConsoleSender() { return console; }

    public static PluginManager getPluginManager() { return plugins; }

    public static ServicesManager getServicesManager() { return services; }

    public static BukkitScheduler getScheduler() { return SCHEDULER; }

    public static String getVersion() { return "git-ChatManagerStubs-1.0 (MC: 1.20.4)"; }

    public static String getBukkitVersion() { return "1.20.4-R0.1-STUB"; }
}
