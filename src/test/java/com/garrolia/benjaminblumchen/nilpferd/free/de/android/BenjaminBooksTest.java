/*
 * Drives the book activity under Robolectric by calling its cpjs JavaScript interface with the
 * text messages the page script would send. It then checks views, the javascript: URLs the
 * activity loads and private fields read by reflection. Each test gets a freshly set-up activity
 * with two seconds of main-looper time behind it, and most then call bookOnPage so the book is
 * loaded on a known page.
 */
package com.garrolia.benjaminblumchen.nilpferd.free.de.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garrolia.bilibs.Comercial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** The book screen driven as the book's script drives it: through the cpjs bridge. */
@RunWith(RobolectricTestRunner.class)
public class BenjaminBooksTest {
	private ActivityController<BenjaminBooks> controller;
	private BenjaminBooks activity;
	private WebView webView;

	@Before
	public void startBook() {
		// Every media source reports a 500 ms duration and no preparation delay, so a started
		// sound completes once the looper idles past 500 ms, as readingAloud relies on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(BenjaminBooks.class).setup();
		activity = controller.get();
		idle(2000);
		webView = activity.findViewById(R.id.webview);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void send(String text) {
		((BenjaminBooks.IJavascriptHandler) shadowOf(webView).getJavascriptInterface("cpjs")).sendToAndroid(text);
	}

	/** The book has loaded with five pages and has turned to the given page. */
	private void bookOnPage(int page) {
		send("bookLoaded");
		send("$.book.numOfAllPages:5");
		send("$.book.currentPage:0");
		send("pageChanged:" + page);
	}

	/**
	 * javascript: calls count as loads, so this shows the book function the activity invoked last,
	 * or else the page it loaded.
	 */
	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int playButtonDrawable() {
		return shadowOf(activity.findViewById(R.id.buttonPlay).getBackground()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field field = BenjaminBooks.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(activity);
	}

	/**
	 * A down at fromX and an up at toX: moving leftward, as from 300 to 150, turns to the next
	 * page, and moving rightward, as from 100 to 250, to the previous one.
	 */
	private void swipe(float fromX, float toX) {
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void startShowsIntroThenBook() throws Exception {
		assertEquals(R.id.LogoTBi, this.<View>field("biLogo").getId());
		assertTrue(this.<Animation>field("logoAnimation").hasEnded());
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof BenjaminBooks.MyWebChromeClient);
		// WebView exposes only @JavascriptInterface methods to page scripts, so sendToAndroid must
		// carry the annotation.
		assertNotNull(BenjaminBooks.IJavascriptHandler.class.getMethod("sendToAndroid", String.class)
				.getAnnotation(JavascriptInterface.class));
		assertTrue(lastUrl().matches(
				"file:///android_asset/iframe\\.html\\?bookID=.*&width=[0-9.]+&height=[0-9.]+&lang=de"));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void xlargeBookFitsAbovePanel() {
		assertTrue(lastUrl().matches(".*&modeType=0&type=and&width=1178\\.298\\d*&height=655\\.153\\d*&.*"));
		assertEquals(0, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin);
	}

	@Test
	public void bookScreenLoadsAndHidesSplash() {
		String bookUrl = lastUrl();
		// The default display expects modeType 2, a book of 320.0 by 178.666..., and a 145 px top
		// margin.
		assertTrue(bookUrl.matches(".*&modeType=2&type=and&width=320\\.0&height=178\\.666\\d*&.*"));
		assertEquals(145, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin);
		// A finished page is handed its own URL through setPageURL, and a load error falls back to
		// the bare iframe.html.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, bookUrl);
		assertEquals("javascript:setPageURL('" + bookUrl + "')", lastUrl());
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", bookUrl);
		assertEquals("file:///android_asset/iframe.html", lastUrl());

		// Without bookLoaded, book_frame stays visible even after five seconds, and the WebView
		// has been reloaded meanwhile. bookLoaded asks the script for the current page, and
		// book_frame hides within a second.
		idle(5000);
		assertEquals(View.VISIBLE, visibility(R.id.book_frame));
		assertTrue(shadowOf(webView).getReloadInvocations() > 0);
		send("bookLoaded");
		assertEquals("javascript:getVariable('$.book.currentPage')", lastUrl());
		idle(1000);
		assertEquals(View.INVISIBLE, visibility(R.id.book_frame));
	}

	@Test
	public void buttonsAndSwipesTurnPagesUnlessAChangeRuns() {
		bookOnPage(2);
		click(R.id.buttonRight);
		assertEquals("javascript:$.book.setNextPage()", lastUrl());
		click(R.id.buttonLeft);
		assertEquals("javascript:$.book.setPrevPage()", lastUrl());
		click(R.id.buttonHome);
		assertEquals("javascript:$.book.setHomePage()", lastUrl());
		swipe(300, 150);
		assertEquals("javascript:$.book.setNextPage()", lastUrl());
		swipe(100, 250);
		assertEquals("javascript:$.book.setPrevPage()", lastUrl());

		// GoingTo3 marks a page change in progress: until pageChanged:3 arrives a swipe loads
		// nothing, so the last URL is still the info call.
		send("GoingTo3");
		click(R.id.buttonInfo);
		swipe(300, 150);
		assertEquals("javascript:$.book.setInfoPage2()", lastUrl());
		send("pageChanged:3");
		swipe(300, 150);
		assertEquals("javascript:$.book.setNextPage()", lastUrl());
	}

	@Test
	public void pageChangedSetsControlsAndFirstRun() throws Exception {
		// On a first run, page 1 shows the tutorial with the right arrow hidden and stores
		// firstRun=false, so coming back to page 1 later leaves the tutorial hidden and the arrow
		// shown.
		bookOnPage(1);
		assertEquals(View.VISIBLE, visibility(R.id.tutorialImage));
		assertEquals(View.INVISIBLE, visibility(R.id.buttonRight));
		assertFalse(activity.getSharedPreferences(BenjaminBooks.PREFS_PRIVATE, 0).getBoolean("firstRun", true));

		send("pageChanged:2");
		assertEquals(View.INVISIBLE, visibility(R.id.tutorialImage));
		assertEquals(View.VISIBLE, visibility(R.id.buttonLeft));
		assertEquals(View.VISIBLE, visibility(R.id.buttonRight));

		send("pageChanged:1");
		assertEquals(View.INVISIBLE, visibility(R.id.tutorialImage));
		assertEquals(View.VISIBLE, visibility(R.id.buttonRight));

		send("pageChanged:0");
		assertEquals(View.VISIBLE, visibility(R.id.buttonFull));
		assertEquals(View.VISIBLE, visibility(R.id.buttonInfo));
		assertEquals(View.INVISIBLE, visibility(R.id.buttonHome));

		send("pageChanged:4");
		assertEquals(View.INVISIBLE, visibility(R.id.buttonRight));
		assertEquals(View.INVISIBLE, visibility(R.id.buttonPlay));

		send("save:numMainCollectedItems:7");
		send("gotoURL:x");
		assertEquals(7, (int) this.<Integer>field("collected"));
	}

	@Test
	public void messagesWhilePausedOnlyStopAudio() throws Exception {
		// While the activity is paused, a page change leaves the controls as they were, and the
		// pause itself releases the background player.
		bookOnPage(2);
		send("playSound:./music.wav:0");
		controller.pause();
		send("pageChanged:0");
		assertEquals(View.INVISIBLE, visibility(R.id.buttonFull));
		assertNull(field("backgroundMediaPlayer"));
	}

	@Test
	public void readingAloud() throws Exception {
		bookOnPage(3);
		click(R.id.buttonPlay);
		assertEquals("javascript:$.book.autoPlay()", lastUrl());
		assertEquals(R.drawable.stop, playButtonDrawable());

		// A ./lang/ sound with flag 1 plays on the voice player; after 600 ms it has run past its
		// 500 ms, and the script is told that the sound ended.
		send("playSound:./lang/de/page3.wav:1");
		MediaPlayer voice = field("voiceMediaPlayer");
		assertTrue(voice.isPlaying());
		idle(600);
		assertEquals("javascript:$.gameQuery.soundsMAP['./lang/de/page3.wav'].notifyended()", lastUrl());
		send("playingFinished");
		assertEquals("javascript:$.book.setNextPage()", lastUrl());
		assertEquals(R.drawable.play, playButtonDrawable());

		// The first click starts autoplay again and the second asks the script to stop;
		// playingStopped then restores the play image.
		click(R.id.buttonPlay);
		click(R.id.buttonPlay);
		assertEquals("javascript:$.book.stopPlay()", lastUrl());
		send("playingStopped");
		assertEquals(R.drawable.play, playButtonDrawable());

		// stopSound releases the voice player. Other sounds play on the sound player with flag 1,
		// or on the looping background player with flag 0, which pause releases and resume
		// restarts.
		send("playSound:./lang/de/page2.wav:1");
		send("stopSound:./lang/de/page2.wav");
		assertNull(field("voiceMediaPlayer"));
		send("playSound:./music.wav:1");
		assertTrue(this.<MediaPlayer>field("soundMediaPlayer").isPlaying());

		send("playSound:./music.wav:0");
		assertTrue(this.<MediaPlayer>field("backgroundMediaPlayer").isLooping());
		controller.pause();
		assertNull(field("backgroundMediaPlayer"));
		controller.resume();
		assertTrue(this.<MediaPlayer>field("backgroundMediaPlayer").isPlaying());
	}

	@Test
	public void setVolumeFadesTheBackgroundTrack() throws Exception {
		bookOnPage(2);
		send("playSound:./music.wav:0");
		MediaPlayer background = field("backgroundMediaPlayer");
		// The volume fades rather than jumps: 200 ms in it is still above 0.5, by 1.2 s it is
		// exactly 0.5, and it stays there.
		send("setVolume:x:0.5");
		idle(200);
		assertTrue(shadowOf(background).getLeftVolume() > 0.5f);
		idle(1000);
		assertEquals(0.5f, shadowOf(background).getLeftVolume(), 0f);
		idle(1000);
		assertEquals(0.5f, shadowOf(background).getLeftVolume(), 0f);
	}

	@Test
	public void helpShowsTutorialUntilTapped() {
		bookOnPage(2);
		click(R.id.buttonHelp);
		assertEquals(View.VISIBLE, visibility(R.id.tutorialImage));
		// A tap on the tutorial image, or on the main frame, hides the tutorial again and leaves
		// the right arrow visible.
		click(R.id.tutorialImage);
		assertEquals(View.INVISIBLE, visibility(R.id.tutorialImage));
		click(R.id.buttonHelp);
		click(R.id.mainFrame);
		assertEquals(View.INVISIBLE, visibility(R.id.tutorialImage));
		assertEquals(View.VISIBLE, visibility(R.id.buttonRight));
	}

	@Test
	public void infoAsksForInfoPage() {
		bookOnPage(0);
		click(R.id.buttonInfo);
		assertEquals("javascript:$.book.setInfoPage2()", lastUrl());
	}

	@Test
	public void bannerSlidesAndHidesAfterClick() throws Exception {
		// The banner frame shows on page 2 but not on page 0. A click on the ad reaches the
		// activity through Comercial's listener and hides the frame, which stays hidden on the
		// next change and shows again on a page change after 60 s of looper time.
		bookOnPage(0);
		assertEquals(View.INVISIBLE, visibility(R.id.comercialFrame));
		send("pageChanged:2");
		assertEquals(View.VISIBLE, visibility(R.id.comercialFrame));

		this.<Comercial>field("comercial").getComercial().performClick();
		assertEquals(View.INVISIBLE, visibility(R.id.comercialFrame));
		send("pageChanged:3");
		assertEquals(View.INVISIBLE, visibility(R.id.comercialFrame));
		idle(60000);
		send("pageChanged:2");
		assertEquals(View.VISIBLE, visibility(R.id.comercialFrame));
	}

	@Test
	public void everyEighthPageChangeShowsInterstitial() throws Exception {
		// bookOnPage has already sent one pageChanged; with six more, seven changes keep the same
		// interstitial, and the eighth replaces it and resets interstitialCount to 0.
		bookOnPage(1);
		Object interstitial = field("interstitialAd");
		for (int i = 0; i < 6; i++)
			send("pageChanged:2");
		assertSame(interstitial, field("interstitialAd"));
		send("pageChanged:2");
		assertNotSame(interstitial, field("interstitialAd"));
		assertEquals(0, (int) this.<Integer>field("interstitialCount"));
	}

	@Test
	public void analyticsNamesStartAndLastPage() {
		// The first GoogleAnalytics log, written at start, names START; turning to page 3 writes
		// the second log, which names LAST PAGE.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("START"));
		bookOnPage(3);
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(1).msg.contains("LAST PAGE"));
	}
}
