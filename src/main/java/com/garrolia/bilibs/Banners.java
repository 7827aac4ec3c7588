package com.garrolia.bilibs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fetches the server's page of the maker's other apps for an id and shows it in a WebView; a tap
 * on an app there opens its link.
 */
public class Banners extends AsyncTask<Void, Void, String> {
	private final String id;
	private final WebView webView;
	private boolean bannersReady = false;

	/**
	 * animationStyle is the window animation of the dialog that the host shows the WebView in.
	 */
	public Banners(final Context context, String id, int animationStyle) {
		this.id = id;
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetworkUtils.post("banners", id);
	}

	@Override
	protected void onPostExecute(String page) {
		if (page != null) {
			webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
			bannersReady = true;
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public boolean isBannersReady() {
		return bannersReady;
	}
}
