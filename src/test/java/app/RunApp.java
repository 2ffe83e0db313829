/*
 * Runs the app once under Robolectric with native graphics and reports what it shows. The device
 * address and port are stored in default preferences before MainActivity is built, so they are in
 * place when it starts. The main looper is then idled in 50 ms steps until a reply and the button
 * rows have arrived. It prints the page title, the visible player texts, each button row and the
 * known devices, then draws the window to target/app.png. Last it destroys the activity and builds
 * a new DeviceManager to count the devices kept across a restart.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.config.PlaceholderFragment;
import app.config.PlayerDisplay;
import app.device.DeviceManager;
import com.microcadsystems.serge.audioplayer.MainActivity;
import com.microcadsystems.serge.audioplayer.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the device stand-in on 127.0.0.1 (port: -Dstub.port,
 * 4210), prints what the player page shows and writes target/app.png. Run by run.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		// Integer.getInteger falls back to 4210 when the stub.port property is unset or is not a
		// number.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("BROADCAST_ADDRESS", "127.0.0.1").putInt("UDP_PORT", Integer.getInteger("stub.port", 4210)).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ViewGroup buttons = activity.findViewById(R.id.layoutButtons);
		// Sleeping gives the receiving thread time, and idle runs the UI work it posted. The loop
		// stops early once row 19 holds text and buttons exist. After 100 tries (about 5 s) it
		// goes on anyway, so the output can show an empty page.
		for (int i = 0; i < 100 && (PlayerDisplay.stateTable[19][3].isEmpty() || buttons.getChildCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Page: " + ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
		int[] texts = {R.id.textTrack, R.id.textArtist, R.id.textAlbum, R.id.textTitle, R.id.textFile, R.id.textCurrentTimePos,
				R.id.textPlayPause, R.id.textTimeLength, R.id.textInput, R.id.textVol, R.id.textAgc, R.id.textEq, R.id.textBal};
		for (int id : texts) {
			TextView view = activity.findViewById(id);
			// isShown also skips views whose parent is hidden, such as layouts set to GONE for the
			// current input.
			if (view.isShown() && view.getText().length() > 0)
				System.out.println("  " + view.getText().toString().trim());
		}
		for (int r = 0; r < buttons.getChildCount(); r++) {
			StringBuilder row = new StringBuilder("  [");
			ViewGroup line = (ViewGroup) buttons.getChildAt(r);
			for (int c = 0; c < line.getChildCount(); c++)
				row.append(c > 0 ? "] [" : "").append(((TextView) line.getChildAt(c)).getText());
			System.out.println(row.append("]"));
		}
		for (DeviceManager.Device device : PlaceholderFragment.deviceManager.devices)
			System.out.println("Devices info: " + device.name + " " + device.mac + " " + device.ip);

		View window = activity.getWindow().getDecorView();
		// createBitmap throws if the window has not been laid out and its width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/app.png")) {
			// The quality argument has no effect for PNG, which is lossless. If the target folder
			// does not exist, FileOutputStream throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/app.png");

		controller.pause().stop().destroy();
		// The device list is read right after construction, so the saved devices must be loaded by
		// the constructor. Its worker and socket are shut at once because only that list is
		// wanted.
		DeviceManager restarted = new DeviceManager(RuntimeEnvironment.getApplication(), "DevCode_Frta5Gfc_PLAYER");
		restarted.worker.stop();
		restarted.socket.close();
		System.out.println("After a restart, saved devices: " + restarted.devices.size());
	}
}
