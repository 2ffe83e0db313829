/*
 * Mirrors a player device's reported state, draws it on the player screen, and writes button
 * layouts from presets into preferences. refreshDisplay reads the value column (index 3) of
 * stateTable by fixed row index. It caches the input and mask values in instance fields to notice
 * changes, fills the tag, time, input and volume views under rootView, and publishes an HTML
 * status table through static fields of HelpButtonListener. The instance needs context and
 * rootView set before refreshDisplay runs. loadPreset is static and does not use that state: it
 * copies a built-in PRESETS entry or a stored user preset into per-slot preference keys and
 * returns the row pointer list.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.Delimiters;
import app.data.LayoutStore;
import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.R;

public class PlayerDisplay {
	/**
	 * Indexed by generatorMode when the status table is built, so that field must stay within
	 * 0..7; index 0 holds "error" and 1..7 line up with the generator switch cases in
	 * refreshDisplay.
	 */
	public static final String [] modeNames = {"error", "F1 sine", "F1 square", "F2 sine", "F1+F2 sine", "SWEEP lin", "SWEEP log", "NOISE"};

	// device state: {name, "", "1", value, "", "", ""}
	public static final String[][] stateTable = {
		{"iCurrentFile", "", "1", "", "", "", ""}, {"iSort", "", "1", "", "", "", ""},
		{"iListSize", "", "1", "", "", "", ""}, {"time_pos", "", "1", "", "", "", ""},
		{"time_size", "", "1", "", "", "", ""}, {"file_pos", "", "1", "", "", "", ""},
		{"file_size", "", "1", "", "", "", ""}, {"volume", "", "1", "", "", "", ""},
		{"batt", "", "1", "", "", "", ""}, {"button", "", "1", "", "", "", ""},
		{"freeHeap", "", "1", "", "", "", ""}, {"info|BitRate", "", "1", "", "", "", ""},
		{"info|Channels", "", "1", "", "", "", ""}, {"info|SampleRate", "", "1", "", "", "", ""},
		{"info|BitsPerSample", "", "1", "", "", "", ""}, {"id3|Album", "", "1", "", "", "", ""},
		{"id3|Artist", "", "1", "", "", "", ""}, {"id3|Band", "", "1", "", "", "", ""},
		{"id3|ContentType", "", "1", "", "", "", ""}, {"id3|Title", "", "1", "", "", "", ""},
		{"id3|Track", "", "1", "", "", "", ""}, {"id3|Year", "", "1", "", "", "", ""},
		{"info|Reading", "", "1", "", "", "", ""}, {"eq", "", "1", "", "", "", ""},
		{"running", "", "1", "", "", "", ""}, {"bal", "", "1", "", "", "", ""}, {"res", "", "1", "", "", "", ""},
		{"last", "", "1", "", "", "", ""}, {"int_p", "", "1", "", "", "", ""},
		{"debug3_in", "", "1", "", "", "", ""}, {"vol_agc", "", "1", "", "", "", ""},
		{"vol_sum", "", "1", "", "", "", ""}, {"agc_pattern", "", "1", "", "", "", ""},
		{"debug", "", "1", "", "", "", ""}, {"cur_in_mask", "", "1", "", "", "", ""},
		{"pos_in_mask", "", "1", "", "", "", ""}, {"running1", "", "1", "", "", "", ""},
		{"info|StreamTitle", "", "1", "", "", "", ""}, {"info|icy-name", "", "1", "", "", "", ""},
		{"info|slow", "", "1", "", "", "", ""}, {"sp_func_mask", "", "1", "", "", "", ""},
		{"toast", "", "1", "", "", "", ""}, {"eq_pattern", "", "1", "", "", "", ""},
		{"date_time", "", "1", "", "", "", ""}, {"gest", "", "1", "", "", "", ""},
		{"spdif_srate", "", "1", "", "", "", ""}, {"reserved2", "", "1", "", "", "", ""},
		{"long_term", "", "1", "", "", "", ""}, {"gen_mode", "", "1", "", "", "", ""},
		{"gen_f1", "", "1", "", "", "", ""}, {"gen_f2", "", "1", "", "", "", ""},
		{"gen_l1", "", "1", "", "", "", ""}, {"gen_l2", "", "1", "", "", "", ""},
		{"gen_sweep_t", "", "1", "", "", "", ""}, {"gen_run", "", "1", "", "", "", ""}};

	/* +++++++++++PRESETS PLAYER+++++++++++++++++++++++++++++++ */
	// row 0: {title, row pointer string}; other rows: {row, name, size, color, action, extra...}
	public static final String[][][] PRESETS =
		{
		{	// "Simple start ---------------------------------------"
			{"Set Default -  Player: Simple Start", "0,1,2"},
			{"0", "Play/Stop", "0", "19FFF3", "/ctrl?c=2"},
			{"0", "V2", "3", "", "/ctrl?c=4", "2"},
			{"0", "V10", "3", "", "/ctrl?c=4", "10"},
			{"0", "V18", "3", "", "/ctrl?c=4", "18"},
			{"0", "V24", "3", "", "/ctrl?c=4", "24"},
			{"0", "V30", "3", "", "/ctrl?c=4", "30"},
			{"1", "V-", "3", "", "/ctrl?c=4", "*-2"},
			{"1", "V+", "3", "", "/ctrl?c=4", "*2"},
			{"1", "VOL", "5", "", "/ctrl?c=4", "_p_",
									"0", "16", "0", "40", "1"},
			{"1", "Next", "5", "BAFF19", "/ctrl?c=13"},
			{"2", "SD", "0", "FF99FD", "/ctrl?c=3", "0"},
			{"2", "SPDIF", "0", "FF99FD", "/ctrl?c=3", "1"},
			{"2", "BT", "3", "FF99FD", "/ctrl?c=3", "2"},
			{"2", "RADIO", "0", "FF99FD", "/ctrl?c=3", "3"}
		},
		{	// "AMPL  Stereo ---------------------------------------"
			{"Set Default -  Player: AMPL-DAC Stereo", "0,1,2,3,4,5,6,7,8,9,10,11"},
			{"0", "Play/Stop", "0", "19FFF3", "/ctrl?c=2"},
			{"0", "V2", "3", "", "/ctrl?c=4", "2"},
			{"0", "V10", "3", "", "/ctrl?c=4", "10"},
			{"0", "V18", "3", "", "/ctrl?c=4", "18"},
			{"0", "V24", "3", "", "/ctrl?c=4", "24"},
			{"0", "V30", "3", "", "/ctrl?c=4", "30"},
			{"1", "V-", "3", "", "/ctrl?c=4", "*-2"},
			{"1", "V+", "3", "", "/ctrl?c=4", "*2"},
			{"1", "VOL", "5", "", "/ctrl?c=4", "_p_",
									"0", "16", "0", "40", "1"},
			{"1", "Next", "5", "BAFF19", "/ctrl?c=13"},
			{"2", "--", "3", "BAFF19", "/ctrl?c=13", "-100"},
			{"2", "-", "2", "BAFF19", "/ctrl?c=13", "-1"},
			{"2", "<<", "3", "BAFF19", "/ctrl?c=14", "-60"},
			{"2", "<", "2", "BAFF19", "/ctrl?c=14", "-15"},
			{"2", ">", "2", "BAFF19", "/ctrl?c=14", "15"},
			{"2", ">>", "3", "BAFF19", "/ctrl?c=14", "60"},
			{"2", "++", "3", "BAFF19", "/ctrl?c=13", "100"},
			{"3", "SD", "0", "FF99FD", "/ctrl?c=3", "0"},
			{"3", "SPDIF", "0", "FF99FD", "/ctrl?c=3", "1"},
			{"3", "BT", "3", "FF99FD", "/ctrl?c=3", "2"},
			{"3", "RADIO", "0", "FF99FD", "/ctrl?c=3", "3"},
			{"4", "Save", "0", "", "/ctrl?c=15"},
			{"4", "Remove", "0", "FF9719", "/ctrl?c=16"},
			{"4", "Fav ADD/DEL", "0", "", "/ctrl?c=19"},
			{"5", "Search", "0", "", "/ctrl?c=17", "_p_", "4"},
			{"6", "#Track", "0", "", "/ctrl?c=13", "_p_", "4"},
			{"6", "Track Back", "0", "", "/ctrl?c=13", "0"},
			{"7", "AGC", "0", "", "/ctrl?c=11", "_sw_", "/ctrl?c=11", "15", "0"},
			{"7", "EQ", "0", "", "/ctrl?c=6", "_sw_", "/ctrl?c=6", "15", "0"},
			{"8", "Bass", "0", "", "/ctrl?c=7", "_p_", "0", "0", "-40", "12", "1"},
			{"8", "Treble", "0", "", "/ctrl?c=9", "_p_", "0", "0", "-40", "12", "1"},
			{"9", "Mid", "0", "", "/ctrl?c=8", "_p_", "0", "0", "-40", "12", "1"},
			{"9", "BAL", "0", "", "/ctrl?c=5", "_p_", "0", "0", "-10", "10", "1"},
			{"10", "Bright", "0", "19A3FF", "/ctrl?c=21", "_p_", "0", "20", "5", "60", "5"},
			{"11", "SSM Default", "0", "FF2419", "/ctrl?c=26", "default"},
			{"11", "Restart", "0", "FF2419", "/ctrl?c=25"},
			{"11", "DEL Playlist", "0", "FF2419", "/ctrl?c=18", "delete"}
		},
		{	// "AMPL 8-ch Full ---------------------------------------"
			{"Set Default -  Player: AMPL 8-ch Full", "0,1,2,3,4,5,6,7,8,9,10,11,12"},
			{"0", "Play/Stop", "0", "19FFF3", "/ctrl?c=2"},
			{"0", "V2", "3", "", "/ctrl?c=4", "2"},
			{"0", "V10", "3", "", "/ctrl?c=4", "10"},
			{"0", "V18", "3", "", "/ctrl?c=4", "18"},
			{"0", "V24", "3", "", "/ctrl?c=4", "24"},
			{"0", "V30", "3", "", "/ctrl?c=4", "30"},
			{"1", "V-", "3", "", "/ctrl?c=4", "*-2"},
			{"1", "V+", "3", "", "/ctrl?c=4", "*2"},
			{"1", "VOL", "5", "", "/ctrl?c=4", "_p_",
									"0", "16", "0", "40", "1"},
			{"1", "Next", "5", "BAFF19", "/ctrl?c=13"},
			{"2", "--", "3", "BAFF19", "/ctrl?c=13", "-100"},
			{"2", "-", "2", "BAFF19", "/ctrl?c=13", "-1"},
			{"2", "<<", "3", "BAFF19", "/ctrl?c=14", "-60"},
			{"2", "<", "2", "BAFF19", "/ctrl?c=14", "-15"},
			{"2", ">", "2", "BAFF19", "/ctrl?c=14", "15"},
			{"2", ">>", "3", "BAFF19", "/ctrl?c=14", "60"},
			{"2", "++", "3", "BAFF19", "/ctrl?c=13", "100"},
			{"3", "SD", "0", "FF99FD", "/ctrl?c=3", "0"},
			{"3", "SPDIF", "0", "FF99FD", "/ctrl?c=3", "1"},
			{"3", "BT", "3", "FF99FD", "/ctrl?c=3", "2"},
			{"3", "RADIO", "0", "FF99FD", "/ctrl?c=3", "3"},
			{"4", "Save", "0", "", "/ctrl?c=15"},
			{"4", "Remove", "0", "FF9719", "/ctrl?c=16"},
			{"4", "Fav ADD/DEL", "0", "", "/ctrl?c=19"},
			{"5", "Search", "0", "", "/ctrl?c=17", "_p_", "4"},
			{"6", "#Track", "0", "", "/ctrl?c=13", "_p_", "4"},
			{"6", "Track Back", "0", "", "/ctrl?c=13", "0"},
			{"7", "AGC", "0", "", "/ctrl?c=11", "_sw_", "/ctrl?c=11", "15", "0"},
			{"7", "EQ", "0", "", "/ctrl?c=6", "_sw_", "/ctrl?c=6", "15", "0"},
			{"8", "Bass", "0", "", "/ctrl?c=7", "_p_", "0", "0", "-40", "12", "1"},
			{"8", "Treble", "0", "", "/ctrl?c=9", "_p_", "0", "0", "-40", "12", "1"},
			{"9", "Mid", "0", "", "/ctrl?c=8", "_p_", "0", "0", "-40", "12", "1"},
			{"9", "BAL", "0", "", "/ctrl?c=5", "_p_", "0", "0", "-10", "10", "1"},
			{"10", "Bright", "0", "19A3FF", "/ctrl?c=21", "_p_", "0", "20", "5", "60", "5"},
			{"11", "SSM Default", "0", "FF2419", "/ctrl?c=26", "default"},
			{"11", "Restart", "0", "FF2419", "/ctrl?c=25"},
			{"11", "Playlist DEL", "0", "FF2419", "/ctrl?c=18", "delete"},
			{"12", "Playlist SORT", "0", "19FFF3", "/ctrl?c=18", "sort"}
		},
		{	// "SPDIF Output ---------------------------------------"
			{"Set Default - Player: SPDIF Output", "0,1,2"},
			{"0", "Play/Stop", "0", "19FFF3", "/ctrl?c=2"},
			{"0", "V2", "3", "", "/ctrl?c=4", "2"},
			{"0", "V10", "3", "", "/ctrl?c=4", "10"},
			{"0", "V18", "3", "", "/ctrl?c=4", "18"},
			{"0", "V24", "3", "", "/ctrl?c=4", "24"},
			{"0", "V30", "3", "", "/ctrl?c=4", "30"},
			{"1", "V-", "3", "", "/ctrl?c=4", "*-2"},
			{"1", "V+", "3", "", "/ctrl?c=4", "*2"},
			{"1", "VOL", "5", "", "/ctrl?c=4", "_p_",
									"0", "16", "0", "40", "1"},
			{"1", "Next", "5", "BAFF19", "/ctrl?c=13"},
			{"2", "SD", "0", "FF99FD", "/ctrl?c=3", "0"},
			{"2", "SPDIF", "0", "FF99FD", "/ctrl?c=3", "1"},
			{"2", "BT", "3", "FF99FD", "/ctrl?c=3", "2"},
			{"2", "RADIO", "0", "FF99FD", "/ctrl?c=3", "3"}
		},
		{	// "Sound Generator ---------------------------------------"
			{"Set Default - Player: Sound Generator", "0,1,2,3,4,5,6,7,8,9,10,11"},
			{"0", "Play/Stop", "0", "19FFF3", "/ctrl?c=2"},
			{"0", "Generator OFF", "0", "19FFF3", "/ctrl?c=27", "0"},
			{"0", "F1 sin", "0", "FFA399", "/ctrl?c=27", "1"},
			{"1", "F2 sin", "7", "FFA399", "/ctrl?c=27", "3"},
			{"1", "F1+F2", "7", "FFA399", "/ctrl?c=27", "4"},
			{"1", "F1 sq", "7", "FFA399", "/ctrl?c=27", "2"},
			{"1", "NOISE", "0", "FFA399", "/ctrl?c=27", "7"},
			{"2", "SWEEP lin", "0", "FFA399", "/ctrl?c=27", "5"},
			{"2", "SWEEP log", "0", "FFA399", "/ctrl?c=27", "6"},
			{"2", "T", "3", "FFCD99", "/ctrl?c=32", "_p_", "0", "3", "1", "30", "1"},
			{"3", "F1", "3", "FFCD99", "/ctrl?c=28", "_p_", "1", "500", "100", "20000", "100"},
			{"3", "F1", "3", "FFCD99", "/ctrl?c=28", "_p_", "4", "500"},
			{"3", "L1", "3", "FFCD99", "/ctrl?c=29", "_p_", "1", "-6", "-96", "0", "6"},
			{"4", "F2", "3", "FFCD99", "/ctrl?c=30", "_p_", "1", "1000", "100", "20000", "100"},
			{"4", "F2", "3", "FFCD99", "/ctrl?c=30", "_p_", "4", "1000"},
			{"4", "L2", "3", "FFCD99", "/ctrl?c=31", "_p_", "1", "-6", "-96", "0", "6"},
			{"5", "V2", "3", "", "/ctrl?c=4", "2"},
			{"5", "V10", "3", "", "/ctrl?c=4", "10"},
			{"5", "V18", "3", "", "/ctrl?c=4", "18"},
			{"5", "V24", "3", "", "/ctrl?c=4", "24"},
			{"5", "V30", "3", "", "/ctrl?c=4", "30"},
			{"6", "V-", "3", "", "/ctrl?c=4", "*-2"},
			{"6", "V+", "3", "", "/ctrl?c=4", "*2"},
			{"6", "VOL", "5", "", "/ctrl?c=4", "_p_",
									"0", "16", "0", "50", "1"},
			{"7", "SD", "0", "FF99FD", "/ctrl?c=3", "0"},
			{"7", "SPDIF", "0", "FF99FD", "/ctrl?c=3", "1"},
			{"7", "BT", "3", "FF99FD", "/ctrl?c=3", "2"},
			{"7", "RADIO", "0", "FF99FD", "/ctrl?c=3", "3"},
			{"8", "AGC", "0", "", "/ctrl?c=11", "_sw_", "/ctrl?c=11", "15", "0"},
			{"8", "EQ", "0", "", "/ctrl?c=6", "_sw_", "/ctrl?c=6", "15", "0"},
			{"9", "Bass", "0", "", "/ctrl?c=7", "_p_", "0", "0", "-40", "12", "1"},
			{"9", "Treble", "0", "", "/ctrl?c=9", "_p_", "0", "0", "-40", "12", "1"},
			{"10", "Mid", "0", "", "/ctrl?c=8", "_p_", "0", "0", "-40", "12", "1"},
			{"10", "BAL", "0", "", "/ctrl?c=5", "_p_", "0", "0", "-10", "10", "1"},
			{"11", "Restart", "0", "FF2419", "/ctrl?c=25"}
		}
	};

	/**
	 * Twenty-seven entries, each set to -1000.
	 */
	public static int[] sentinels =	{-1000, -1000, -1000, -1000, -1000, -1000, -1000,
										 -1000, -1000, -1000, -1000, -1000, -1000, -1000,
										 -1000, -1000, -1000, -1000, -1000, -1000, -1000,
										 -1000, -1000, -1000, -1000, -1000, -1000};

	/**
	 * Used by refreshDisplay for the local broadcast, time formatting and toasts, so it must be
	 * non-null before the first refresh.
	 */
	public Context context = null;
	/**
	 * Root of the player layout; every view lookup in refreshDisplay goes through it, so it must
	 * be set before the first refresh.
	 */
	public View rootView = null;

	public Spinner modeSpinner = null;
	public TextView infoView = null;

	public int selectedIndex = 0;
	/**
	 * A value of 1 switches the tag area to the stream layout (bitrate, station, stream title);
	 * any other value uses the file layout.
	 */
	public int streamMode = 0;
	/**
	 * Cached copy of "cur_in_mask"; the code treats 4 as Bluetooth and 8 as radio, and values of 1
	 * or less hide the input banner unless the generator is on.
	 */
	public int inputMode = 0;
	/**
	 * Cached copy of "pos_in_mask"; outside radio input, bit 0 decides whether the tag area and
	 * the position, play state and length readouts are shown.
	 */
	public int lastPosInMask = 0;
	/**
	 * Any value above zero hides the tag area and turns the input banner into generator text; it
	 * also indexes modeNames.
	 */
	public int generatorMode = 0;
	/**
	 * Cached copy of "sp_func_mask", kept only so a change can be detected.
	 */
	public int lastSpFuncMask = 0;

	/**
	 * Updates the screen in a fixed order: edit-mode reset, tag area, HTML status table,
	 * time/play/length readouts, input banner, volume row, then toast. It touches views, so it
	 * must run on the UI thread.
	 */
	public void refreshDisplay() {
		String temp = null;
		String mediumLine = "";
		String Slen = "";	// "01:23:45" || "01:45"

		// Rows are read by position, so inserting or removing a row in stateTable shifts every
		// index used in this method; the trailing comments name the row each index refers to.
		int POS_in_MASK = AppUtils.parseIntOrSentinel(stateTable[35][3]);		// "pos_in_mask"
		int INPUT_mode = AppUtils.parseIntOrSentinel(stateTable[34][3]);		// "cur_in_mask"
		int SP_FUNC_MASK = AppUtils.parseIntOrSentinel(stateTable[40][3]);	// "sp_func_mask"

		// Fires while HelpButtonListener.updateCount is below 2, or when any of the three masks
		// differs from its cached copy. Updating the caches right after means unchanged masks do
		// not resend the edit-mode broadcast on every refresh.
		if (HelpButtonListener.updateCount < 2 ||
				lastPosInMask != POS_in_MASK || inputMode != INPUT_mode || lastSpFuncMask != SP_FUNC_MASK) {

			// leave edit mode
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("EDIT_MODE").putExtra("edit",0));
			lastPosInMask = POS_in_MASK;
			inputMode = INPUT_mode;
			lastSpFuncMask = SP_FUNC_MASK;
		}
		// The tag area is hidden when the input is not radio and bit 0 of the position mask is
		// clear, or when the generator is on; e.g. inputMode 2 with mask 6 hides it (6 & 1 = 0),
		// while the same input with mask 7 shows it.
		boolean hideInfo = (inputMode != 8) && ((lastPosInMask & 1) <= 0);	// RADIO = 8
		hideInfo |= (generatorMode > 0);

		// Bluetooth input also hides the tag area, through the else branch below.
		if ((inputMode != 4) && !hideInfo) {	// BT=4
			rootView.findViewById(R.id.layoutTAG).setVisibility(View.VISIBLE);
			// time_size is scaled from seconds to milliseconds, so 200 becomes 200000; with the
			// fallback 0, the bitrate estimate below is skipped.
			int len = AppUtils.parseIntOrDefault(stateTable[4][3], 0) * 1000;	// "time_size"
			if (streamMode == 1) {// stream mode
				rootView.findViewById(R.id.textFile).setVisibility(View.GONE);
				rootView.findViewById(R.id.textTitle).setVisibility(View.GONE);
				// The reported bitrate is in bits per second; integer division by 1000 gives whole
				// Kbps, e.g. 128000 becomes 128.
				temp = "Bitrate: " + AppUtils.parseIntOrDefault(stateTable[11][3], 0) / 1000 + " Kbps";
				((TextView) rootView.findViewById(R.id.textTrack)).setText(temp);
				temp = "Station: " + stateTable[38][3];
				int lens = temp.length();
				SpannableString spann = new SpannableString(temp);
				// Offset 9 is the length of "Station: ", so only the station name after the label
				// is colored and bolded.
				spann.setSpan(new ForegroundColorSpan(Color.RED), 9, lens, 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 9, lens, 0);
				((TextView) rootView.findViewById(R.id.textArtist)).setText(spann);
				temp = "Track: " + stateTable[37][3];
				lens = temp.length();
				spann = new SpannableString(temp);
				// Offset 7 is the length of "Track: ", leaving the label plain.
				spann.setSpan(new ForegroundColorSpan(Color.BLUE), 7, lens, 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 7, lens, 0);
				((TextView) rootView.findViewById(R.id.textAlbum)).setText(spann);
				// Prefix for the reading line, which is completed after the branch.
				temp = "Stream: ";
			} else {
				// Builds "Track: current(sort)/size" from the first three state rows.
				mediumLine = "Track: " + stateTable[0][3]
						+ "(" + stateTable[1][3] + ")"
						+ "/" + stateTable[2][3];

				int sz = AppUtils.parseIntOrDefault(stateTable[6][3], 0);	// "file_size"
				// Keeps one decimal by truncation: 5300000 bytes times 10 is 53000000, integer
				// division by 1048576 gives 50, and 50/10F gives 5.0.
				float sizeMB = sz * 10L / 1048576 / 10F;
				long computedBitRate = 0;
				// Bits divided by milliseconds equals kilobits per second: 4000000 bytes over
				// 200000 ms gives 32000000/200000 = 160 Kbps. A zero length leaves the estimate at
				// 0.
				if (len != 0)
					computedBitRate = (8L * sz) / len;
				// 3600000 ms is one hour; only longer tracks use the form with hours.
				if (len > 3600000)
					Slen = AppUtils.formatTime(context, 10, len);
				else
					Slen = AppUtils.formatTime(context, 3, len);
				int reportedBitRate = AppUtils.parseIntOrDefault(stateTable[11][3], 0) / 1000;	// "info|BitRate"
				mediumLine += " Bitrate: " + reportedBitRate;
				// The estimate is added in parentheses only when it differs from the reported
				// value by more than 10; e.g. reported 128 with estimate 160 yields "Bitrate:
				// 128(160)".
				if (Math.abs(reportedBitRate - computedBitRate) > 10)
					mediumLine += "(" + computedBitRate + ")";
				mediumLine += " Kbps Size: " + sizeMB + " MB";

				((TextView) rootView.findViewById(R.id.textTrack)).setText(mediumLine);

				temp = "Artist: " + stateTable[16][3];	// "id3|Artist"
				// lens is taken before the genre is appended, so only the artist name after offset
				// 8 is colored and bold, not the genre text.
				int lens = temp.length();
				temp += " Genre: " + stateTable[18][3];	// "id3|ContentType"
				SpannableString spann = new SpannableString(temp);
				spann.setSpan(new ForegroundColorSpan(Color.RED), 8, lens, 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 8, lens, 0);
				((TextView) rootView.findViewById(R.id.textArtist)).setText(spann);

				// The album line shows the year row first, then the album row, with offset 7
				// skipping "Album: ".
				temp = "Album: " + stateTable[21][3]		// "id3|Year"
						+ " - " + stateTable[15][3];	// "id3|Album"
				lens = temp.length();
				spann = new SpannableString(temp);
				spann.setSpan(new ForegroundColorSpan(Color.BLUE), 7, lens, 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 7, lens, 0);
				((TextView) rootView.findViewById(R.id.textAlbum)).setText(spann);

				// The title line shows the track-number row first, then the title row; offset 7
				// skips "Title: ".
				temp = "Title: " + stateTable[20][3]		// "id3|Track"
						+ " - " + stateTable[19][3];	// "id3|Title"
				lens = temp.length();
				spann = new SpannableString(temp);
				spann.setSpan(new ForegroundColorSpan(Color.MAGENTA), 7, lens, 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 7, lens, 0);
				TextView textView = rootView.findViewById(R.id.textTitle);
				textView.setText(spann);
				// The stream branch hides this view, so the file branch has to show it again.
				textView.setVisibility(View.VISIBLE);

				temp = "File: ";
			}
			// Both branches end with the "info|Reading" value, after either "Stream: " or "File:
			// ".
			temp += stateTable[22][3];		// "info|Reading"
			TextView textView = rootView.findViewById(R.id.textFile);
			textView.setText(temp);
			textView.setVisibility(View.VISIBLE);
		} else
			rootView.findViewById(R.id.layoutTAG).setVisibility(View.GONE);

	// "time_pos"
		int uPOS = AppUtils.parseIntOrDefault(stateTable[3][3], 0) * 1000;

		String Spos;
		// The same one-hour threshold used for the length, applied to time_pos scaled to
		// milliseconds.
		if (uPOS > 3600000)		// "01:23:45" || "01:45"
			Spos = AppUtils.formatTime(context, 10, uPOS);
		else
			Spos = AppUtils.formatTime(context, 3, uPOS);
		// A numeric value indexes DeviceStatus.resetReasons, and any out-of-range number maps to
		// entry 0; when the parse yields -1, the raw text of the row is shown instead.
		int resetReason = AppUtils.parseIntOrDefault(stateTable[27][3], -1);// "last"
		if (resetReason == -1)
			temp = stateTable[27][3];
		else {
			if (resetReason >= DeviceStatus.resetReasons.length || resetReason < 0)
				resetReason = 0;
			temp = DeviceStatus.resetReasons[resetReason];
		}

		// Header and body rows are built in step: each optional column appends one th and one td
		// together, which keeps the cells aligned.
		String tableH = 
			  "<style>table,th,td{border: 1px solid blue;text-align: center;border-collapse: collapse;}</style><table><tr>";
	// "freeHeap"
		String tableB = "<tr><td>" + stateTable[10][3]
				+ "</td><td>" + stateTable[26][3]
				+ "</td><td>" + temp +
				"</td>";

		// The first three columns are always present: free heap, the "res" row as the reset
		// counter, and the last reset reason.
		tableH += "<th>Free Heap (bytes)</th><th>Reset Counter</th><th>Last Reset Reason</th>";

		// "---" marks a value as absent; any column whose value is "---" is left out of both rows.
		if (!stateTable[32][3].equals("---")) {	// "agc_pattern"
			tableH += "<th>AGC:<br>Pattern<br>Correction<br>Volume</th>";
			tableB += "<td>" + stateTable[32][3]	// "agc_pattern"
					+ "<br>" + stateTable[30][3]	// "vol_agc"
					+ "<br>" + stateTable[31][3]	// "vol_sum"
					+ "</td>";
		}
		if (!stateTable[42][3].equals("---")) {	// "eq_pattern"
			tableH += "<th>EQ:<br>Pattern<br>Value</th>";
			tableB += "<td>" + stateTable[42][3]	// "eq_pattern"
					+ "<br>" + stateTable[23][3]	// "eq"
					+ "</td>";
		}
		// temp is reused from here on; the reset reason it held was already placed into tableB
		// above, so this order matters.
		if (!(temp=stateTable[28][3]).equals("---")) {	// "int_p"
			tableH += "<th>Signal Peak, dBFS</th>";
			tableB += "<td>" + temp + "</td>";
		}

		if (!(temp=stateTable[43][3]).equals("---")) {	// "date_time"
			tableH += "<th>Date-Time</th>";
			tableB += "<td>" + temp + "</td>";
		}

		if (!(temp=stateTable[47][3]).equals("---")) {	// "long_term"
			tableH += "<th>Long-Term Timer(s)</th>";
			tableB += "<td>" + temp + "</td>";
		}

		if (!(temp=stateTable[9][3]).equals("---")) {	// "button"
			tableH += "<th>Button(s)</th>";
			tableB += "<td>" + temp + "</td>";
		}
		if (!(temp=stateTable[44][3]).equals("---")) {	// "gest"
			tableH += "<th>Gesture</th>";
			tableB += "<td>" + temp + "</td>";
		}
		if (!(temp=stateTable[45][3]).equals("---")) {	// "spdif_srate"
			tableH += "<th>SPDIF Auto Sample Rate, Hz</th>";
			tableB += "<td>" + temp + "</td>";
		}
		// The mode label comes from the generatorMode field, not from the gen_mode row tested
		// here.
		if (!stateTable[48][3].equals("---")) {	// gen_mode
			tableH += "<th>Generator</th>";
			tableB += "<td>mode: " + modeNames[generatorMode] +
			"<br>F1=" + stateTable[49][3] + "Hz;L1=" + stateTable[51][3] +		// gen_f1;gen_l1
			"dBFS<br>F2=" + stateTable[50][3] + "Hz;L2=" + stateTable[52][3] +	// gen_f2;gen_l2
			"dBFS<br>Sweep time=" + stateTable[53][3] + "s</td>";			// gen_sweep_t
		}

		tableB += "</tr>";

		// The finished body and header replace the values from the previous refresh in
		// HelpButtonListener's static fields.
		HelpButtonListener.infoTableBody = tableB;
		tableH += "</tr>";
		HelpButtonListener.infoTableHeader = tableH;

		temp = Spos;
		SpannableString spann = new SpannableString(temp);
		// The position readout is magenta, bold and 3.6 times the base text size.
		spann.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, temp.length(), 0);
		spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
		spann.setSpan(new RelativeSizeSpan(3.6f), 0, temp.length(), 0);
		TextView textView = rootView.findViewById(R.id.textCurrentTimePos);
		// Same test as the first part of hideInfo, but without the generator condition, so these
		// three readouts can stay visible while the generator is on.
		boolean show = !((inputMode != 8) && ((lastPosInMask & 1) <= 0));	// RADIO=8
		// When shown, the text is replaced only if its plain string differs, so an unchanged value
		// is not set again on each refresh.
		if (!show)
			textView.setText("");
		else
		if (!String.valueOf(textView.getText()).equals(temp))
			textView.setText(spann);

		int running = AppUtils.parseIntOrSentinel(stateTable[24][3]);	// "running"
		// Any positive "running" value reads as PLAY; zero or below reads as STOP.
		temp = (running > 0) ? "PLAY" : "STOP";

		spann = new SpannableString(temp);
		spann.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, temp.length(), 0);
		spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
		spann.setSpan(new RelativeSizeSpan(3.6f), 0, temp.length(), 0);
		textView = rootView.findViewById(R.id.textPlayPause);
		if (!show)
			textView.setText("");
		else
		if (!String.valueOf(textView.getText()).equals(temp))
			textView.setText(spann);

		// Slen is filled only in the file branch, so in stream mode or with the tag area hidden,
		// the length readout gets an empty string.
		temp = Slen;
		spann = new SpannableString(temp);
		spann.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, temp.length(), 0);
		spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
		spann.setSpan(new RelativeSizeSpan(3.6f), 0, temp.length(), 0);
		textView = rootView.findViewById(R.id.textTimeLength);
		if (!show)
			textView.setText("");
		else
		if (!String.valueOf(textView.getText()).equals(temp))
			textView.setText(spann);

		textView = rootView.findViewById(R.id.textInput);
		// The banner is hidden for input values of 1 or less unless the generator is on; generator
		// text takes priority over BT, radio and SPDIF text.
		if (inputMode <= 1 && generatorMode <= 0)
			textView.setVisibility(View.GONE);
		else {
			temp = "";
			if (generatorMode > 0) {
				temp = ((AppUtils.parseIntOrSentinel(stateTable[54][3])) > 0) ? "PLAY" : "STOP";	// gen_run
				temp = "GENERATOR " + temp + "\n";
				String level;
				// Equal levels collapse to one value, e.g. "-6" and "-6" give "-6dBFS", while "-6"
				// and "-12" give "L1=-6dBFS L2=-12dBFS"; only cases 4 to 6 use this combined
				// level.
				if (stateTable[51][3].equals(stateTable[52][3]))			// gen_l1,gen_l2
					level = stateTable[51][3];								// gen_l1
				else
					level = "L1=" + stateTable[51][3] +						// gen_l1
					"dBFS L2=" + stateTable[52][3];							// gen_l2
				level += "dBFS";
				String wave;
				// Cases 1 to 7 line up with modeNames; any other value leaves the wave text empty.
				switch (generatorMode) {
					case 1:			// sine single tone
						wave = "F1=" + stateTable[49][3] + "Hz sine L1=" +
								stateTable[51][3] + "dBFS";		// gen_f1,l1
					break;
					case 2:			// square single tone
						wave = "F1=" + stateTable[49][3] + "Hz square L1=" +
								stateTable[51][3] + "dBFS";		// gen_f1,l1
					break;
					case 3:			// sine single tone
						wave = "F2=" + stateTable[50][3] + "Hz sine L2=" +
								stateTable[52][3] + "dBFS";		// gen_f2,l2
					break;
					case 4:			// 2x sine
						wave = stateTable[49][3] + "+" +				// gen_f1
								stateTable[50][3] + "Hz " +	// gen_f2
								level;
					break;
					case 5:			// SWEEP linear
						wave = "SWEEP lin " + stateTable[53][3] + "s " +	// gen_sweep_t
								stateTable[49][3] + "..." +			// gen_f1
								stateTable[50][3] + "Hz " +	// gen_f2
								level;
					break;
					case 6:			// SWEEP logarithmic
						wave = "SWEEP log " + stateTable[53][3] + "s " +
								stateTable[49][3] + "..." +				// gen_f1
								stateTable[50][3] + "Hz " +	// gen_f2
								level;
					break;
					case 7:			// white noise
						wave = "WHITE NOISE " + stateTable[51][3] +	// gen_l1
								"dBFS";
					break;
					default:
						wave = "";
					break;
				}
				temp += wave;
			} else
			if (inputMode == 4)
				temp = "BT INPUT";
			else
			if (inputMode == 8) {
				temp = "RADIO INPUT ";
				// The "info|slow" value is appended after Delimiters.textSeparator unless it is
				// "---".
				if (!stateTable[39][3].equals("---"))							// "info|slow"
					temp += Delimiters.textSeparator + stateTable[39][3];
			} else {
				// Any input not handled above is reported as SPDIF using "running1". Bit 1 (value
				// 2) takes precedence as an error, otherwise a positive value means play and
				// anything else means mute; e.g. 3 gives error, 1 gives PLAY, 0 gives MUTE.
				running = AppUtils.parseIntOrSentinel(stateTable[36][3]);		// "running1"

				if ((running & 2) > 0)
					temp = "SPDIF INPUT error";
				else
				if (running > 0)
					temp = "SPDIF INPUT PLAY";
				else
					temp = "SPDIF INPUT MUTE";
				Log.i("AUDIO_PLAYER","+++++++++++++++++++SPDIF");
			}
			spann = new SpannableString(temp);
			spann.setSpan(new ForegroundColorSpan(Color.BLUE), 0, temp.length(), 0);
			spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
			spann.setSpan(new RelativeSizeSpan(3.6f), 0, temp.length(), 0);

			if (!String.valueOf(textView.getText()).equals(temp))
				textView.setText(spann);
			// Visibility is set on every pass, since the view may have been hidden by an earlier
			// refresh.
			textView.setVisibility(View.VISIBLE);
		}

		TextView textV;
		// Bluetooth input hides the whole volume row.
		if (inputMode == 4)		// BT=4
			rootView.findViewById(R.id.layoutVOL).setVisibility(View.GONE);
		else {
			rootView.findViewById(R.id.layoutVOL).setVisibility(View.VISIBLE);
			// The third theme color, shared by all labels in the volume row.
			int colorT = HelpButtonListener.themeColors[2];
		// "VOL"
			temp = "VOL: " + stateTable[7][3];
			textV = rootView.findViewById(R.id.textVol);
			spann = new SpannableString(temp);
			spann.setSpan(new ForegroundColorSpan(colorT), 0, temp.length(), 0);
			spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
			spann.setSpan(new RelativeSizeSpan(1.8f), 0, temp.length(), 0);
			if (!String.valueOf(textV.getText()).equals(temp))
				textV.setText(spann);
		// "AGC"
			textV = rootView.findViewById(R.id.textAgc);
			spann = new SpannableString("   AGC");
			// The AGC label is always shown: light gray when "vol_agc" is "---", otherwise in the
			// theme color. The span end of 6 is the length of "   AGC".
			spann.setSpan(new ForegroundColorSpan(stateTable[30][3].equals("---") ? Color.LTGRAY : colorT), 0, 6, 0);	// "vol_agc"
			spann.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
			spann.setSpan(new RelativeSizeSpan(1.8f), 0, 6, 0);
			textV.setText(spann);
		// "EQ"
			textV = rootView.findViewById(R.id.textEq);
			spann = new SpannableString("   EQ");
			// Same rule for EQ, keyed on the "eq" row; 5 is the length of "   EQ".
			spann.setSpan(new ForegroundColorSpan(stateTable[23][3].equals("---") ? Color.LTGRAY : colorT), 0, 5, 0);	// "eq"
			spann.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
			spann.setSpan(new RelativeSizeSpan(1.8f), 0, 5, 0);
			textV.setText(spann);
		// "BAL"
			textV = rootView.findViewById(R.id.textBal);
			// A balance of exactly "0" clears the label; any other text, including "---", is
			// shown.
			if (stateTable[25][3].equals("0"))		// "bal"
				textV.setText("");
			else {
				temp = "   BAL: " + stateTable[25][3];
				spann = new SpannableString(temp);
				spann.setSpan(new ForegroundColorSpan(colorT), 0, temp.length(), 0);
				spann.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), 0);
				spann.setSpan(new RelativeSizeSpan(1.8f), 0, temp.length(), 0);
				if (!String.valueOf(textV.getText()).equals(temp))
					textV.setText(spann);
			}
		}

		// The toast appears on every refresh for as long as the value stays non-empty and not
		// "---".
		if ((temp=stateTable[41][3]).length() > 0 &&	// "toast"
			!temp.equals("---")) {
			AppUtils.showToastText(context, temp);
		}
	}

	/**
	 * Writes the chosen preset under the key prefix as keys of the form prefix + field + row +
	 * "NUM" + column. It returns the row pointer string split on commas, so "0,1,2" gives
	 * {"0","1","2"}. It returns null when no preset is selected and no layout preset applies.
	 */
	public static String[] loadPreset(Context context, String prefix) {
		// Stays empty when prefix matches neither group key; "".split(",") then returns one empty
		// string rather than null.
		String rowPointers = "";
		// This group gets a one-button "PLAYER 1" layout. If prefix also contains groupKeys[0], the
		// block below overwrites the row pointer.
		if (prefix.equals(HelpButtonListener.groupKeys[1])) {
			// Row 0 gets a single column, matching the one name written at slot 0,0.
			rowPointers = "0";
			AppUtils.putStringIfChanged(context, prefix + "NAME" + 0 + "NUM" + 0, "PLAYER 1");
			AppUtils.putIntIfChanged(context, prefix + "NUM_COL0", 1);
			AppUtils.putStringIfChanged(context, prefix + "ROW_POINTER_STRING", "0");
		}
		if (prefix.contains(HelpButtonListener.groupKeys[0])) {
			// A stored DEFAULT index takes priority and is removed once read, so it applies only
			// once. Without it, the current layout's presetIndex decides, and a value of -1 from
			// either source returns null.
			int presetIndex = AppUtils.getIntPrefOrDefault(context, prefix + "DEFAULT", -1);
			String[][] preset = null;
			if (presetIndex == -1) {
				int layout = HelpButtonListener.currentLayoutIndex;
				if (layout == -1)
					return null;
				presetIndex = LayoutStore.layouts.get(layout).presetIndex;
				if (presetIndex == -1)
					return null;
			} else
				AppUtils.removePref(context, prefix + "DEFAULT");
			// Indexes at or past the built-in name count refer to a stored user preset, read as
			// text under groupKeys[4] + "DATA_TAB" + index. Its rows are split by
			// Delimiters.rowSeparator and its fields by Delimiters.fieldSeparator.
			if (presetIndex >= PlayerPresets.names.length) {	// stored user preset
				String storedPreset = AppUtils.getStringPrefOrEmpty(context, HelpButtonListener.groupKeys[4] + "DATA_TAB" + presetIndex);
				if (storedPreset.length() > 0) {
					String rows[] = storedPreset.split(Delimiters.rowSeparator);
					preset = new String[rows.length][];
					try {
						for (int i = 0; i < preset.length; i++) {
							String fields[] = rows[i].split(Delimiters.fieldSeparator);
							preset[i] = new String[fields.length];
							System.arraycopy(fields, 0, preset[i], 0, preset[i].length);
						}
					} catch (Exception ex) {
						// An exception while splitting falls back to built-in preset 0, and so
						// does empty stored text in the else below.
						presetIndex = 0;
					}
				} else
					presetIndex = 0;
			}
			// A built-in preset is copied row by row into fresh arrays that hold the same strings.
			if (presetIndex < PlayerPresets.names.length) {
				preset = new String[PRESETS[presetIndex].length][];
				for (int i = 0; i < preset.length; i++) {
					preset[i] = new String[PRESETS[presetIndex][i].length];
					System.arraycopy(PRESETS[presetIndex][i], 0, preset[i], 0, preset[i].length);
				}
			}

			// Row 0 is the header: field 1 is the comma-separated row list, e.g. "0,1,2" for the
			// simple preset.
			rowPointers = preset[0][1];
			AppUtils.putStringIfChanged(context, prefix + "ROW_POINTER_STRING", rowPointers);

			// column counts entries within the current row; row starts at 0, so a first entry in
			// row 0 writes nothing at the first comparison.
			int column = 0;
			int number, row = 0;
			for (int i = 1; i < preset.length; i++) {
				number = AppUtils.parseIntOrSentinel(preset[i][0]);
				// Entries must be grouped by row number, since each change stores the finished
				// count; e.g. the six row-0 entries of the simple preset store NUM_COL0=6 when the
				// first row-1 entry arrives. A repeated row number restarts its columns at 0.
				if (row != number) {			// row changed
					AppUtils.putIntIfChanged(context, prefix + "NUM_COL" + row, column);
					column = 0;
				}
				row = number;
				// Every optional key for the slot is removed first, so values from an earlier
				// layout cannot remain when the new entry leaves them out; NAME and ACTION_ON are
				// always rewritten below.
				AppUtils.removePref(context, prefix + "WIDTH" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "HEIGHT" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "SIZE" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "COLOR" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "COLOR_TEXT" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "TYPE_BUTTON_SWITCH" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "ACTION_OFF" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_CHECK" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_RADIO" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_VALUE" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_VALUE_ACTION_OFF" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_MIN" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_MAX" + row + "NUM" + column);
				AppUtils.removePref(context, prefix + "PARAM_STEP" + row + "NUM" + column);

				AppUtils.putStringIfChanged(context, prefix + "NAME" + row + "NUM" + column, preset[i][1]);
				// The first part of the size field is the width. Height and size are stored only
				// when there are exactly three parts, so "3" sets WIDTH=3 alone, and a two-part
				// value also sets only the width.
				String[] parts = preset[i][2].split(Delimiters.valueSeparator);
				if (parts.length > 0) {
					number = AppUtils.parseIntOrSentinel(parts[0]);
					AppUtils.putIntIfChanged(context, prefix + "WIDTH" + row + "NUM" + column, number);
					if (parts.length == 3) {
						number = AppUtils.parseIntOrSentinel(parts[1]);
						AppUtils.putIntIfChanged(context, prefix + "HEIGHT" + row + "NUM" + column, number);
						number = AppUtils.parseIntOrSentinel(parts[2]);
						AppUtils.putIntIfChanged(context, prefix + "SIZE" + row + "NUM" + column, number);
					}
				}
				// An empty color field leaves both color keys removed; parts are parsed as hex,
				// the first as the button color and an optional second as the text color.
				if (preset[i][3].length() > 0) {
					parts = preset[i][3].split(Delimiters.valueSeparator);
					if (parts.length > 0) {
						number = AppUtils.parseHexOrSentinel(parts[0]);
						AppUtils.putIntIfChanged(context, prefix + "COLOR" + row + "NUM" + column, number);
						if (parts.length == 2) {
							number = AppUtils.parseHexOrSentinel(parts[1]);
							AppUtils.putIntIfChanged(context, prefix + "COLOR_TEXT" + row + "NUM" + column, number);
						}
					}
				}
				AppUtils.putStringIfChanged(context, prefix + "ACTION_ON" + row + "NUM" + column, preset[i][4]);

				// Entries with only five fields are plain action buttons and get no parameter
				// keys.
				if (!(preset[i].length > 5))
					;
				else
				if (preset[i][5].equals("_sw_")) {		// switch button
					// In a switch entry, field 6 is the off action, field 7 the on value and field
					// 8 the off value, so nine fields are needed. The AGC entry gives ACTION_OFF
					// "/ctrl?c=11", PARAM_VALUE "15", PARAM_VALUE_ACTION_OFF "0" and PARAM_RADIO
					// 3; an empty field 7 skips the parameter keys.
					AppUtils.putIntIfChanged(context, prefix + "TYPE_BUTTON_SWITCH" + row + "NUM" + column, 1);
					AppUtils.putStringIfChanged(context, prefix + "ACTION_OFF" + row + "NUM" + column, preset[i][6]);
					String paramValue = preset[i][7];
					if (paramValue.length() > 0) {
						AppUtils.putIntIfChanged(context, prefix + "PARAM_CHECK" + row + "NUM" + column, 1);
						AppUtils.putIntIfChanged(context, prefix + "PARAM_RADIO" + row + "NUM" + column, 3);
						AppUtils.putStringIfChanged(context, prefix + "PARAM_VALUE" + row + "NUM" + column, paramValue);
						AppUtils.putStringIfChanged(context, prefix + "PARAM_VALUE_ACTION_OFF" + row + "NUM" + column, preset[i][8]);
					}
				} else
				if (preset[i][5].equals("_p_")) {			// parameter
					// In a parameter entry, field 6 is PARAM_RADIO, field 7 is PARAM, and fields 8
					// to 10 are min, max and step, which must all be present once field 8 is. The
					// VOL entry gives radio 0, PARAM "16", min 0, max 40 and step 1, while Search
					// stores only radio 4.
					AppUtils.putIntIfChanged(context, prefix + "PARAM_CHECK" + row + "NUM" + column, 1);
					number = AppUtils.parseIntOrSentinel(preset[i][6]);
					AppUtils.putIntIfChanged(context, prefix + "PARAM_RADIO" + row + "NUM" + column, number);

					if (preset[i].length > 7) {
						AppUtils.putStringIfChanged(context, prefix + "PARAM" + row + "NUM" + column, preset[i][7]);
						if (preset[i].length > 8) {
							number = AppUtils.parseIntOrSentinel(preset[i][8]);
							AppUtils.putIntIfChanged(context, prefix + "PARAM_MIN" + row + "NUM" + column, number);	// min
							number = AppUtils.parseIntOrSentinel(preset[i][9]);
							AppUtils.putIntIfChanged(context, prefix + "PARAM_MAX" + row + "NUM" + column, number);	// max
							number = AppUtils.parseIntOrSentinel(preset[i][10]);
							AppUtils.putIntIfChanged(context, prefix + "PARAM_STEP" + row + "NUM" + column, number);	// step
						}
					}
				} else {
					// Any other field 5 is a fixed value sent with the action, stored with
					// PARAM_RADIO 3; e.g. V10 stores "10" and V- stores "*-2".
					AppUtils.putIntIfChanged(context, prefix + "PARAM_CHECK" + row + "NUM" + column, 1);
					AppUtils.putIntIfChanged(context, prefix + "PARAM_RADIO" + row + "NUM" + column, 3);
					AppUtils.putStringIfChanged(context, prefix + "PARAM_VALUE" + row + "NUM" + column, preset[i][5]);
				}
				column++;
			}
			// The last row's count is written after the loop, since no later row change triggers
			// it; e.g. the simple preset ends with NUM_COL2=4.
			AppUtils.putIntIfChanged(context, prefix + "NUM_COL" + row, column);
		}
		return rowPointers.split(",");
	}
}
