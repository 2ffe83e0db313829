package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.microcadsystems.serge.audioplayer.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AppStartTest extends AppTestBase {
	@Test
	public void startShowsPlayerPageWithTheDevicesTrack() {
		startConnected();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		// Only the player layout exists by default, so there is one page, titled "PLAYER 1".
		assertEquals("PLAYER 1", pager.getAdapter().getPageTitle(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTAG).getVisibility());
		assertTrue(text(R.id.textTitle), text(R.id.textTitle).contains("Morning Light"));
		assertEquals("VOL: 16", text(R.id.textVol));
		assertEquals("STOP", text(R.id.textPlayPause));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void eachPageReadsItsOwnLayoutOnAnyScreen() {
		// Page 0 is layout 1 with a stored button, page 1 is layout 3 of type 1 (no player tab)
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TAB_LAYOUT_ROW_POINTER_STRING", "1,3")
				.putInt("TAB_LAYOUT_TYPE3NUM0", 1).putString("BUTTON_GROUP_1_ROW_POINTER_STRING", "0")
				.putInt("BUTTON_GROUP_1_NUM_COL0", 1).putString("BUTTON_GROUP_1_NAME0NUM0", "Mine").commit();
		start();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// "Mine" is the stored name of button group 1's only button, so finding it shows that page
		// 0 read its own layout.
		assertNotNull(button("Mine"));
	}
}
