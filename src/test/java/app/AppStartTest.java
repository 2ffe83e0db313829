package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.microcadsystems.serge.audioplayer.R;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
	@Test
	public void startShowsPlayerPageWithTheDevicesTrack() {
		startConnected();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("PLAYER 1", pager.getAdapter().getPageTitle(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTAG).getVisibility());
		assertTrue(text(R.id.textTitle), text(R.id.textTitle).contains("Morning Light"));
		assertEquals("VOL: 16", text(R.id.textVol));
		assertEquals("STOP", text(R.id.textPlayPause));
	}
}
