/*
 * Unity player activity that owns the banner ads and launches the ad, share and rating screens.
 * Each public entry point only posts a message with a STATE code to the static mHandler, whose
 * handleMessage on the main thread calls the matching private worker. Entries may be called from
 * any thread, but onCreate must have set mHandler first. Banners sit in one overlay RelativeLayout
 * that is added once and refilled per request. The poster splash is gated by a persisted counter,
 * and STATE 5 from AdSplash finishes this activity.
 */
package com.ralletra.flow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayerActivity;

public class FlowTapActivity extends UnityPlayerActivity { 

	/**
	 * Static so AdSplash can post to it; reassigned on each onCreate.
	 */
	public static Handler mHandler;
	/**
	 * Added to the content view on the first DealStartAd and only cleared afterwards, so repeated
	 * calls never stack overlays.
	 */
	private RelativeLayout relout = null;
	private LinearLayout layout = null;
	/**
	 * Each is created and loaded once, lazily; later calls reuse and re-parent the same view.
	 */
	private AdView adViewTop = null;
	private AdView adViewBottom = null;
	private String adPid;
	
	/**
	 * Number of gameAdExec calls counted between poster showings.
	 */
	private final static int GAMEAD_SHOW_FREQ = 8; // 游戏海报显示频率
	
	/**
	 * -1 until the first DealStartAd; DealEndAd hides the top banner only when it is 1, and the
	 * bottom one otherwise.
	 */
	private int currentpos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CreateBaseView();
		mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// getInt yields 0 for a missing key, so a message without STATE matches no branch
            	// and is ignored.
            	int state = msg.getData().getInt("STATE");
            	if(state==1)
            	{
            		int posset = msg.getData().getInt("DISPLAY");
            		DealStartAd(posset);
            	}
            	else if(state==2)
            	{
                	DealEndAd();
            	}
            	else if(state==3)
            	{
                	// No extras are passed, so AdSplash runs in exit mode and closing it finishes
                	// this activity.
                	startActivity(new Intent(FlowTapActivity.this, AdSplash.class));
            	}
            	else if(state==4)
            	{
            		gaDealShowMoreGame();
            	}
            	else if(state==5)
            	{
                	finish();
            	}
            	else if(state==6)
            	{
                	startShareActivity();            		
            	}
            	else if(state==7)
            	{
            		appStartRateActivity();
            	}
            	else if(state==8)
            	{
            		gameAdExec();
            	}
            }
        };
	}
	
	private void gaDealShowMoreGame() {
		Intent intent = new Intent();
		
		String strUrl = GameAd.getMoreGameWebUrl();
		if ( GameAd.isCallWebView(strUrl) ) {
			strUrl += "?p=" + getPackageName();
			intent.setClass( FlowTapActivity.this, AdWebMoreGame.class );
			Log.v("MenuActivity", "url="+strUrl);
			intent.putExtra(AdWebMoreGame.ADWEB_URL_KEY, strUrl);
		}
		else {
			intent = new Intent("android.intent.action.VIEW",
				Uri.parse(GameAd.getMoreGameUrl()));
		}
		startActivity(intent);
	}

	private void CreateBaseView()
	{
		// Read once here; banners created later use this cached id.
		adPid = SLDemoApplication.getCurrentAdPid();
	}
    public void StartAd(int pos){  
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();
	     
	    bundle.putInt("STATE", 1);
	    bundle.putInt("DISPLAY", pos);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}

    /**
     * pos 1 places the top banner, any other value the bottom one. The other banner is hidden, and
     * both containers are emptied before refilling. This detaches the reused AdView and layout
     * first, since Android rejects adding a view that already has a parent.
     */
    public void DealStartAd(int pos)
	{
		if(pos==1)
		{
			if(adViewBottom!=null)
			{
				adViewBottom.setVisibility(View.INVISIBLE);
			}
			if(adViewTop==null)
			{
				adViewTop = new AdView(this, AdSize.BANNER, adPid);
				AdRequest adReq = new AdRequest();
				adViewTop.loadAd(adReq);  
			}
			if(relout!=null)
			{
				relout.removeAllViews();  
			}
			else
			{
				relout = new RelativeLayout(this);
				addContentView(relout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
	       
			if(layout!=null)
			{
				layout.removeAllViews();
			}   
			else
			{
				layout = new LinearLayout(this); 
				layout.setOrientation(LinearLayout.VERTICAL);
			}
			RelativeLayout.LayoutParams rellp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
			rellp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rellp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relout.addView(layout, rellp); 
			layout.addView(adViewTop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// 显示广告条
			adViewTop.setVisibility(View.VISIBLE); 
		}
		else
		{
			if(adViewTop!=null)
			{
				adViewTop.setVisibility(View.INVISIBLE);
			}   
			if(adViewBottom==null)
			{
				adViewBottom = new AdView(this, AdSize.BANNER, adPid);
				AdRequest request = new AdRequest();
				adViewBottom.loadAd(request); 
			}
			if(relout!=null)
			{
				relout.removeAllViews(); 
			}
			else
			{
				relout = new RelativeLayout(this); 
				addContentView(relout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}			
	        if(layout!=null)
	        {
	        	layout.removeAllViews();
	        }   
	        else
	        {
	        	layout = new LinearLayout(this); 
	        	layout.setOrientation(LinearLayout.VERTICAL);
	        }
	        RelativeLayout.LayoutParams rellp = new RelativeLayout.LayoutParams(
	        	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
	        rellp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        rellp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        relout.addView(layout, rellp);
	        layout.addView(adViewBottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	        //显示广告条  
	        adViewBottom.setVisibility(View.VISIBLE); 
		}
		// Remembered so DealEndAd knows which banner to hide.
		currentpos=pos;
	}
    
    public void EndAd(){  
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();
	    bundle.putInt("STATE", 2);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
    
	public void adsplashActivty(){  		
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();
	    bundle.putInt("STATE", 3);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	
	public void gaShowMoreGame(){  		
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();
	    bundle.putInt("STATE", 4);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	
    public void ShareApp(){  
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();	     
	    bundle.putInt("STATE", 6);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
	private void startShareActivity() { 
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share Game");
		// The shared text ends with a store link built from this package name.
		intent.putExtra(Intent.EXTRA_TEXT, "I enjoy this game 'Light Up', https://market.android.com/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Complete action using"));
	}   
	/**
	 * Score is not used; true is returned as soon as the message is posted, before the store page
	 * opens.
	 */
	public boolean StartRateDlg(int Score){	
    	Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();	     
	    bundle.putInt("STATE", 7);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	    return true;
	}
	private void appStartRateActivity() {  
	    String url = "market://details?id=" + getPackageName();
	    Intent intent = new Intent( "android.intent.action.VIEW", Uri.parse(url));   
	    // Failures such as no app handling the market scheme are ignored.
	    try {    
	    	startActivity(intent);    
	    }
	    catch(Exception e) {    
	    }
	}
	
    /**
     * Hides and detaches the banners but keeps the AdView objects for the next DealStartAd.
     */
    public void DealEndAd()
    {
    	if(currentpos==1){
    		if(adViewTop!=null)
    		{
    			adViewTop.setVisibility(View.INVISIBLE);
    		}
    	}
    	else{
    		if(adViewBottom!=null)
    		{
    			adViewBottom.setVisibility(View.INVISIBLE);
    		}
    	}

        if(layout!=null)
        {
        	layout.removeAllViews();
        }    
        if(relout!=null)
        {
        	relout.removeAllViews(); 
        }
    }
    
    public void StartGameAd(){  
	    Message msg = mHandler.obtainMessage();
	    Bundle bundle = new Bundle();
	    bundle.putInt("STATE", 8);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	}
    
    /**
     * Raises the persisted counter and tries the poster once it reaches GAMEAD_SHOW_FREQ. Example:
     * stored 6 becomes 7 and is saved. Stored 7 becomes 8; if GameAd.checkShowGameAd allows a
     * poster, it is shown and 0 is saved. Otherwise 8 is saved, and the next call tries again at
     * 9.
     */
    private void gameAdExec() {
    	int notShowCounter = gameAdGetNotShowCounter();
    	++notShowCounter;
    	if (notShowCounter >= GAMEAD_SHOW_FREQ) {
	        if (gameAdInstall()) {
	        	notShowCounter = 0;
	        }
    	}
    	
        gameAdUpdateNotShowCounter(notShowCounter);
    }
    
    /**
     * Returns true only when a poster splash was started.
     */
    private boolean gameAdInstall() {
    	boolean bRet = false;
        if (GameAd.checkShowGameAd()) {
         	gameAdShow();
         	bRet = true;
        }
        return (bRet);
    }
    
    private void gameAdShow() {
        Intent intent = new Intent();
        intent.setClass(FlowTapActivity.this, AdSplash.class);
        // false selects non-exit mode, so closing the splash calls GameAd.reset and leaves this
        // activity running.
        intent.putExtra(AdSplash.GAMEAD_DIALOG_EXIT, false);
        startActivity(intent);
    }
    
    private int gameAdGetNotShowCounter() {
		int nNotShowCounter = SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_GAMEAD_NOTSHOW_COUNTER, -1);
		int nPlayCounter = SLDemoApplication.mBaseSettings.getInt(ConstInfo.KEY_PLAY_COUNTER, 0);
		if (nNotShowCounter==-1) { // 尚无计数: 已玩2次以上则立即显示海报
			// With no stored counter and a play count of 5, 8 is returned, gameAdExec raises it to
			// 9 and tries the poster at once; with a play count of 1, counting starts from 0.
			if (nPlayCounter < 2) {
				nNotShowCounter = 0;
			}
			else {
				nNotShowCounter = GAMEAD_SHOW_FREQ;
			}
		}
		return (nNotShowCounter);
    }
    
    private void gameAdUpdateNotShowCounter(int nNotShowCounter) {
		// commit writes synchronously, so the counter is stored before the handler returns.
		SLDemoApplication.mBaseSettings.edit().putInt(ConstInfo.KEY_GAMEAD_NOTSHOW_COUNTER, nNotShowCounter)
		.commit();
    }
}
