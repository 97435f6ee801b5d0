/*
 * Checks GameAd's turn and poster rules against the sample delivery, which deliver copies into the
 * app's files folder before rereading it.
 */
package com.ralletra.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAdTest {

	/** Puts the sample delivery of stubs/gamead in the app's folder, with games.txt replaced when given. */
	static void deliver(String gamesTxt) throws IOException {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gamead");
		dir.mkdirs();
		// The path resolves against the working directory, so the sample folder is found only when
		// tests run from the project root.
		for (File file : new File("stubs/gamead").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		if (gamesTxt != null) {
			Files.write(new File(dir, "games.txt").toPath(), gamesTxt.getBytes());
		}
		GameAd.reset();
	}

	@Test
	public void onlyAnsweredPromosPassTheTurnOnceAndResetStartsOverWhenItNoLongerFits() throws IOException {
		deliver(null);
		GameAd.end();
		// Ending without a click keeps index 0. A click followed by two ends moves to index 1 only
		// once, since the first end clears mIsAnswered.
		assertEquals(1, GameAd.getShowGameId());
		GameAd.doGameAdClick();
		GameAd.end();
		GameAd.end();
		assertEquals(2, GameAd.getShowGameId());
		deliver("1 market://details?id=com.example.poster.wide\n");
		// The one-line list leaves index 1 out of range, so reset sets it back to 0; with no
		// "more" line, the web address stays as reset cleared it.
		assertEquals(1, GameAd.getShowGameId());
		assertEquals("", GameAd.getMoreGameWebUrl());
	}

	@Test
	public void noGameAdWithoutDeliveryOrPoster() throws IOException {
		assertFalse(GameAd.checkShowGameAd());
		deliver("3 market://details?id=com.example.noposter\n1 market://details?id=com.example.poster.wide\n");
		// Game 3 is current, but no 3.png is expected, so no poster shows until a click and end
		// pass the turn to game 1.
		assertFalse(GameAd.checkShowGameAd());
		GameAd.doGameAdClick();
		GameAd.end();
		assertTrue(GameAd.checkShowGameAd());
	}
}
