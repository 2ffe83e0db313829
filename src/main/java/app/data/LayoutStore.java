/*
 * Fills a static list when the class loads, with one Layout per entry of
 * SettingsTable.playerNames, each holding its own position, so layouts.get(i).presetIndex equals
 * i.
 */
package app.data;

import app.config.SettingsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * One button layout per player type, in the order of SettingsTable.playerNames.
 */
public class LayoutStore
{
    public static class Layout
    {
        public int presetIndex;

        public Layout(int presetIndex)
        {
            this.presetIndex = presetIndex;
        }
    }

    public static List<Layout> layouts = new ArrayList<Layout>();

    static
    {
        for( int i = 0; i < SettingsTable.playerNames.length; i++ )
            layouts.add(new Layout(i));
    }
}
