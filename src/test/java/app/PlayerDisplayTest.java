/*
 * Checks two static jobs of PlayerDisplay without a device. loadPreset writes a button preset into
 * int and string preferences under a key prefix. refreshDisplay turns the static stateTable into
 * page texts, visibility and the HelpButtonListener status table. The preset tests read the stored
 * keys back and treat -1 as not written. The display tests go through show, which resets
 * stateTable and redraws a newly inflated layout, so each call starts from the same state.
 * streamMode and generatorMode are set on the display before a call to show and stay set for later
 * calls in the same test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import app.config.HelpButtonListener;
import app.config.PlayerDisplay;
import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.R;

import org.junit.Test;

/** The rules that loadPreset and refreshDisplay rest on. */
public class PlayerDisplayTest extends AppTestBase {
	/**
	 * Every key loadPreset writes here starts with this prefix, because the same string is passed
	 * to it as the group prefix.
	 */
	static final String P = "BUTTON_GROUP_0_";
	/**
	 * JUnit makes a new test object for each test method, so each test gets its own display. Its
	 * context and rootView are empty until show fills them.
	 */
	PlayerDisplay display = new PlayerDisplay();

	/**
	 * The -1 default stands for a key that is not stored. An assert of -1 therefore checks that
	 * loadPreset removed the key or never wrote it.
	 */
	int pref(String key) {
		return AppUtils.getIntPrefOrDefault(context, P + key, -1);
	}

	@Test
	public void loadPresetGroupsRowsAndStoresEachKindOfButton() {
		// DEFAULT picks which preset loadPreset loads. The check that follows shows that loading
		// removes DEFAULT.
		AppUtils.putIntIfChanged(context, P + "DEFAULT", 1);
		String[] rows = PlayerDisplay.loadPreset(context, P);
		// There is one string per row. PlayerTabTest expects the same 12 rows as children of
		// layoutButtons.
		assertEquals(12, rows.length);
		assertEquals(-1, pref("DEFAULT"));
		// Key suffixes read as row, then NUM, then column. NAME0NUM0 and COLOR1NUM0 in the user
		// preset test are its row 0 and row 1 buttons. NUM_COLn is the button count of row n, here
		// 6 and 7.
		assertEquals(6, pref("NUM_COL0"));
		assertEquals(7, pref("NUM_COL2"));
		// V+ : fixed value
		assertEquals(3, pref("PARAM_RADIO1NUM1"));
		// The fixed value is kept as text with its star. In PlayerTabTest a V+ click moves the
		// shown volume from 16 to 18.
		assertEquals("*2", AppUtils.getStringPrefOrEmpty(context, P + "PARAM_VALUE1NUM1"));
		// VOL : ranged parameter
		assertEquals(0, pref("PARAM_RADIO1NUM2"));
		// A ranged parameter keeps its upper bound as an int and its current value as text. The
		// VOL dialog in PlayerTabTest starts its seek bar at this 16.
		assertEquals(40, pref("PARAM_MAX1NUM2"));
		assertEquals("16", AppUtils.getStringPrefOrEmpty(context, P + "PARAM1NUM2"));
		// AGC : switch
		assertEquals(1, pref("TYPE_BUTTON_SWITCH7NUM0"));
		// A switch stores the value it sends when turned off as text. The AGC test in
		// PlayerTabTest expects this 0 on the second click.
		assertEquals("0", AppUtils.getStringPrefOrEmpty(context, P + "PARAM_VALUE_ACTION_OFF7NUM0"));
		assertEquals(0x19FFF3, pref("COLOR0NUM0"));
		// Next : plain button
		assertEquals(-1, pref("PARAM_CHECK1NUM3"));
		// With currentLayoutIndex at -1, loadPreset returns null instead of the row strings.
		HelpButtonListener.currentLayoutIndex = -1;
		assertNull(PlayerDisplay.loadPreset(context, P));
	}

	@Test
	public void aStoredUserPresetLoadsAndAMissingOneFallsBackToPreset0() {
		AppUtils.putStringIfChanged(context, "USER_PRESET_DATA_TAB7", "Mine;0,1\n0;Hi;2:40:9;FF0000:00FF00;/ctrl?c=1\n1;Lo;0;;/ctrl?c=0");
		// DEFAULT 7 makes loadPreset read USER_PRESET_DATA_TAB7.
		AppUtils.putIntIfChanged(context, P + "DEFAULT", 7);
		PlayerDisplay.loadPreset(context, P);
		assertEquals("Hi", AppUtils.getStringPrefOrEmpty(context, P + "NAME0NUM0"));
		assertEquals(40, pref("HEIGHT0NUM0"));
		assertEquals(0x00FF00, pref("COLOR_TEXT0NUM0"));
		assertEquals(1, pref("NUM_COL1"));
		// Row 1 had an empty color field, so its COLOR key reads back as -1.
		assertEquals(-1, pref("COLOR1NUM0"));
		// No USER_PRESET_DATA_TAB8 is stored, so loading falls back to preset 0. Preset 0 lists
		// three rows and overwrites the earlier NAME0NUM0 Hi with Play/Stop under the same prefix.
		AppUtils.putIntIfChanged(context, P + "DEFAULT", 8);
		PlayerDisplay.loadPreset(context, P);
		assertEquals("0,1,2", AppUtils.getStringPrefOrEmpty(context, P + "ROW_POINTER_STRING"));
		assertEquals("Play/Stop", AppUtils.getStringPrefOrEmpty(context, P + "NAME0NUM0"));
	}

	/**
	 * The arguments are index/value pairs for column 3 of stateTable. Every row is first set to
	 * ---, which the status test relies on to drop columns. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException. A new main_tabs view is inflated on every call, so no text
	 * or visibility from an earlier call carries over.
	 */
	View show(String... values) {
		for (String[] row : PlayerDisplay.stateTable)
			row[3] = "---";
		for (int i = 0; i < values.length; i += 2)
			PlayerDisplay.stateTable[Integer.parseInt(values[i])][3] = values[i + 1];
		display.context = context;
		display.rootView = LayoutInflater.from(context).inflate(R.layout.main_tabs, null);
		display.refreshDisplay();
		return display.rootView;
	}

	/**
	 * The cast is unchecked: an id that is not a TextView throws ClassCastException.
	 */
	String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void eachInputHasItsScreen() {
		// Row 4 holds 4000 seconds, which is 1 h 6 min 40 s and shows as 01:06:40. Row 3 holds
		// 3700 seconds, which shows as 01:01:40.
		View root = show("34", "1", "35", "1", "16", "Artist A", "18", "Jazz", "4", "4000", "3", "3700");
		assertEquals("Artist: Artist A Genre: Jazz", text(root, R.id.textArtist));
		assertEquals("01:06:40", text(root, R.id.textTimeLength));
		assertEquals("01:01:40", text(root, R.id.textCurrentTimePos));
		// Row 34 holds the input as a one-bit mask, so 8 gives RADIO. Under streamMode 1, row 38
		// becomes the station. Row 11 is divided by 1000, so 128000 shows as 128 Kbps. Row 39's
		// text follows the input name after a bar.
		display.streamMode = 1;
		root = show("34", "8", "38", "Loopback Radio", "39", "slow text", "11", "128000");
		assertEquals("Station: Loopback Radio", text(root, R.id.textArtist));
		assertEquals("Bitrate: 128 Kbps", text(root, R.id.textTrack));
		assertEquals("RADIO INPUT  | slow text", text(root, R.id.textInput));
		display.streamMode = 0;
		// Input 4 is BT, and it hides both the tag layout and the volume layout.
		root = show("34", "4");
		assertEquals(View.GONE, root.findViewById(R.id.layoutTAG).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.layoutVOL).getVisibility());
		assertEquals("BT INPUT", text(root, R.id.textInput));
		// For SPDIF (mask 2), row 36 at 3 adds "error" and at 0 adds "MUTE".
		assertEquals("SPDIF INPUT error", text(show("34", "2", "36", "3"), R.id.textInput));
		assertEquals("SPDIF INPUT MUTE", text(show("34", "2", "36", "0"), R.id.textInput));
		// generatorMode 5 with rows 49 to 54 builds a second line describing a sweep. Rows 49 and
		// 50 give the 100...900Hz range.
		display.generatorMode = 5;
		root = show("34", "1", "49", "100", "50", "900", "51", "-6", "52", "-6", "53", "4", "54", "1");
		assertEquals("GENERATOR PLAY\nSWEEP lin 4s 100...900Hz -6dBFS", text(root, R.id.textInput));
	}

	@Test
	public void statusTableLeavesOutTheMissingColumnsAndNamesTheResetReason() {
		// Only these four status rows are set, so every other column is dropped from both the
		// header and the body. Row 27 at 3 is named Software.
		show("10", "5000", "26", "4", "27", "3", "45", "48000");
		// refreshDisplay writes these static fields, so they reflect only the last show call.
		String header = HelpButtonListener.infoTableHeader, body = HelpButtonListener.infoTableBody;
		assertTrue(body, body.startsWith("<tr><td>5000</td><td>4</td><td>Software</td><td>48000</td></tr>"));
		assertTrue(header.contains("SPDIF Auto Sample Rate"));
		assertFalse(header.contains("AGC") || header.contains("Generator") || header.contains("Gesture"));
		// A number with no name shows as Unknown, while a non-numeric text in row 27 is shown as
		// given.
		show("27", "99");
		assertTrue(HelpButtonListener.infoTableBody.contains("<td>Unknown</td>"));
		show("27", "brownout?");
		assertTrue(HelpButtonListener.infoTableBody.contains("<td>brownout?</td>"));
	}
}
