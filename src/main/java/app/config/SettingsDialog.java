/*
 * Runs two separate dialog flows. showMainOptions edits three int preferences through a
 * multi-choice list. The constructor asks for a player type, then fills values from that type's
 * column of SettingsTable.settings and opens showSettings. Tapping a row in that list opens
 * editValue, which validates the input and reopens the list. Save writes the values to config.txt.
 * The values array is the state shared across these dialogs, so an edit stays in place each time
 * the list is shown again.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.share.ShareUtils;
import app.util.AppUtils;

/**
 * The app's own options, and the ESP32 settings of a player type written as a configuration file.
 */
public class SettingsDialog
{
    public Context context;
    public int playerType;
    // One value per row of SettingsTable.settings; null for the rows of type 0
    public String[] values = new String[SettingsTable.settings.length];

    public static void showMainOptions(final Context context)
    {
        final String[] keys = {"KEEP_AWAKE", "DOUBLE_CLICK", "QUICK_START"};
        // The third box is checked when QUICK_START is 0, the reverse of the other two, and
        // DOUBLE_CLICK counts as on while it is unset.
        final boolean[] checked = {AppUtils.getIntPref(context, keys[0]) > 0,
                AppUtils.getIntPrefOrDefault(context, keys[1], 1) > 0, AppUtils.getIntPref(context, keys[2]) == 0};
        String[] titles = {"Keep the screen awake", "Double tap for full screen", "Show the quick start guide"};
        new AlertDialog.Builder(context).setTitle("Options")
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener()
                {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked)
                    {
                        // Only this local array changes; nothing is stored until OK, so Cancel
                        // discards every toggle.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AppUtils.putIntIfChanged(context, keys[0], checked[0] ? 1 : 0);
                        AppUtils.putIntIfChanged(context, keys[1], checked[1] ? 1 : 0);
                        // QUICK_START 0 means the guide is shown
                        AppUtils.putIntIfChanged(context, keys[2], checked[2] ? 0 : 1);
                    }
                }).show();
    }

    public SettingsDialog(Context context)
    {
        this.context = context;
        String[] names = new String[SettingsTable.playerNames.length];
        for( int i = 0; i < names.length; i++ )
            names[i] = SettingsTable.playerNames[i][0];
        // No settings exist until a type is picked, because the settings list opens only from this
        // item click.
        new AlertDialog.Builder(context).setTitle("Player type")
                .setItems(names, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        playerType = which;
                        for( int i = 0; i < values.length; i++ )
                        {
                            String[] row = SettingsTable.settings[i];
                            // A row of type 0 keeps a null value, and that keeps it out of both
                            // the shown list and the saved file.
                            if( row[2].equals("0") )
                                continue;
                            // The type's own column, or the default where it is missing or "def"
                            values[i] = (row.length > 6 + which && !row[6 + which].equals("def")) ? row[6 + which] : row[5];
                        }
                        showSettings();
                    }
                }).show();
    }

    void showSettings()
    {
        // Only rows that have a value are listed, so rows maps each list position back to its row
        // in SettingsTable.settings; for example, if row 0 is null, list item 0 is row 1.
        final int[] rows = new int[values.length];
        int count = 0;
        for( int i = 0; i < values.length; i++ )
            if( values[i] != null )
                rows[count++] = i;
        String[] items = new String[count];
        for( int i = 0; i < count; i++ )
            items[i] = SettingsTable.settings[rows[i]][1] + ": " + values[rows[i]];
        new AlertDialog.Builder(context).setTitle(SettingsTable.playerNames[playerType][0])
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Picking an item closes this list, and editValue shows it again when its
                        // dialog is confirmed.
                        editValue(rows[which]);
                    }
                })
                .setNegativeButton("Close", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Each line is column 0, then '=', then the value, in table order. Close
                        // keeps any edits in values for the next showing, but only Save writes
                        // them out.
                        StringBuilder sb = new StringBuilder();
                        for( int i = 0; i < values.length; i++ )
                            if( values[i] != null )
                                sb.append(SettingsTable.settings[i][0]).append('=').append(values[i]).append('\n');
                        ShareUtils.saveFile(context, sb.toString(), "config.txt");
                    }
                }).show();
    }

    void editValue(final int row)
    {
        final String[] setting = SettingsTable.settings[row];
        final EditText edit = new EditText(context);
        edit.setText(values[row]);
        new AlertDialog.Builder(context).setTitle(setting[1]).setView(edit)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String value = edit.getText().toString().trim();
                        // A numeric setting has min and max and a name that does not end in _str
                        if( !setting[0].endsWith("_str") && setting[3].length() > 0 && setting[4].length() > 0 )
                        {
                            // The bounds come from columns 3 and 4 and are inclusive: with 0 and
                            // 100, both 0 and 100 pass and 101 is refused.
                            int number = AppUtils.parseIntOrSentinel(value);
                            if( number < AppUtils.parseIntOrSentinel(setting[3]) || number > AppUtils.parseIntOrSentinel(setting[4]) )
                            {
                                // The list is reopened before the message so the user is back at
                                // it after the message; the stored value stays as it was.
                                showSettings();
                                AppUtils.showMessageDialog(context, setting[1], "The value must be a number from " + setting[3] + " to " + setting[4] + ".");
                                return;
                            }
                        }
                        // The trimmed text is kept as entered, even when empty, for _str settings
                        // and for rows without both bounds.
                        values[row] = value;
                        showSettings();
                    }
                }).show();
    }
}
