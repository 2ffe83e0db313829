/*
 * Holds the help texts and shows them all in one scrolling page. The static texts array is shared:
 * QuickStartGuide shows entry 0 as its dialog, the About menu item shows entry 9, and onCreate
 * joins every entry with blank lines into a single TextView inside a ScrollView. MenuTest relies
 * on this nesting: the content view's first child is the ScrollView, and its first child is the
 * TextView.
 */
package com.microcadsystems.serge.audioplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpActivity extends Activity
{
    /**
     * Public and static, so other classes read entries by index. Reordering it changes what the
     * quick start dialog and About show.
     */
    public static String[] texts = {
            "Quick start: switch the player on and join it to the same WiFi network as this phone. "
                    + "The app finds it by itself and shows its buttons; use Devices info in the menu to choose another player.",
            "Player page: the top lines show the track, artist, album and file, then the play position, PLAY or STOP, "
                    + "the track length, the input and the volume line with AGC, EQ and balance.",
            "Buttons: a press sends its command to the selected player. Buttons with a value ask for it in a slider "
                    + "or text dialog; switch buttons send ON and OFF in turn.",
            "Page configuration: choose one of the built-in button sets for the first page.",
            "Edit mode: while it is on, a press on a button lets you change its name and its command.",
            "Status monitor shows the player's memory, reset, AGC, EQ and generator values. Event monitor lists the "
                    + "commands sent from this page. UDP monitor lists the last datagrams sent and received.",
            "Devices info lists every player found, with its chip, memory and firmware, and whether it answers. "
                    + "Tap one to select it.",
            "Options: keep the screen awake, full screen on double tap, show the quick start guide. ESP32 Settings "
                    + "writes a configuration file for the chosen player type.",
            "Save parameters writes all settings of this app to a file; Load parameters reads such a file back. "
                    + "Restart the app after loading.",
            "Audio Player\nRemote control for ESP32 audio players on the local network.\nVersion 1.0"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Padding is in raw pixels, not dp.
        textView.setPadding(24, 24, 24, 24);
        StringBuilder sb = new StringBuilder();
        for( String text : texts )
            sb.append(text).append("\n\n");
        textView.setText(sb.toString());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
