/*
 * Runs the book against a local HTTP server loaded from the apps table. It checks the three
 * requests the book makes there: the store link behind the full button, the banner page in the
 * more dialog, and the toast after the splash. Background work runs inline, so each test only has
 * to idle the main looper for results and delays.
 */
package com.garrolia.benjaminblumchen.nilpferd.free.de.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.garrolia.bilibs.NetworkUtils;
import com.garrolia.server.MakerServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The jobs that ask the maker's server, with its stand-in running on a free port. */
@RunWith(RobolectricTestRunner.class)
public class MakerServerJobsTest {
	private HttpServer server;
	private BenjaminBooks activity;

	@Before
	public void startServerAndBook() throws Exception {
		// Port 0 takes a free port, and serverUrl is pointed at it before the activity is built,
		// so requests made while the book starts go there too.
		server = MakerServer.start(0, "stubs/apps.tsv");
		NetworkUtils.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// the background work of each AsyncTask runs at once, so its result waits on the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(BenjaminBooks.class).setup().get();
		idle(2000);
	}

	@After
	public void stopServer() {
		// stop(0) shuts the server down without waiting for exchanges in progress.
		server.stop(0);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void send(String text) {
		WebView webView = activity.findViewById(R.id.webview);
		((BenjaminBooks.IJavascriptHandler) shadowOf(webView).getJavascriptInterface("cpjs")).sendToAndroid(text);
	}

	private Intent nextStartedActivity() {
		// Pops the next intent started through the application, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void fullButtonOpensTheServersLink() {
		// The full button's link request answers with the full app's store link, opened as
		// ACTION_VIEW; once the server is stopped the post returns null and nothing is started.
		activity.findViewById(R.id.buttonFull).performClick();
		idle(100);
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.garrolia.benjaminblumchen.nilpferd.full.de.android",
				intent.getDataString());

		server.stop(0);
		activity.findViewById(R.id.buttonFull).performClick();
		idle(100);
		assertNull(nextStartedActivity());
	}

	@Test
	public void moreButtonShowsBannersInInfoDialog() {
		// The more button is visible on page 0. Its dialog holds the Banners WebView in
		// promoFrame, whose page lists other apps but leaves out the nilpferd.full one, and a link
		// tapped there is opened as a viewed URL.
		send("pageChanged:0");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonMore).getVisibility());
		activity.findViewById(R.id.buttonMore).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView banners = (WebView) ((ViewGroup) dialog.findViewById(R.id.promoFrame)).getChildAt(0);
		String page = shadowOf(banners).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("market://details?id=com.garrolia.zoo.elefant.de.android"));
		assertTrue(page, !page.contains("nilpferd.full"));

		shadowOf(banners).getWebViewClient().shouldOverrideUrlLoading(banners, "market://details?id=x");
		assertEquals("market://details?id=x", nextStartedActivity().getDataString());
	}

	@Test
	public void toastShowsTwoSecondsAfterSplashEnds() {
		send("bookLoaded");
		// Waits up to five seconds, in 100 ms steps, for book_frame to hide. The popup must then
		// appear exactly 2000 ms later and be gone once its 3500 ms have passed.
		for (int i = 0; i < 50 && activity.findViewById(R.id.book_frame).getVisibility() == View.VISIBLE; i++)
			idle(100);
		idle(1900);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		idle(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView text = popup.getContentView().findViewById(com.garrolia.toast.R.id.popupWindow);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Vollversion"));
		idle(4000);
		assertTrue(!popup.isShowing());
	}
}
