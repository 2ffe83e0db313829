/*
 * Unit tests for AppUtils: the parse helpers return the sentinel or default on bad input,
 * formatTime gives both layouts, and the if-changed writers store only values that are new.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	@Test
	public void parseHelpersGiveTheSentinelOrDefaultOnBadText() {
		// Trailing letters make parseInt fail, so the sentinel -1000 is returned.
		assertEquals(-1000, AppUtils.parseIntOrSentinel("12a"));
		assertEquals(-1000, AppUtils.parseIntOrSentinel(null));
		assertEquals(-40, AppUtils.parseIntOrSentinel(" -40"));
		assertEquals(0xFF99FD, AppUtils.parseHexOrSentinel("FF99FD"));
		assertEquals(-1000, AppUtils.parseHexOrSentinel("FFG"));
		// Empty text does not parse, so the default 7 comes back.
		assertEquals(7, AppUtils.parseIntOrDefault("", 7));
	}

	@Test
	public void formatTimeInBothModes() {
		// 5025000 ms is 1 h 23 min 45 s.
		assertEquals("01:23:45", AppUtils.formatTime(null, 10, 5025000));
		assertEquals("01:45", AppUtils.formatTime(null, 3, 105000));
	}

	@Test
	public void ifChangedWritersWriteOnlyANewValue() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		List<String> writes = new ArrayList<>();
		// The listener records one key per actual write.
		SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> writes.add(key);
		prefs.registerOnSharedPreferenceChangeListener(listener);
		// The second round finds every value already stored, so only the first round writes.
		for (int i = 0; i < 2; i++) {
			AppUtils.putStringIfChanged(context, "S", "x");
			AppUtils.putIntIfChanged(context, "I", 0);
			AppUtils.putNumberIfChanged(context, "F", 0f);
		}
		AppUtils.putIntIfChanged(context, "I", 5);
		// The first "I" comes from storing 0 into a missing key; the second comes from 0 changing
		// to 5.
		assertEquals(List.of("S", "I", "F", "I"), writes);
		assertEquals(5, AppUtils.getIntPref(context, "I"));
	}
}
