/*
 * Shared constants: ad and game SDK identifiers, sound ids offset from SOUND_ID_BASE, music ids,
 * state codes and preference keys; as interface fields they are all implicitly public static
 * final.
 */
package com.ralletra.flow;

public interface BBConstants {
	//ad sdk
	String SL_APP_ID    = "YOUR_SL_APP_ID";	
	String SL_ADT_ID    = "YOUR_SL_ADT_ID";
	
	String SL_GAME_ID     = "YOUR_SL_GAME_ID";
	String SL_GAME_SECRET = "YOUR_SL_GAME_SECRET";
	
	//sound
    int SOUND_ID_BASE = 0;
    /**
     * Each drip id is SOUND_ID_BASE plus its number, so changing the base shifts the whole block.
     */
    int SOUND_ID_DRIP1 = (SOUND_ID_BASE + 1);
    int SOUND_ID_DRIP2 = (SOUND_ID_BASE + 2);
    int SOUND_ID_DRIP3 = (SOUND_ID_BASE + 3);
    int SOUND_ID_DRIP4 = (SOUND_ID_BASE + 4); 
    int SOUND_ID_DRIP5 = (SOUND_ID_BASE + 5); 
    int SOUND_ID_DRIP6 = (SOUND_ID_BASE + 6); 
    int SOUND_ID_GAMEOVER = (SOUND_ID_BASE + 7);
    int SOUND_ID_WELLDONE = (SOUND_ID_BASE + 8);
    int SOUND_ID_PRESS_BALL = (SOUND_ID_BASE + 9);
    int SOUND_ID_MAX = (SOUND_ID_BASE + 11);
    
    int MUSIC_ID_MENU = 1;
    int MUSIC_ID_GAME = 2;
    
    //state machine
    int PAUSE=0;
    int READY=1;
    int RUNNING=2;
    /**
     * FlowTapActivity's handler treats the literal 5 as finish, matching EXIT, but it compares
     * literals rather than these names.
     */
    int EXIT=5;
    int UPGRADE=4;
    
    //preference
    String KEY_CFG_EFFECT = "com.ralletra.flow.effect";
    /**
     * Each key repeats the KEY_CFG_BASE text by hand rather than deriving it.
     */
    String KEY_CFG_VIBRATE = "com.ralletra.flow.vibrate";
    String KEY_CFG_SOUND = "com.ralletra.flow.sound";
    String KEY_CFG_BEST = "com.ralletra.flow.best";
    String KEY_CFG_BASE = "com.ralletra.flow";
}
