package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.config.HelpButtonListener;
import app.config.PlaceholderFragment;
import app.config.PlayerDisplay;
import app.config.Tab;
import com.microcadsystems.serge.audioplayer.MainActivity;
import device.PlayerDeviceStub;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the device stand-in on 127.0.0.1 and points the app at it; the app's statics are reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context = RuntimeEnvironment.getApplication();
	protected PlayerDeviceStub stub;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startStub() throws Exception {
		// Static fields keep their values between tests, so each is put back here to the value a
		// fresh start would give.
		Tab.deviceIndex = -1;
		Tab.lastIndex = -1;
		HelpButtonListener.currentLayoutIndex = -1;
		PlaceholderFragment.deviceManager = null;
		PlaceholderFragment.activeTab = null;
		for (String[] row : PlayerDisplay.stateTable)
			row[3] = "";
		stub = new PlayerDeviceStub(0, "Player: AMPL-DAC Stereo");
		stub.start();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("BROADCAST_ADDRESS", "127.0.0.1")
				.putInt("UDP_PORT", stub.socket.getLocalPort()).commit();
	}

	@After
	public void stopAll() {
		if (controller != null && PlaceholderFragment.deviceManager != null)
			controller.pause();
		stub.close();
	}

	protected MainActivity start() {
		// setup runs create, start and resume, so the activity is on screen when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return activity = controller.get();
	}

	/** Starts the app and waits until the stand-in's state is on the page. */
	protected MainActivity startConnected() {
		start();
		waitFor(() -> !PlayerDisplay.stateTable[19][3].isEmpty() && button("Next") != null);
		return activity;
	}

	protected void waitFor(BooleanSupplier condition) {
		// At most 100 rounds of 50 ms, about 5 seconds in all, before the test fails.
		for (int i = 0; i < 100; i++) {
			// Idling first lets replies that were posted to the main thread update the page before
			// the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the test then fails as timed out.
				break;
			}
		}
		fail("timed out");
	}

	protected void menu(int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Button button(String name) {
		return (Button) find(activity.getWindow().getDecorView(), name);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static View find(View view, String text) {
		// Depth-first search from the given view; the first Button whose whole text matches is
		// returned.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected void ok() {
		// Clicks the positive button of the newest dialog, then runs the work it posted.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(String name) {
		button(name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
