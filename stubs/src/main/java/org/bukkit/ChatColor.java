// Stand-in for the Bukkit API's ChatColor: colour and format codes.
package org.bukkit;

public final class ChatColor
{
    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    /** alt followed by a colour or format code becomes the section sign and the lower-case code. */
    public static String translateAlternateColorCodes(char alt, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] == alt && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
