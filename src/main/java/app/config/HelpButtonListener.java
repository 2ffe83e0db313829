/*
 * Mutable static state shared between classes: Tab.update counts updates and Tab.rebuild resets
 * that count, Tab.showStatusMonitor joins the two info table strings, and
 * DeviceManager.handleReply sets currentLayoutIndex.
 */
package app.config;

/**
 * State shared by the player pages.
 */
public class HelpButtonListener
{
    public static int updateCount = 0;
    public static String infoTableHeader = "";
    public static String infoTableBody = "";
    // background, button, text (the volume line)
    public static int[] themeColors = {0xFFFFFFFF, 0xFFE0E0E0, 0xFF0D47A1};
    // [0] button groups, [1] the page list, [4] stored user presets
    public static String[] groupKeys = {"BUTTON_GROUP_", "TAB_LAYOUT_", "CONFIG_GROUP_", "SETTINGS_GROUP_", "USER_PRESET_"};
    // Index of the selected device's player type in SettingsTable.playerNames, -1 when unknown
    public static int currentLayoutIndex = -1;
}
