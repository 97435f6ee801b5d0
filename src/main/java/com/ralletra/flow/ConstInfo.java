/*
 * Preference keys and ad identifiers; FlowTapActivity reads KEY_PLAY_COUNTER and
 * KEY_GAMEAD_NOTSHOW_COUNTER from SLDemoApplication.mBaseSettings to decide when the poster splash
 * appears.
 */
package com.ralletra.flow;

public interface ConstInfo {

	public static final String PREFER_KEY = "com.ralletra.flow";
	public static final String KEY_PLAY_COUNTER = "playCounter";
	public static final String AD_PID = "YOUR_AD_PUBLISHER_ID";
	public static final String KEY_AD_PID = "pId";

	public static final int    GAMEAD_ID				= 2019; //广告id
	public static final String GAME_SID				= "FlowTap";//游戏标识
	public static final String PREFERENCE_KEY 		= "com.ralletra.flow.key";
	public static final String PREFERENCE_KEY_SOUNDS 		= "sounds";
	public static final String PREFERENCE_KEY_VIBRATE 		= "vibrate";
	public static final String KEY_NOT_RATE_COUNTER = "flowtap_not_rate_counter";
	public static final String KEY_IS_RATE 			= "keyflowtap";
	/**
	 * Holds how many poster chances were skipped; FlowTapActivity reads it with -1 as the absent
	 * marker.
	 */
	public static final String KEY_GAMEAD_NOTSHOW_COUNTER="gamead_notshow_counter";
	
}
