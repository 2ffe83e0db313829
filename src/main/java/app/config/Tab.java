/*
 * Builds one page of buttons from preferences keyed under the prefix BUTTON_GROUP_<layoutNo>_, and
 * turns presses into DEVICE_COMMAND broadcasts that DeviceManager sends to the selected device.
 * Calls run in order: the constructor, then attach (creates the PlayerDisplay and the buttons),
 * then activate and deactivate around the time the page listens for UPDATE and EDIT_MODE. On
 * UPDATE a page with a waiting preset reloads and rebuilds; otherwise it only reads the stream and
 * generator modes from PlayerDisplay.stateTable. It then redraws if visible. Every sent command is
 * logged with its time in events, which showEventMonitor lists.
 */
package app.config;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One page's player screen (type 0) or the configuration (type 1). The buttons are built from the
 * preferences that PlayerDisplay.loadPreset writes under the tab's button group prefix.
 */
public class Tab
{
    /**
     * The same array object as HelpButtonListener.groupKeys, so index 1 is the page list key.
     */
    public static String[] layoutKeys = HelpButtonListener.groupKeys;
    public static int lastIndex = -1;
    // Index of the selected device in DeviceManager.devices
    public static int deviceIndex = -1;

    public Context context;
    public int type;
    public int index;
    /**
     * refresh redraws only while this is true.
     */
    public boolean visible = false;
    /**
     * Set by EDIT_MODE broadcasts; while true, a button click opens the editor instead of sending.
     */
    public boolean editMode = false;
    public String prefix;
    public View rootView;
    public LinearLayout buttons;
    public PlayerDisplay display;
    /**
     * One line per sent command, added in send and listed by showEventMonitor.
     */
    public List<String> events = new ArrayList<String>();

    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // EDIT_MODE only switches the mode and returns without redrawing; the other registered
            // action, UPDATE, goes on to update and refresh.
            if( intent.getAction().equals("EDIT_MODE") )
            {
                editMode = intent.getIntExtra("edit", 0) == 1;
                return;
            }
            // rebuild calls update itself, so both branches leave the mode fields current before
            // refresh.
            if( presetWaiting() )
                rebuild();
            else
                update();
            refresh();
        }
    };

    /**
     * The page (layout) numbers stored as a comma list under key; the one-page default is written
     * first when nothing is stored yet.
     */
    public static int[] getLayouts(Context context, String key)
    {
        if( AppUtils.getStringPrefOrEmpty(context, key + "ROW_POINTER_STRING").length() == 0 )
            PlayerDisplay.loadPreset(context, key);
        // For example, the stored string "0,2" gives {0, 2}, with 0 passed as the fallback for
        // items that don't parse.
        String[] list = AppUtils.getStringPrefOrEmpty(context, key + "ROW_POINTER_STRING").split(",");
        int[] layouts = new int[list.length];
        for( int i = 0; i < list.length; i++ )
            layouts[i] = AppUtils.parseIntOrDefault(list[i], 0);
        return layouts;
    }

    public Tab(Context context, int type, int layoutNo)
    {
        this.context = context;
        this.type = type;
        this.index = layoutNo;
        // For layoutNo 3 the prefix is BUTTON_GROUP_3_, and every button preference of this page
        // starts with it.
        this.prefix = HelpButtonListener.groupKeys[0] + layoutNo + "_";
    }

    public void attach(View rootView)
    {
        this.rootView = rootView;
        // update and refresh use display, so attach must run before activate lets UPDATE
        // broadcasts arrive.
        display = new PlayerDisplay();
        display.context = context;
        display.rootView = rootView;
        buttons = rootView.findViewById(R.id.layoutButtons);
        buildButtons();
    }

    public void activate()
    {
        IntentFilter filter = new IntentFilter("UPDATE");
        filter.addAction("EDIT_MODE");
        // Must be paired with deactivate; while unregistered, the page misses UPDATE and EDIT_MODE
        // changes too.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void deactivate()
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    // A preset is waiting when one was chosen (DEFAULT) or none has been loaded yet
    boolean presetWaiting()
    {
        return AppUtils.getIntPrefOrDefault(context, prefix + "DEFAULT", -1) != -1
                || AppUtils.getStringPrefOrEmpty(context, prefix + "ROW_POINTER_STRING").length() == 0;
    }

    public void rebuild()
    {
        // loadPreset rewrites the rows under this prefix, so buildButtons must follow for the
        // views to match.
        if( presetWaiting() )
            PlayerDisplay.loadPreset(context, prefix);
        buildButtons();
        // The count restarts at 0 and the update just below makes it 1.
        HelpButtonListener.updateCount = 0;
        update();
    }

    // The rows of buttons stored under the prefix, in the order of ROW_POINTER_STRING
    void buildButtons()
    {
        // Old views are removed first so a rebuild never doubles the rows.
        buttons.removeAllViews();
        String rows = AppUtils.getStringPrefOrEmpty(context, prefix + "ROW_POINTER_STRING");
        if( rows.length() > 0 )
        {
            // Each item is a row id, and a cell is keyed row + "NUM" + column; for example, row
            // 2's first button reads its name from BUTTON_GROUP_3_NAME2NUM0 when the prefix is
            // BUTTON_GROUP_3_.
            for( String row : rows.split(",") )
            {
                LinearLayout line = new LinearLayout(context);
                int count = AppUtils.getIntPref(context, prefix + "NUM_COL" + row);
                for( int col = 0; col < count; col++ )
                    line.addView(createButton(row + "NUM" + col));
                buttons.addView(line);
            }
        }
    }

    Button createButton(final String cell)
    {
        final Button button = new Button(context);
        final String name = AppUtils.getStringPrefOrEmpty(context, prefix + "NAME" + cell);
        button.setText(name);
        int width = AppUtils.getIntPref(context, prefix + "WIDTH" + cell);
        // A positive WIDTH is a layout weight on a zero base width, so a row's buttons share its
        // width in proportion: widths 1 and 2 give one third and two thirds. Otherwise the button
        // wraps its text.
        LinearLayout.LayoutParams params = (width > 0)
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, width)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = AppUtils.getIntPref(context, prefix + "HEIGHT" + cell);
        // HEIGHT is stored in dp and converted to pixels; 0 leaves the wrapped height.
        if( height > 0 )
            params.height = AppUtils.dpToPx(height);
        button.setLayoutParams(params);
        int size = AppUtils.getIntPref(context, prefix + "SIZE" + cell);
        if( size > 0 )
            button.setTextSize(size);
        // The stored colour is RGB; OR-ing in 0xFF000000 makes it opaque, so 0xFF0000 becomes
        // 0xFFFF0000, and -1 (unset) uses the theme button colour.
        int color = AppUtils.getIntPrefOrDefault(context, prefix + "COLOR" + cell, -1);
        button.setBackgroundColor(color >= 0 ? 0xFF000000 | color : HelpButtonListener.themeColors[1]);
        color = AppUtils.getIntPrefOrDefault(context, prefix + "COLOR_TEXT" + cell, -1);
        button.setTextColor(color >= 0 ? 0xFF000000 | color : 0xFF000000);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // editMode is read at click time, so switching modes needs no rebuild.
                if( editMode )
                    editButton(cell);
                else
                    press(button, name, cell);
            }
        });
        return button;
    }

    void press(Button button, final String name, final String cell)
    {
        final String action = AppUtils.getStringPrefOrEmpty(context, prefix + "ACTION_ON" + cell);
        final String param = AppUtils.getStringPrefOrEmpty(context, prefix + "PARAM" + cell);
        if( AppUtils.getIntPref(context, prefix + "TYPE_BUTTON_SWITCH" + cell) == 1 )
        {
            // Presses alternate between ACTION_ON and ACTION_OFF; the button shows which was sent
            boolean on = !button.isSelected();
            button.setSelected(on);
            button.setText(name + (on ? " ON" : " OFF"));
            if( on )
                send(name, action, AppUtils.getStringPrefOrEmpty(context, prefix + "PARAM_VALUE" + cell));
            else
                send(name, AppUtils.getStringPrefOrEmpty(context, prefix + "ACTION_OFF" + cell),
                        AppUtils.getStringPrefOrEmpty(context, prefix + "PARAM_VALUE_ACTION_OFF" + cell));
            return;
        }
        // Without PARAM_CHECK the action goes with an empty value, so send appends no parameter.
        if( AppUtils.getIntPref(context, prefix + "PARAM_CHECK" + cell) != 1 )
        {
            send(name, action, "");
            return;
        }
        // PARAM_RADIO picks where the parameter comes from: 3 is the fixed PARAM_VALUE, 4 is free
        // text prefilled from PARAM, 0 and 1 are a slider, and any other value sends nothing.
        int kind = AppUtils.getIntPref(context, prefix + "PARAM_RADIO" + cell);
        if( kind == 3 )
            send(name, action, AppUtils.getStringPrefOrEmpty(context, prefix + "PARAM_VALUE" + cell));
        else if( kind == 4 )
        {
            final EditText edit = new EditText(context);
            edit.setText(param);
            new AlertDialog.Builder(context).setTitle(name).setView(edit).setNegativeButton("Cancel", null)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            send(name, action, edit.getText().toString());
                        }
                    }).show();
        } else if( kind == 0 || kind == 1 )
        {
            final int min = AppUtils.getIntPref(context, prefix + "PARAM_MIN" + cell);
            // The step is at least 1, so the divisions below never divide by zero.
            final int step = Math.max(1, AppUtils.getIntPref(context, prefix + "PARAM_STEP" + cell));
            int max = AppUtils.getIntPref(context, prefix + "PARAM_MAX" + cell);
            final TextView label = new TextView(context);
            final SeekBar seekBar = new SeekBar(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(label);
            layout.addView(seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
                {
                    label.setText(String.valueOf(min + progress * step));
                }

                public void onStartTrackingTouch(SeekBar bar)
                {
                }

                public void onStopTrackingTouch(SeekBar bar)
                {
                }
            });
            // The slider counts steps, not values: min 10, max 50 and step 5 give 8 positions, and
            // position 3 means 25.
            seekBar.setMax((max - min) / step);
            // The last chosen value, kept in PARAM, sets the start; with the numbers above, PARAM
            // 27 gives (27-10)/5 = 3, which shows as 25.
            seekBar.setProgress((AppUtils.parseIntOrDefault(param, min) - min) / step);
            // Set here as well, because when setProgress leaves the position as it was, no change
            // is reported and the label would stay empty.
            label.setText(String.valueOf(min + seekBar.getProgress() * step));
            new AlertDialog.Builder(context).setTitle(name).setView(layout).setNegativeButton("Cancel", null)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String value = String.valueOf(min + seekBar.getProgress() * step);
                            // Only the slider stores its value back into PARAM; the text entry of
                            // kind 4 sends without storing.
                            AppUtils.putStringIfChanged(context, prefix + "PARAM" + cell, value);
                            send(name, action, value);
                        }
                    }).show();
        }
    }

    // Sends action (plus "&p=" and the encoded value when there is one) to the selected device
    void send(String name, String action, String value)
    {
        String cmd = action;
        try
        {
            if( value.length() > 0 )
                cmd += "&p=" + URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by Java, so this branch is never taken in practice; if it
            // were, the command would be neither sent nor logged.
            return;
        }
        // DeviceManager's receiver drops the command when no device is selected, yet the event is
        // still logged below.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("DEVICE_COMMAND").putExtra("cmd", cmd));
        events.add(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + name + ": " + cmd);
    }

    void editButton(final String cell)
    {
        // Only NAME and ACTION_ON can be edited here; the cell's other keys stay as stored.
        final EditText name = new EditText(context);
        name.setText(AppUtils.getStringPrefOrEmpty(context, prefix + "NAME" + cell));
        final EditText action = new EditText(context);
        action.setText(AppUtils.getStringPrefOrEmpty(context, prefix + "ACTION_ON" + cell));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(action);
        new AlertDialog.Builder(context).setTitle("Edit button").setView(layout).setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AppUtils.putStringIfChanged(context, prefix + "NAME" + cell, name.getText().toString());
                        AppUtils.putStringIfChanged(context, prefix + "ACTION_ON" + cell, action.getText().toString());
                        // rebuild reads every button again so the new text shows at once, and
                        // refresh redraws only when the page is visible.
                        rebuild();
                        refresh();
                    }
                }).show();
    }

    public void update()
    {
        HelpButtonListener.updateCount++;
        // Column 3 of stateTable holds the latest value copied in by DeviceManager.handleReply;
        // stream mode is 1 only when row 34 equals 8.
        display.streamMode = (AppUtils.parseIntOrSentinel(PlayerDisplay.stateTable[34][3]) == 8) ? 1 : 0;	// cur_in_mask RADIO
        int mode = AppUtils.parseIntOrSentinel(PlayerDisplay.stateTable[48][3]);	// gen_mode
        // Any mode outside 1 to 7 is stored as 0.
        display.generatorMode = (mode >= 1 && mode <= 7) ? mode : 0;
    }

    public void refresh()
    {
        if( visible && display != null )
            display.refreshDisplay();
    }

    /**
     * tabNumber is 1-based. The chosen built-in preset is stored as that page's DEFAULT and
     * loaded by the page on the next UPDATE.
     */
    public void openConfiguration(final int tabNumber)
    {
        String[] titles = new String[PlayerDisplay.PRESETS.length];
        for( int i = 0; i < titles.length; i++ )
            titles[i] = PlayerDisplay.PRESETS[i][0][0];
        new AlertDialog.Builder(context).setTitle("Page " + tabNumber)
                .setItems(titles, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The 1-based page number indexes the page list: page 2 with a list of
                        // "0,3" gives layout 3, so the key is BUTTON_GROUP_3_DEFAULT.
                        int layoutNo = getLayouts(context, layoutKeys[1])[tabNumber - 1];
                        AppUtils.putIntIfChanged(context, HelpButtonListener.groupKeys[0] + layoutNo + "_DEFAULT", which);
                        // Every active page runs its receiver; only a page with a waiting preset
                        // reloads, and the others just update.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UPDATE"));
                    }
                }).show();
    }

    public void showEventMonitor()
    {
        StringBuilder sb = new StringBuilder();
        for( String event : events )
            sb.append(event).append('\n');
        AppUtils.showMessageDialog(context, "Event monitor", sb.toString());
    }

    public void showStatusMonitor()
    {
        WebView webView = new WebView(context);
        // The two shared strings are joined and closed with "</table>", so infoTableBody is
        // expected to hold rows without a closing tag.
        webView.loadData(HelpButtonListener.infoTableHeader + HelpButtonListener.infoTableBody + "</table>", "text/html", "UTF-8");
        new AlertDialog.Builder(context).setTitle("Status monitor").setView(webView).setPositiveButton("OK", null).show();
    }
}
