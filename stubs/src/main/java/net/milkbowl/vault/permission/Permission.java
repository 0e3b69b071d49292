// Stand-in for the Vault API's Permission service: ChatManager only needs to know that one is there.
package net.milkbowl.vault.permission;

public class Permission
{
}
