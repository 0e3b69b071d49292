// Stand-in for the Bukkit API's PluginManager: which plug-ins are enabled, and the event handlers of
// registered listeners, called in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private final Set<String> enabled = new HashSet<>();
    private final List<Entry<Listener, Method>> handlers = new ArrayList<>();

    public void enablePlugin(String name) { enabled.add(name); }

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, where Bukkit also registers private and protected
        // @EventHandler methods.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
                handlers.add(new SimpleEntry<>(listener, m));
        }
        handlers.sort(Comparator.comparing(h -> h.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(AsyncPlayerChatEvent event) {
        for (Entry<Listener, Method> h : handlers) {
            Method m = h.getValue();
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            if (event.isCancelled() && m.getAnnotation(EventHandler.class).ignoreCancelled()) continue;
            try {
                m.invoke(h.getKey(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler stops the rest here, where Bukkit logs it and calls the next.
                throw new IllegalStateException("Event handler failed: " + m, e);
            }
        }
    }
}
