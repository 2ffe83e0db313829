/*
 * Static helpers over the default SharedPreferences, number parsing with a fallback, time
 * formatting, toasts and dialogs. Every preference helper gets the same default store from the
 * given context, so values written here are the ones Tab, MainActivity and the tests read. The
 * parse helpers never throw and return PlayerDisplay.sentinels[0] or a given default instead. The
 * trial check must run with an Activity, because it may finish it.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.config.PlayerDisplay;

import java.util.Locale;

/**
 * Helpers for the preferences, number parsing, time texts and simple dialogs.
 */
public class AppUtils
{
    public static void checkExpiration(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Whole days since the epoch in UTC. Integer division drops the hours, so the day changes
        // at UTC midnight, not local midnight.
        long today = System.currentTimeMillis() / 86400000L;
        if( !prefs.contains("FIRST_DAY") )
            prefs.edit().putLong("FIRST_DAY", today).commit();
        // Example: FIRST_DAY stored 31 days ago gives days = 31, and the activity is finished
        // (MenuTest seeds exactly this).
        long days = today - prefs.getLong("FIRST_DAY", today);
        // The trial lasts 30 days from the first start; a clock set before it ends it too.
        if( days >= 30 || days < 0 )
        {
            showToastText(activity, "The 30 day trial has expired.");
            activity.finish();
        }
    }

    public static int getIntPref(Context context, String key)
    {
        // A missing key reads as 0.
        return getIntPrefOrDefault(context, key, 0);
    }

    public static int getIntPrefOrDefault(Context context, String key, int def)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
    }

    public static String getStringPrefOrEmpty(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putStringIfChanged(Context context, String key, String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A null value writes only when the key exists; putString with null removes the key. A
        // non-null value writes when the stored string differs or is missing, because getString
        // then returns null.
        if( value == null ? prefs.contains(key) : !value.equals(prefs.getString(key, null)) )
            prefs.edit().putString(key, value).apply();
    }

    public static void putIntIfChanged(Context context, String key, int value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The contains check makes a first 0 reach the store even though getInt's fallback is also
        // 0; AppUtilsTest counts exactly one such write.
        if( !prefs.contains(key) || prefs.getInt(key, 0) != value )
            prefs.edit().putInt(key, value).apply();
    }

    public static void putNumberIfChanged(Context context, String key, float value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Same rule as putIntIfChanged, for floats.
        if( !prefs.contains(key) || prefs.getFloat(key, 0) != value )
            prefs.edit().putFloat(key, value).apply();
    }

    public static void removePref(Context context, String key)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    public static int dpToPx(int dp)
    {
        // Uses the system density, so with density 2.0 a value of 10 dp gives 20 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int parseIntOrSentinel(String text)
    {
        // For null, blank or non-numeric text this returns sentinels[0], which AppUtilsTest
        // expects to be -1000.
        return parseIntOrDefault(text, PlayerDisplay.sentinels[0]);
    }

    public static int parseHexOrSentinel(String text)
    {
        try
        {
            // Catching Exception also covers null text, where trim throws. Eight hex digits above
            // 7FFFFFFF are out of int range, so they also give the sentinel.
            return Integer.parseInt(text.trim(), 16);
        } catch (Exception e)
        {
            return PlayerDisplay.sentinels[0];
        }
    }

    public static int parseIntOrDefault(String text, int def)
    {
        try
        {
            // Surrounding spaces are trimmed, so " -40" gives -40. An empty string gives def.
            return Integer.parseInt(text.trim());
        } catch (Exception e)
        {
            return def;
        }
    }

    /**
     * Mode 10 gives "01:23:45", mode 3 gives "01:45" (minutes and seconds).
     */
    public static String formatTime(Context context, int mode, int ms)
    {
        // Example: 5025000 ms gives 5025 s. Mode 10 gives 5025/3600 = 1, 5025/60%60 = 23 and
        // 5025%60 = 45, so "01:23:45".
        int seconds = ms / 1000;
        if( mode == 10 )
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // Any mode other than 10 lands here, and minutes are not wrapped at 60, so 5025 s gives
        // "83:45".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void showToastText(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageDialog(Context context, String title, String message)
    {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void finishActivity(Context context)
    {
        ((Activity) context).finish();
    }

    /**
     * Shows text in a dialog. With seconds above 0 the dialog counts them down on its button and
     * then closes itself; with 0 it stays until OK.
     */
    public static void decrementCounter(Context context, String text, final int seconds)
    {
        // The builder's show() returns a dialog that has already been shown, so getButton below
        // finds a button there.
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(text).setPositiveButton("OK", null).show();
        if( seconds > 0 )
        {
            // The long literal keeps seconds * 1000 from overflowing int.
            new CountDownTimer(seconds * 1000L, 1000)
            {
                public void onTick(long millisLeft)
                {
                    // Rounds the remaining time up, so 4500 ms shows "OK (5)" and never shows 0
                    // before onFinish.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("OK (" + (millisLeft + 999) / 1000 + ")");
                }

                public void onFinish()
                {
                    dialog.dismiss();
                }
            }.start();
        }
    }
}
