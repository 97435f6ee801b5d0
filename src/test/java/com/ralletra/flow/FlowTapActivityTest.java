/*
 * Checks each call the game's script makes into FlowTapActivity, from banners and posters to
 * sharing, rating and more games. Each test runs the call, lets the main looper carry out what it
 * posts, and reads the activity it started or the views it changed. launch is shared with the
 * other test classes. The application sets up SLDemoApplication.mBaseSettings before each test, so
 * preferences written before launch are what the activity reads.
 */
package com.ralletra.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowTapActivityTest {
	private FlowTapActivity activity;

	/** Launches the app as Android does, through the manifest's launcher. */
	static FlowTapActivity launch() {
		// Going through getLaunchIntentForPackage also checks that the manifest's launcher names
		// FlowTapActivity; setup then takes the activity through create, start and resume.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralletra.flow");
		assertEquals(FlowTapActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(FlowTapActivity.class, launcher).setup().get();
	}

	/** Makes a call as the game's script does and lets the handler carry it out. */
	private Intent call(Runnable gameCall) {
		gameCall.run();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the next queued intent, or null when the call started nothing, and removes it so
		// later calls see only their own.
		return shadowOf(activity).getNextStartedActivity();
	}

	private ViewGroup bannerContainer() {
		// Child 0 of the content frame is the game's view, and the banner container is expected
		// after it at index 1.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	private AdView banner(int rule) {
		ViewGroup layout = (ViewGroup) bannerContainer().getChildAt(0);
		// The rule passed in, top or bottom, must be set on the layout that holds the banner.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRule(rule));
		return (AdView) layout.getChildAt(0);
	}

	@Test
	public void launchShowsTheGameUnderTheApplication() {
		activity = launch();
		assertTrue(activity.getApplication() instanceof SLDemoApplication);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).isShown());
		assertTrue(FlowTapActivity.mHandler != null);
	}

	@Test
	public void startAdShowsBannerAtTopOrBottom() {
		activity = launch();
		call(() -> activity.StartAd(1));
		AdView top = banner(RelativeLayout.ALIGN_PARENT_TOP);
		assertEquals(ConstInfo.AD_PID, top.getText().toString());
		call(() -> activity.StartAd(2));
		AdView bottom = banner(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Each position gets its own AdView: showing the bottom one hides the top one, and asking
		// for the top again reuses the same view and hides the bottom.
		assertNotSame(top, bottom);
		assertEquals(View.INVISIBLE, top.getVisibility());
		call(() -> activity.StartAd(1));
		assertSame(top, banner(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
	}

	@Test
	public void endAdHidesTheLastBannerAndEmptiesContainers() {
		activity = launch();
		call(() -> activity.StartAd(2));
		AdView bottom = banner(RelativeLayout.ALIGN_PARENT_BOTTOM);
		call(() -> activity.EndAd());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		// EndAd hides the banner and detaches it, leaving the container empty.
		assertNull(bottom.getParent());
		assertEquals(0, bannerContainer().getChildCount());
	}

	@Test
	public void settingsGiveTheAdUnitAndCountPlays() {
		SLDemoApplication.mBaseSettings.edit().putString(ConstInfo.KEY_AD_PID, "stored-unit").commit();
		activity = launch();
		call(() -> activity.StartAd(2));
		assertEquals("stored-unit", banner(RelativeLayout.ALIGN_PARENT_BOTTOM).getText().toString());
		// The application's startup already counted one play; calling onCreate again gives 1 + 1 =
		// 2.
		assertEquals(1, SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_PLAY_COUNTER, 0));
		activity.getApplication().onCreate();
		assertEquals(2, SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_PLAY_COUNTER, 0));
	}

	@Test
	public void startGameAdShowsThePosterOnceInEightCalls() throws Exception {
		GameAdTest.deliver(null);
		activity = launch();
		for (int i = 1; i < 8; i++) {
			// With the play counter at 1, the first seven calls start nothing, the eighth starts
			// the poster and the ninth starts nothing again.
			assertNull(call(() -> activity.StartGameAd()));
		}
		Intent poster = call(() -> activity.StartGameAd());
		assertEquals(AdSplash.class.getName(), poster.getComponent().getClassName());
		assertFalse(poster.getBooleanExtra(AdSplash.GAMEAD_DIALOG_EXIT, true));
		assertNull(call(() -> activity.StartGameAd()));
	}

	@Test
	public void startGameAdAtOnceForPlayersAndKeepsCountingWithoutPoster() throws Exception {
		SLDemoApplication.mBaseSettings.edit().putInt(ConstInfo.KEY_PLAY_COUNTER, 2).commit();
		activity = launch();
		// With the counter at 2, the first call finds no delivery, starts nothing and stores 9 as
		// the not-shown count; once the files exist, the next call starts the poster and stores 0.
		assertNull(call(() -> activity.StartGameAd()));
		assertEquals(9, SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_GAMEAD_NOTSHOW_COUNTER, -1));
		GameAdTest.deliver(null);
		assertEquals(AdSplash.class.getName(), call(() -> activity.StartGameAd()).getComponent().getClassName());
		assertEquals(0, SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_GAMEAD_NOTSHOW_COUNTER, -1));
	}

	@Test
	public void exitPromoFinishesTheGameWhenItCloses() {
		activity = launch();
		Intent exit = call(() -> activity.adsplashActivty());
		// Unlike the poster, the exit promo carries no extras, and closing it also finishes the
		// game.
		assertNull(exit.getExtras());
		AdSplash splash = Robolectric.buildActivity(AdSplash.class, exit).setup().get();
		splash.findViewById(R.id.btn_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesOpensTheWebPageOrTheMarket() throws Exception {
		activity = launch();
		Intent market = call(() -> activity.gaShowMoreGame());
		// Without a delivery the link is GameAd's market search. The sample's "more" line is an
		// http address, so isCallWebView sends it to AdWebMoreGame.
		assertEquals("market://search?q=pub:Ralletra", market.getDataString());
		GameAdTest.deliver(null);
		Intent web = call(() -> activity.gaShowMoreGame());
		assertEquals(AdWebMoreGame.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost/moregames?p=com.ralletra.flow", web.getStringExtra(AdWebMoreGame.ADWEB_URL_KEY));
	}

	@Test
	public void shareAppOffersTheMarketPage() {
		activity = launch();
		Intent chooser = call(() -> activity.ShareApp());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("market.android.com/details?id=com.ralletra.flow"));
	}

	@Test
	public void rateOpensTheMarketPageAndSurvivesNoMarket() {
		activity = launch();
		Intent rate = call(() -> assertTrue(activity.StartRateDlg(0)));
		assertEquals("market://details?id=com.ralletra.flow", rate.getDataString());
		// With checkActivities on, Robolectric refuses intents that no activity handles, as on a
		// device without a market app; StartRateDlg must get through that and start nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(call(() -> activity.StartRateDlg(0)));
	}
}
