/*
 * Shows the URL passed under ADWEB_URL_KEY in a WebView and adds a banner ad to ad_layout using
 * SLDemoApplication's current ad publisher id; Back closes the screen.
 */
package com.ralletra.flow;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdWebMoreGame extends Activity{
    public static final String ADWEB_URL_KEY="gamead.webview.url";
    WebView mWebView;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.ad_web_moregame);
		
		adViewCreate(true);
        mWebView = (WebView)findViewById(R.id.ad_webview);
        String urlStr ="";
        
        Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded; otherwise whatever getString returns for the key is
		// handed to the WebView.
		if (bundle != null) {
			urlStr = bundle.getString(ADWEB_URL_KEY);
			loadUrl(urlStr);
		}
	}
	
	private void loadUrl(String urlstr) { 
        mWebView.loadUrl(urlstr);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 		
		boolean bRet = false;
        
		// Back finishes the activity instead of stepping back through WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bRet = true;
		}
		else {
			bRet = super.onKeyDown(keyCode, event); 
		}
		
		return (bRet);  	    
	} 

	/**
	 * The ad is requested even when bVisible is false; only its view is hidden.
	 */
	private void adViewCreate(boolean bVisible) {
		AdView adView = new AdView(this, AdSize.BANNER, SLDemoApplication.getCurrentAdPid());
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.ad_layout);
		adViewLayout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);	
		if (!bVisible) {
			adView.setVisibility(View.GONE);
		}
	}
}
