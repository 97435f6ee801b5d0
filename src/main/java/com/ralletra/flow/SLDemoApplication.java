package com.ralletra.flow;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The app's Application: opens the settings, counts each start of the app as a play and starts
 * the game-ad client.
 */
public class SLDemoApplication extends Application {
	public static SharedPreferences mBaseSettings;

	@Override
	public void onCreate() {
		super.onCreate();
		mBaseSettings = getSharedPreferences(ConstInfo.PREFER_KEY, MODE_PRIVATE);
		int nPlayCounter = mBaseSettings.getInt(ConstInfo.KEY_PLAY_COUNTER, 0);
		// Application.onCreate runs once per process, so each process start adds one. commit
		// writes before GameAd and the activities read the settings.
		mBaseSettings.edit().putInt(ConstInfo.KEY_PLAY_COUNTER, nPlayCounter + 1).commit();
		GameAd.init(this);
	}

	/**
	 * The banner's ad unit id: the stored one, else AD_PID.
	 */
	public static String getCurrentAdPid() {
		// AD_PID applies only while no unit id is stored.
		return mBaseSettings.getString(ConstInfo.KEY_AD_PID, ConstInfo.AD_PID);
	}
}
