/*
 * Refers to the same array object as SettingsTable.playerNames, not to a copy.
 */
package app.config;

public class PlayerPresets
{
    // The player types, in the order of PlayerDisplay.PRESETS
    public static String[][] names = SettingsTable.playerNames;
}
