// Stand-in for Google's ad service, which is not rebuilt here: no network and no real ads.
package com.google.android.gms.ads;

/** Callbacks of a banner or an interstitial; each does nothing unless overridden. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
