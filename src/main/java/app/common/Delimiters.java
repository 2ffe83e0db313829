/*
 * Shared separator strings, held in mutable static fields that any caller can reassign while the
 * app runs.
 */
package app.common;

/**
 * Separators of the texts that the app stores and shows. The last three are used as split()
 * patterns, so they stay plain characters.
 */
public class Delimiters
{
    public static String textSeparator = " | ";
    public static String rowSeparator = "\n";
    public static String fieldSeparator = ";";
    public static String valueSeparator = ":";
}
