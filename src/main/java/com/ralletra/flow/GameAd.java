package com.ralletra.flow;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Client of the game-ad service, which delivers its promos as files in the folder gamead:
 * games.txt lists one game a line, "<id> <link>", in the order that they take turns, and an
 * optional line "more <web address>"; <id>.png is that game's poster.
 */
public class GameAd {
	private static File					mDir;
	private static ArrayList<Integer>	mGameIds = new ArrayList<Integer>();
	private static ArrayList<String>	mGameUrls = new ArrayList<String>();
	private static String				mMoreGameWebUrl = "";
	private static int					mCurrent = 0;
	private static boolean				mIsAnswered = false;

	/**
	 * Only init sets the folder, so reset and the poster paths need it to have run first. The turn
	 * starts at the first game with no answer pending.
	 */
	public static void init(Context context) {
		mDir = new File(context.getFilesDir(), "gamead");
		mCurrent = 0;
		mIsAnswered = false;
		reset();
	}

	/**
	 * Reads the folder again; the turn stays where it still fits the list.
	 */
	public static void reset() {
		// Cleared first, so a missing or unreadable games.txt leaves no games and an empty more
		// address.
		mGameIds.clear();
		mGameUrls.clear();
		mMoreGameWebUrl = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(mDir, "games.txt")));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// A blank line splits to one word and is skipped. Words after the second are
					// ignored.
					String[] words = line.trim().split("\\s+");
					if (words.length < 2) {
						continue;
					}
					if (words[0].equals("more")) {
						mMoreGameWebUrl = words[1];
					}
					else {
						mGameIds.add(Integer.parseInt(words[0]));
						mGameUrls.add(words[1]);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) { // no delivery: no game ad
		}
		// The turn survives a reread only while it still fits. For example, turn 1 with two games
		// becomes 0 when the new list has one game or none.
		if (mCurrent >= mGameIds.size()) {
			mCurrent = 0;
		}
	}

	public static boolean checkShowGameAd() {
		// The empty check must come first, since getShowGameId throws on an empty list. A game
		// whose poster file is missing also gives false.
		return !mGameIds.isEmpty() && new File(getLocalImgFullNameById(getShowGameId())).isFile();
	}

	public static int getShowGameId() {
		return mGameIds.get(mCurrent);
	}

	public static String getShowGameUrl() {
		return mGameUrls.get(mCurrent);
	}

	public static String getLocalImgFullNameById(int id) {
		return new File(mDir, id + ".png").getPath();
	}

	public static void doGameAdClick() {
		mIsAnswered = true;
	}

	/**
	 * The promo closed: an answered one passes the turn to the next game, one closed by the timer
	 * alone stays current.
	 */
	public static void end() {
		if (mIsAnswered && !mGameIds.isEmpty()) {
			// The guard keeps the modulo off zero. For example, with two games, turn 1 wraps to 0.
			mCurrent = (mCurrent + 1) % mGameIds.size();
		}
		// An answer counts for one close only.
		mIsAnswered = false;
	}

	public static String getMoreGameWebUrl() {
		return mMoreGameWebUrl;
	}

	/**
	 * Only http and https addresses give true. A market link or an empty string gives false.
	 */
	public static boolean isCallWebView(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	public static String getMoreGameUrl() {
		return "market://search?q=pub:Ralletra";
	}
}
