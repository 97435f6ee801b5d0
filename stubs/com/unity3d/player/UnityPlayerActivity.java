package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity engine's host activity, which is not rebuilt here: one plain view shows
 * in place of the game.
 */
public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No UnityPlayer is created here.
		View gameView = new View(this);
		gameView.setBackgroundColor(Color.rgb(0x20, 0x60, 0x30));
		setContentView(gameView);
	}
}
