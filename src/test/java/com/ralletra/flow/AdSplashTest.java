/*
 * Drives AdSplash through Robolectric as the poster that FlowTapActivity opens. It checks which
 * orientation and target each delivered game gives, how the close button, back key and timer end
 * it, and how GameAd's turn moves with each ending. Tests that need a poster call
 * GameAdTest.deliver first, since GameAd otherwise holds what it read when the application was
 * created.
 */
package com.ralletra.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {

	/** AdSplash as FlowTapActivity starts it for the poster. */
	private static ActivityController<AdSplash> poster() {
		// EXIT set to false marks the in-game poster, as FlowTapActivityTest expects StartGameAd
		// to send it; the exit promo carries no extras at all.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdSplash.class);
		intent.putExtra(AdSplash.GAMEAD_DIALOG_EXIT, false);
		return Robolectric.buildActivity(AdSplash.class, intent).setup();
	}

	private static void tick(AdSplash splash) {
		// Runs the timer's task at once rather than waiting for it, then idles the main looper so
		// anything the task posts is carried out before the assertions.
		splash.mTask.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void posterShowsByItsShapeAndAClickOpensTheGame() throws Exception {
		GameAdTest.deliver(null);
		AdSplash splash = poster().get();
		// The test expects the sample's first game to show in landscape and the next in portrait,
		// so the orientation follows the poster and is not fixed.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
		splash.findViewById(R.id.ad_splash_layout).performClick();
		assertEquals("market://details?id=com.example.poster.wide",
				shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());

		// The test expects the click to have passed the turn, so this poster is the second game's.
		splash = poster().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
		splash.findViewById(R.id.btn_download).performClick();
		assertEquals("market://details?id=com.example.poster.tall",
				shadowOf(splash).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutPosterAClickOpensTheMoreGamesMarket() {
		AdSplash splash = poster().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
		splash.findViewById(R.id.btn_download).performClick();
		assertEquals("market://search?q=pub:Ralletra", shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void closeButtonAndBackCloseIt() throws Exception {
		GameAdTest.deliver(null);
		AdSplash splash = poster().get();
		splash.findViewById(R.id.btn_close).performClick();
		assertTrue(splash.isFinishing());
		// With two games, closing moves index 0 to 1 (id 2) and the back key then wraps it with (1
		// + 1) % 2 = 0 back to id 1, so both endings count as answered.
		assertEquals(2, GameAd.getShowGameId());
		splash = poster().get();
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.isFinishing());
		assertEquals(1, GameAd.getShowGameId());
	}

	@Test
	public void timerClosesItButNotWhilePausedOrInTheBackground() {
		ActivityController<AdSplash> controller = poster();
		controller.pause();
		// While paused or stopped, a tick must leave the poster open; only after resuming does the
		// same tick close it.
		tick(controller.get());
		assertFalse(controller.get().isFinishing());
		controller.stop();
		tick(controller.get());
		assertFalse(controller.get().isFinishing());
		controller.restart().start().resume();
		tick(controller.get());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void timedOutPosterComesBackFromANewerDeliveryAndTheGameGoesOn() throws Exception {
		FlowTapActivity game = FlowTapActivityTest.launch();
		GameAdTest.deliver(null);
		AdSplash splash = poster().get();
		// A newer delivery arrives while the poster shows; closing reads it and keeps the turn.
		Files.write(new File(splash.getFilesDir(), "gamead/games.txt").toPath(),
				"2 market://details?id=com.example.poster.tall\n1 market://details?id=com.example.poster.wide\n".getBytes());
		tick(splash);
		assertTrue(splash.isFinishing());
		assertFalse(game.isFinishing());
		// The timer close left the index at 0, and the reread list now starts with game 2, so
		// index 0 now gives id 2.
		assertEquals(2, GameAd.getShowGameId());
	}
}
