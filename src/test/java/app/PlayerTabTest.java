/*
 * Drives the full activity against a running device through helpers from AppTestBase, with stub
 * giving the device's current fields. Each test clicks buttons that the loaded preset created, or
 * menu items, then answers any dialog. Sends and replies do not finish within the click, so each
 * test polls with waitFor until the page or the device has changed. The expected buttons and
 * values come from the same preset data that PlayerDisplayTest checks.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.config.PlaceholderFragment;
import app.util.AppUtils;
import com.microcadsystems.serge.audioplayer.R;

import org.junit.Test;

public class PlayerTabTest extends AppTestBase {
	@Test
	public void theDevicesPlayerTypeBringsItsPresetsButtons() {
		startConnected();
		// There are 12 rows from the preset. SSM Default belongs to that preset and Playlist SORT
		// does not.
		assertEquals(12, ((ViewGroup) activity.findViewById(R.id.layoutButtons)).getChildCount());
		assertNotNull(button("SSM Default"));
		assertNull(button("Playlist SORT"));
	}

	@Test
	public void volumeButtonsChangeTheDeviceAndThePage() {
		startConnected();
		click("V+");
		// The label changes only after the device replies, hence the poll. V+ steps the volume
		// from 16 to 18.
		waitFor(() -> text(R.id.textVol).equals("VOL: 18"));
		click("V10");
		waitFor(() -> text(R.id.textVol).equals("VOL: 10"));
		assertEquals(10, stub.volume);
	}

	@Test
	public void parameterDialogsSendTheChosenValue() {
		startConnected();
		click("VOL");
		// The dialog's view is a LinearLayout with the SeekBar as its second child. The bar starts
		// at the stored PARAM1NUM2 value.
		SeekBar seekBar = (SeekBar) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(1);
		assertEquals(16, seekBar.getProgress());
		seekBar.setProgress(25);
		ok();
		waitFor(() -> stub.volume == 25);
		// OK both sends 25 and writes it back into the preset's preference.
		assertEquals("25", AppUtils.getStringPrefOrEmpty(context, "BUTTON_GROUP_0_PARAM1NUM2"));
		click("#Track");
		((EditText) shadowOf(dialog()).getView()).setText("3");
		ok();
		// The 3 entered in the dialog is expected as stub.track 2, one lower.
		waitFor(() -> stub.track == 2);
	}

	@Test
	public void aSwitchSendsOnThenOff() {
		startConnected();
		click("AGC");
		// The first click sends 15 and renames the button AGC ON. The second sends 0 and renames
		// it AGC OFF.
		waitFor(() -> stub.agc == 15);
		click("AGC ON");
		waitFor(() -> stub.agc == 0);
		assertNotNull(button("AGC OFF"));
	}

	@Test
	public void anotherPresetFromTheConfigurationReplacesTheButtons() {
		startConnected();
		menu(R.id.menu_tab_configuration);
		// The fifth item makes the Sound Generator preset the default. Its NOISE button replaces
		// all earlier buttons.
		assertEquals("Set Default - Player: Sound Generator", shadowOf(dialog()).getItems()[4]);
		shadowOf(dialog()).clickOnItem(4);
		waitFor(() -> button("NOISE") != null);
		assertNull(button("SSM Default"));
	}

	@Test
	public void editModeRenamesAButtonInsteadOfSending() {
		startConnected();
		menu(R.id.menu_edit_mode);
		// The count is taken before the click, to prove that an edit-mode click sends nothing.
		int sent = stub.commands;
		click("Next");
		LinearLayout editor = (LinearLayout) shadowOf(dialog()).getView();
		((EditText) editor.getChildAt(0)).setText("Skip");
		ok();
		assertNotNull(button("Skip"));
		assertEquals(sent, stub.commands);
		// After the rename, the same button sends again on a normal click.
		click("Skip");
		waitFor(() -> stub.commands > sent);
	}

	@Test
	public void aRestartOrARotationKeepsThePresetsButtons() {
		startConnected();
		// A full destroy followed by a new start must rebuild the buttons from preferences.
		// recreate covers rotation and replaces the activity, so it is taken again from
		// controller.
		controller.pause().stop().destroy();
		start();
		assertNotNull(button("Next"));
		controller.recreate();
		activity = controller.get();
		assertNotNull(button("Next"));
	}

	@Test
	public void monitorsShowTheSendsAndTheStatusTable() {
		startConnected();
		click("V-");
		menu(R.id.menu_event_monitor);
		String events = shadowOf(dialog()).getMessage().toString();
		// Each send is listed as button name: command. V- sends c=4 with p=*-2.
		assertTrue(events, events.contains("V-: /ctrl?c=4&p=*-2"));
		menu(R.id.menu_status_monitor);
		String html = shadowOf((WebView) shadowOf(dialog()).getView()).getLastLoadData().data;
		// The status monitor loads the table that refreshDisplay builds into a WebView. The check
		// requires the last row and the table to be closed.
		assertTrue(html, html.contains("<td>81234</td><td>2</td><td>Power-on</td>") && html.endsWith("</tr></table>"));
		assertEquals(PlaceholderFragment.activeTab.events.size(), 1);
	}
}
