/*
 * Main activity: builds one pager page per layout id that Tab.getLayouts returns for the key
 * Tab.layoutKeys[1], and titles each page from preferences. Menu items are passed to
 * PlaceholderFragment.handleMenuItem. setScreenMode switches the window and action bar between
 * normal and full screen. onActivityResult finishes Load parameters: it reads the picked file and
 * writes each typed entry back into the default preferences.
 */
package com.microcadsystems.serge.audioplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.config.PlaceholderFragment;
import app.config.SectionsPagerAdapter;
import app.config.Tab;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's start: one page per layout in the list stored under Tab.layoutKeys[1].
 */
public class MainActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String key = Tab.layoutKeys[1];
        // The layout list comes from preferences; AppStartTest seeds "1,3" and gets two pages.
        int[] layouts = Tab.getLayouts(this, key);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        adapter.tabTitles = new String[layouts.length];
        for( int i = 0; i < layouts.length; i++ )
            adapter.tabTitles[i] = AppUtils.getStringPrefOrEmpty(this, key + "NAME" + layouts[i] + "NUM0");
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return PlaceholderFragment.handleMenuItem(this, item);
    }

    /**
     * 0 normal, 1 full screen, 2 the other of the two.
     */
    public void setScreenMode(int mode)
    {
        if( mode == 2 )
            mode = ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) ? 0 : 1;
        if( mode == 1 )
        {
            // The action bar is hidden together with the flag; MenuTest checks both.
            getActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else
        {
            getActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Load parameters: the inverse of Save parameters in PlaceholderFragment.handleMenuItem.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 44 is the request code used for the load picker, which MenuTest asserts. A cancelled
        // pick or a missing URI leaves the preferences as they are.
        if( requestCode != 44 || resultCode != RESULT_OK || data == null || data.getData() == null )
            return;
        String text;
        try (InputStream in = getContentResolver().openInputStream(data.getData()))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for( int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // Decoding only after all bytes are collected keeps a multibyte UTF-8 character that
            // is split across two 4096-byte reads intact.
            text = out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e)
        {
            AppUtils.showToastText(this, "Not loaded: " + e.getMessage());
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Each entry is a type tag, a key and a value, joined by the second separator.
        for( String entry : text.split("&8bF1s&") )
        {
            // The limit of -1 keeps a trailing empty value, so an empty string preference still
            // splits into 3 parts.
            String[] part = entry.split("&Bd3aW&", -1);
            // The trial's first day is not taken from a file.
            if( part.length != 3 || part[1].equals("FIRST_DAY") )
                continue;
            // Entries with an unknown type tag are skipped. Keys that are not in the file keep
            // their current values, because the editor is never cleared.
            if( part[0].equals("Integer") )
                editor.putInt(part[1], Integer.parseInt(part[2]));
            else if( part[0].equals("Long") )
                editor.putLong(part[1], Long.parseLong(part[2]));
            else if( part[0].equals("Float") )
                editor.putFloat(part[1], Float.parseFloat(part[2]));
            else if( part[0].equals("Boolean") )
                editor.putBoolean(part[1], Boolean.parseBoolean(part[2]));
            else if( part[0].equals("String") )
                editor.putString(part[1], part[2]);
        }
        // commit stores all entries at once, so reads right after this method see them.
        editor.commit();
    }
}
