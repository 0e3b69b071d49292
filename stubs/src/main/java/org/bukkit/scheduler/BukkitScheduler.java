// Stand-in for the Bukkit API's scheduler: an "asynchronous" task runs at once on the caller's thread,
// so runs and tests are deterministic.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { task.run(); }
}
