// Stand-in for Google's ad service, which is not rebuilt here: no network and no real ads.
package com.google.android.gms.ads;

/** A request for one ad; it carries nothing. */
public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
