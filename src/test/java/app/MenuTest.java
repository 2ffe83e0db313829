/*
 * Tests of the options menu: full screen from the menu and by double tap, exit, the main options
 * and keep-awake, ESP32 settings with range checks and the written config file, help and About,
 * saving and loading parameters, the quick start timer and the trial end. Each test starts the
 * activity through AppTestBase and drives the menu with menu(id).
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.HelpActivity;
import com.microcadsystems.serge.audioplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {
	/**
	 * The same default preference store the app reads.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	boolean fullScreen() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	void doubleTap() {
		// The tap goes to the grandparent of the tag layout, which is the page view that takes the
		// touches.
		View page = (View) activity.findViewById(R.id.layoutTAG).getParent().getParent();
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++)
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 10, 10, 0));
		// Idling one second lets any delayed tap handling run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void fullScreenFromTheMenuAndByDoubleTapUnlessTurnedOff() {
		start();
		menu(R.id.menu_fullscreen);
		assertTrue(fullScreen());
		assertFalse(activity.getActionBar().isShowing());
		doubleTap();
		assertFalse(fullScreen());
		doubleTap();
		assertTrue(fullScreen());
		prefs.edit().putInt("DOUBLE_CLICK", 0).commit();
		// With DOUBLE_CLICK set to 0, a double tap leaves full screen as it is.
		doubleTap();
		assertTrue(fullScreen());
	}

	@Test
	public void exitFinishes() {
		start();
		menu(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainOptionsAreStoredAndKeepAwakeReachesTheNextPage() {
		start();
		menu(R.id.menu_main_options);
		// Items 0 and 2 are clicked in the options list; after OK, all three options read 1.
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(2);
		ok();
		assertEquals(1, AppUtils.getIntPref(context, "KEEP_AWAKE"));
		assertEquals(1, AppUtils.getIntPref(context, "DOUBLE_CLICK"));
		assertEquals(1, AppUtils.getIntPref(context, "QUICK_START"));
		// Recreating runs onCreate again, which must apply KEEP_AWAKE to the new window.
		activity = controller.recreate().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void esp32SettingsShowATypesValuesRefuseOutOfRangeAndSave() throws Exception {
		start();
		menu(R.id.menu_esp32_settings);
		// Item 3 picks the player type whose settings are listed next.
		shadowOf(dialog()).clickOnItem(3);
		CharSequence[] items = shadowOf(dialog()).getItems();
		assertEquals("Device Name: Player: SPDIF Output", items[0]);
		assertEquals("Audio Output Type: 0", items[2]);
		assertEquals("SPDIF Output Pin: 18", items[6]);
		shadowOf(dialog()).clickOnItem(6);
		((EditText) shadowOf(dialog()).getView()).setText("40");
		ok();
		// 40 is above the allowed pin range, so an error dialog is shown instead of storing the
		// value.
		assertEquals("The value must be a number from -1 to 39.", shadowOf(dialog()).getMessage());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The second-newest dialog is the settings list under the error, so the pin can be chosen
		// again there.
		shadowOf((AlertDialog) shown.get(shown.size() - 2)).clickOnItem(6);
		((EditText) shadowOf(dialog()).getView()).setText("5");
		// The first OK closes the value dialog; the second closes the list and writes config.txt.
		ok();
		ok();
		String saved = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "config.txt").toPath()));
		assertTrue(saved, saved.startsWith("global|name_str=Player: SPDIF Output\naudio|ext_str=mp3,m4a,aac,wav\naudio|out=0\n"));
		assertTrue(saved.contains("\naudio|spdif_pino=5\n") && !saved.contains("config_hide"));
	}

	@Test
	public void helpOpensItsTextsAndAboutShowsText9() {
		start();
		menu(R.id.menu_help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help activity is built with the intent the menu started. Its content's first child
		// is the ScrollView, which holds the TextView.
		View text = ((ViewGroup) Robolectric.buildActivity(HelpActivity.class, help).setup().get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) ((ViewGroup) text).getChildAt(0)).getText().toString().startsWith(HelpActivity.texts[0]));
		menu(R.id.menu_about);
		assertEquals(HelpActivity.texts[9], shadowOf(dialog()).getMessage());
	}

	@Test
	public void savedParametersLoadBackWithTheirTypes() {
		start();
		// One value of each stored type. The long is beyond int range, so it only survives if it
		// is read back as a Long.
		prefs.edit().putString("S", "a b").putInt("I", -3).putFloat("F", 2.5f).putBoolean("B", true).putLong("L", 1L << 40).commit();
		menu(R.id.menu_save_param);
		Map<String, ?> saved = new HashMap<>(prefs.getAll());
		// FIRST_DAY is left out of the expected map because the loader skips that key.
		saved.remove("FIRST_DAY");
		// Clearing makes every value in the final check come from the loaded file.
		prefs.edit().clear().commit();
		menu(R.id.menu_load_param);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(44, request.requestCode);
		File file = new File(activity.getExternalFilesDir(null), "parameters.txt");
		// The saved file is delivered as the picker's result, as the system would return it.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(saved, prefs.getAll());
	}

	@Test
	public void quickStartGuideShowsOnceAfterSevenSeconds() {
		start();
		// Seven seconds of main-looper time let the quick start timer run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(HelpActivity.texts[0], shadowOf(dialog()).getMessage());
		assertEquals(1, AppUtils.getIntPref(context, "QUICK_START"));
	}

	@Test
	public void theTrialEndsThirtyDaysAfterTheFirstStart() {
		// 31 days back gives days = 31, past the 30-day limit, so onCreate finishes the activity.
		prefs.edit().putLong("FIRST_DAY", System.currentTimeMillis() / 86400000L - 31).commit();
		start();
		assertTrue(activity.isFinishing());
	}
}
