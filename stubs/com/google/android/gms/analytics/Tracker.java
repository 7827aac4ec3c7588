// Stand-in for Google's analytics service, which is not rebuilt here: hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Sends a hit with the screen name that was set last; here "sending" writes it to the log. */
public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", "screen: " + screenName + " " + hit);
	}
}
