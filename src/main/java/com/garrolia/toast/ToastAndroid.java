/*
 * Asks the server for a package's toast off the UI thread. On the UI thread it then shows the HTML
 * answer in a WebView popup centred on the activity's window, and dismisses it DURATION ms later.
 */
package com.garrolia.toast;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.garrolia.bilibs.NetworkUtils;

/**
 * Shows the server's toast for a package as a popup over the activity, which goes away by itself
 * like a toast. Nothing shows when the server has none.
 */
public class ToastAndroid {
	private static final int DURATION = 3500;
	private final Activity activity;
	private final String packageName;

	public ToastAndroid(Activity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	public void showToast() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return NetworkUtils.post("toast", packageName);
			}

			@Override
			protected void onPostExecute(String text) {
				// NetworkUtils.post returns null on a non-200 status or a failed connection, so
				// the job ends here before anything is inflated.
				if (text == null)
					return;
				View layout = activity.getLayoutInflater().inflate(R.layout.webview_popup, null);
				WebView webView = (WebView) layout.findViewById(R.id.popupWindow);
				webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
				final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				// The Handler is made in onPostExecute, on the UI thread, so the dismiss is posted
				// to the main looper 3500 ms after the popup is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						popup.dismiss();
					}
				}, DURATION);
			}
		}.execute();
	}
}
