// Stand-in for the Vault API's Economy service: ChatManager only needs to know whether one is there.
package net.milkbowl.vault.economy;

public interface Economy
{
}
