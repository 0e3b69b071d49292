// Stand-in for the Bukkit API's CommandSender: a name, an op flag, the permission nodes granted,
// and every message sent to it, printed as it comes.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender
{
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    public final List<String> received = new ArrayList<>();

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    public boolean hasPermission(String node) { return permissions.contains(node); }

    public void addPermission(String node) { permissions.add(node); }

    public void sendMessage(String text) {
        received.add(text);
        System.out.println("[to " + name + "] " + text);
    }
}
