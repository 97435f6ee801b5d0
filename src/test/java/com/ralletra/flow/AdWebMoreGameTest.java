/*
 * Follows gaShowMoreGame from the game into AdWebMoreGame with the delivered "more" address. It
 * checks that the page loads, that a banner sits in ad_layout and that the back key closes the
 * screen.
 */
package com.ralletra.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebMoreGameTest {

	@Test
	public void showsTheBannerAboveThePageAndBackClosesIt() throws Exception {
		GameAdTest.deliver(null);
		FlowTapActivity game = FlowTapActivityTest.launch();
		game.gaShowMoreGame();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Robolectric records the started intent without launching it, so the test hands it to a
		// new AdWebMoreGame itself.
		AdWebMoreGame web = Robolectric.buildActivity(AdWebMoreGame.class, intent).setup().get();
		assertEquals("http://localhost/moregames?p=com.ralletra.flow",
				shadowOf((WebView) web.findViewById(R.id.ad_webview)).getLastLoadedUrl());
		AdView banner = (AdView) ((ViewGroup) web.findViewById(R.id.ad_layout)).getChildAt(0);
		// AdView.loadAd sets the unit id as the banner text, so AD_PID here means no KEY_AD_PID
		// was stored.
		assertEquals(ConstInfo.AD_PID, banner.getText().toString());
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(web.isFinishing());
	}
}
