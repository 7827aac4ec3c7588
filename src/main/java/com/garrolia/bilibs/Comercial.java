package com.garrolia.bilibs;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Wraps an AdMob banner. It is available once its requested ad has loaded, and a click on the ad
 * is handed to the OnAdClickListener.
 */
public class Comercial {
	private AdView adView;
	private boolean available = false;
	private OnAdClickListener onAdClickListener;

	public Comercial(Activity activity) {
	}

	public void initAdMob(Activity activity, AdSize adSize, String unitId) {
		adView = new AdView(activity);
		adView.setAdSize(adSize);
		adView.setAdUnitId(unitId);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				available = true;
			}

			@Override
			public void onAdOpened() {
				if (onAdClickListener != null)
					onAdClickListener.onAdClick();
			}
		});
	}

	public void setLayoutParams(RelativeLayout.LayoutParams params) {
		adView.setLayoutParams(params);
	}

	public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
		this.onAdClickListener = onAdClickListener;
	}

	/**
	 * Requests a fresh ad; the banner is not available until it has loaded.
	 */
	public void reset() {
		available = false;
		adView.loadAd(new AdRequest.Builder().build());
	}

	public View getComercial() {
		return adView;
	}

	public boolean isAvailable() {
		return available;
	}
}
