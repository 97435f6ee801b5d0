package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the legacy AdMob SDK's banner, an ad service that is not rebuilt here: a view of
 * the banner's size in one solid colour, on which loadAd shows the ad unit id in place of a served
 * ad.
 */
public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.width * density));
		setHeight((int) (adSize.height * density));
		setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	/**
	 * The request is ignored here. The SDK's loadAd fetches an ad asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		setText(adUnitId);
	}
}
