// Stand-in for the Bukkit API's ConsoleCommandSender: the server console, with every permission.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender
{
    public ConsoleCommandSender() {
        super("CONSOLE");
        setOp(true);
    }

    @Override
    public boolean hasPermission(String node) { return true; }

    @Override
    public void sendMessage(String text) {
        received.add(text);
        System.out.println(text);
    }
}
