/*
 * Full-screen ad splash that shows a poster decoded from the local file GameAd names or, when
 * there is none, the plain layout linking to the more-games page, then closes itself. onCreate
 * picks the orientation, margins and click handlers, then schedules mTimer. After the delay, the
 * task posts to handler every 100 ms, and handler finishes only while the activity is resumed, so
 * a splash left in the background closes just after it returns. The close button, Back, content
 * clicks and the timer all end in finish(), which cancels the timer and, in exit mode, sends STATE
 * 5 to FlowTapActivity.mHandler so the main activity finishes too.
 */
package com.ralletra.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.Timer;
import java.util.TimerTask;

public class AdSplash extends Activity implements View.OnClickListener{
	/**
	 * Intent extra selecting exit mode; with no extras at all the splash defaults to exit mode,
	 * while extras lacking this key give false.
	 */
	public static final String	GAMEAD_DIALOG_EXIT = "Dialog_is_exit";

	/**
	 * True only between onResume and onPause; handler ignores timer ticks while it is false.
	 */
	private boolean				mIsRunning = false;
	/**
	 * True only once the poster bitmap has decoded; onClick uses it to choose the poster URL over
	 * the more-games URL.
	 */
	private boolean				mIsGameAd = false;
	private boolean				mIsAppExit;

	/**
	 * Captured in onCreate and swapped in place by resizeImageArea for portrait, so
	 * resizeImageArea must run only once.
	 */
	private int					mScreenWidth;
	private int					mScreenHeight;

	Timer						mTimer = new Timer();
	/**
	 * Runs on the timer thread, so it only posts a message; finish() then runs on the main thread
	 * that created handler.
	 */
	TimerTask					mTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	Handler						handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code is not checked; any tick finishes the activity once it is resumed.
			if (mIsRunning) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager windowmanager = (WindowManager) AdSplash.this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowmanager.getDefaultDisplay();

		// 取传入的值
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsAppExit = bundle.getBoolean(GAMEAD_DIALOG_EXIT, false);
		}
		else {
			mIsAppExit = true;
		}

		// Read before the orientation is requested, so these reflect the current orientation;
		// resizeImageArea swaps them for portrait.
		mScreenWidth = display.getWidth();// 取屏幕宽, 注意竖屏则小于mScreenHeight
		mScreenHeight = display.getHeight(); // 取屏幕高, 注意竖屏则大于mScreenWidth

		setContentView(R.layout.ad_splash);
		RelativeLayout imgLayout = (RelativeLayout) findViewById(R.id.ad_splash_layout);
		RelativeLayout imgBgLayout = (RelativeLayout) findViewById(R.id.ad_splash_bg);
		RelativeLayout imgBorderLayout = (RelativeLayout) findViewById(R.id.ad_splash_border);
		Button btnDownload = (Button) findViewById(R.id.btn_download);
		Button btnMoreGame2 = (Button) findViewById(R.id.btn_more2);
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				GameAd.doGameAdClick();
				finish();
			}
		});
		
		// 自动关闭前的显示时间
		int showDelayTime = 30 * 1000;
		if (mIsAppExit)
			showDelayTime = 40*1000;

		// Repeat period in ms; if the delay expires while paused, the next tick after resume
		// closes the splash within about 100 ms.
		int nTimerDuration = 100;
		
		boolean landscape = true;
		if (GameAd.checkShowGameAd()) {
			int nGameId = GameAd.getShowGameId();
			String strFileName = GameAd.getLocalImgFullNameById(nGameId);
			Bitmap tempBmp;

			Log.v("AdSplash", "show adsplash...imgFile=" + strFileName);

			try {
				tempBmp = BitmapFactory.decodeFile(strFileName);
				// decodeFile returns null for an unreadable file without throwing; then no
				// orientation is requested, landscape keeps its initial true and mIsGameAd stays
				// false.
				if (tempBmp != null) {
					mIsGameAd = true;
					int width, height;
					width = tempBmp.getWidth();
					height = tempBmp.getHeight();
					// A wider-than-tall poster forces landscape, anything else portrait; the flag
					// passed to resizeImageArea must match.
					if (width > height) { // 需要横屏显示
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						landscape = true;
					}
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						landscape = false;
					}
					
					BitmapDrawable gameImage = new BitmapDrawable(tempBmp);
					imgLayout.setBackgroundDrawable(gameImage);
					btnDownload.setVisibility(View.VISIBLE);
					btnMoreGame2.setVisibility(View.GONE);
					btnDownload.setOnClickListener(this);
					imgLayout.setOnClickListener(this);
				}
			} catch (Exception ex) { // image file error, set to android default style.
				mIsGameAd = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				landscape = false;
			}
		} 
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			landscape = false;
			mIsGameAd = false;
		}
		
		// Must follow the orientation choice, since landscape picks the margin set and portrait
		// swaps the stored screen sizes.
		resizeImageArea(imgLayout, imgBorderLayout, landscape);
		
		//没有游戏海报时，点击打开更多游戏
		if (!mIsGameAd) {
			showDelayTime = 20*1000;
			btnDownload.setVisibility(View.VISIBLE);
			btnMoreGame2.setVisibility(View.GONE);
			imgLayout.setOnClickListener(this);
			btnDownload.setOnClickListener(this);
		}
		
		// First tick after showDelayTime, e.g. 20000 ms without a poster, then one every
		// nTimerDuration ms.
		mTimer.schedule(mTask, showDelayTime, nTimerDuration);
	}

	/**
	 * Sets margins on the image layout and a slightly larger frame on the border layout. Top and
	 * bottom margins are fixed (landscape 57 and 77, portrait 90 each), and the side margin keeps
	 * the proportion to width that margin has to height. Example: a reading of 800x480 in
	 * landscape gives 67/480 = 0.1396 and marginW 111. Portrait swaps the same reading to 480 wide
	 * by 800 high, so 90/800 gives marginW 54.
	 */
	private void resizeImageArea(RelativeLayout imgLayout, RelativeLayout imgBorderLayout, boolean landscape) {
		int marginW, marginTop, marginBottom, swap;
		int margin;
		int borderSize = 3;
		
		float ratio = 0.0f;

		if (landscape) {
			margin = 67; // 上下预留
			marginTop = margin - 10; //上边少留10px
			marginBottom = margin + 10; //下边多留10px
		}
		else {
			swap = mScreenHeight;
			mScreenHeight = mScreenWidth;
			mScreenWidth = swap;
			margin = 90;
			marginTop = margin;
			marginBottom = margin;
		}
		ratio += (margin*1.0f)/mScreenHeight;
		marginW  = (int)(ratio*mScreenWidth);// 左右预留
		
		// 背景框
		LayoutParams borderLp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each border margin is borderSize smaller, so the border layout shows a 3-px frame around
		// the image; for 111, 57, 111, 77 it gets 108, 54, 108, 74.
		borderLp2.setMargins(marginW - borderSize, marginTop - borderSize, marginW - borderSize, marginBottom - borderSize);
		imgBorderLayout.setLayoutParams(borderLp2);
		// 图片
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp2.setMargins(marginW, marginTop, marginW, marginBottom);
		imgLayout.setLayoutParams(lp2);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		mIsRunning = false; // 显示广告时按Home,再次回到程序后
							// 保持显示广告至标志设成正常为止
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsRunning = true;
	}

	@Override
	public void finish() {
		// Nulling the timer makes a repeated finish() skip cancellation; the GameAd calls below
		// still run on every call.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		Log.v("AdSplash", "finish()....is call!");
		super.finish();

		//如果是游戏海报用作退出对话框，则通知主界面退出
		if (mIsAppExit) {
			GameAd.end();
			SendExitMessage();
		}
		else {
			GameAd.end();
			GameAd.reset();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back counts as a poster click before closing and is consumed, so the default Back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameAd.doGameAdClick();
			finish();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/**
	 * When GameAd.isCallWebView accepts the web URL, appends "?p=" plus the package name and opens
	 * it in AdWebMoreGame; otherwise it sends a VIEW intent for GameAd.getMoreGameUrl.
	 */
	private void gaShowMoreGame() {
		Intent intent = new Intent();
		
		String strUrl = GameAd.getMoreGameWebUrl();
		if (GameAd.isCallWebView(strUrl) ) {
			strUrl += "?p=" + getPackageName();
			
			intent.setClass(AdSplash.this, AdWebMoreGame.class);
			Log.v("MenuActivity", "url="+strUrl);
			intent.putExtra(AdWebMoreGame.ADWEB_URL_KEY, strUrl);
		}
		else {
			intent = new Intent("android.intent.action.VIEW",
					Uri.parse(GameAd.getMoreGameUrl()));
		}

		startActivity(intent);
	}

	private void SendExitMessage() {
		// Any exception, such as mHandler not yet being set, is swallowed and no exit message is
		// sent.
		try {
			Message msg = FlowTapActivity.mHandler.obtainMessage();
			Bundle bundle = new Bundle();

			bundle.putInt("STATE", 5);
			msg.setData(bundle);
			FlowTapActivity.mHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// In poster mode, the background, image and download button count a click and open
		// GameAd.getShowGameUrl. Without a poster they open the more-games URL and count no click.
		// A failed startActivity is ignored, and the splash still closes.
		if (mIsGameAd) {
			if ((id == R.id.ad_splash_bg) 	|| 
				(id == R.id.ad_splash_layout) 	|| 
				(id == R.id.btn_download)) {
				
				GameAd.doGameAdClick();
				try {
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse(GameAd.getShowGameUrl())));
				} catch (Exception ex) {}
				finish();
			} else if (id == R.id.btn_more2) {
				GameAd.doGameAdClick();
				gaShowMoreGame();
				finish();
			}
		}
		else {
			if ((id == R.id.ad_splash_bg) 	|| 
				(id == R.id.ad_splash_layout) 	|| 
				(id == R.id.btn_download)) {
				try {
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse(GameAd.getMoreGameUrl())));
				} catch (Exception ex) {}
				finish();
			} 
		}
	}

}
