/*
 * Shows a picture book that runs as JavaScript inside a WebView, and plays the book's sounds with
 * native MediaPlayers. onCreate sets up ads, analytics and the info dialog, then posts state 1.
 * State 1 plays the intro logo animation, and the end of that animation posts state 4, which sizes
 * and loads the book. The page reports back through the "cpjs" bridge. Its messages drive page
 * tracking, button visibility, audio and ad display. Buttons and swipes call $.book functions
 * through javascript: URLs. Lifecycle callbacks stop the audio, and activityThreadRunning makes
 * bridge messages only stop sound while the activity is paused.
 */
package com.garrolia.benjaminblumchen.nilpferd.free.de.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.bilibs.Banners;
import com.garrolia.bilibs.Comercial;
import com.garrolia.bilibs.NetworkUtils;
import com.garrolia.bilibs.OnAdClickListener;
import com.garrolia.bilibs.constants.MARKET;
import com.garrolia.toast.ToastAndroid;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

/**
 * Registers itself as the click listener for every button, the tutorial image and mainFrame.
 * Swipes are handled by a separate listener attached to the WebView.
 */
public class BenjaminBooks extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * free - version or no
	 */
	private boolean freeVersion = true;

	/**
	 * When this is MARKET.NONE, onCreate creates no toast, commercial or banners. Another market
	 * value hides the full-version button.
	 */
	public static final MARKET PRODUCTION_MARKET = MARKET.GOOGLE;

	/**
	 * Stays null when no market is set. The info dialog then hides its promo frame and the more
	 * button stays hidden.
	 */
	private Banners banners = null;

	private Comercial comercial = null;

	private ToastAndroid toast;

	Tracker trackerGoogleAnal;

	/**
	 * Asset path of the looping track from the latest "playSound:...:0" message. onResume restarts
	 * it once a page has been reported.
	 */
	private String bacgroundMusic = null;

	/**
	 * Set by the "bookLoaded" message. mySplashRunnable polls it before hiding the book frame.
	 */
	private boolean webViewLoaded = false;

	/** activity run flag */
	private volatile boolean activityThreadRunning = true;

	/**
	 * Holds the "firstRun" flag, which controls whether the tutorial overlay appears on page 1.
	 */
	public static final String PREFS_PRIVATE = "Benjamin_Prefs_Private";

	/**
	 * -1 before the first state, 0 while a state message is queued, and otherwise the last handled
	 * msg.what. onClick ignores clicks while it is -1 or 0.
	 */
	private int activityState = -1;

	private long threadTime = 0;

	private WebView webView = null;

	/**
	 * -1 until the book reports a page. Page 0 gets the full, more and info buttons, page 1 gets
	 * help and the first-run tutorial, and later pages get prev.
	 */
	private int currentPage = -1;

	/**
	 * Swipe tracking: set on ACTION_DOWN, with the start position kept in x and compared on
	 * ACTION_UP.
	 */
	private boolean touched = false;

	/**
	 * The background player loops music. The voice player takes paths containing "lang", and the
	 * sound player takes the other one-shot paths.
	 */
	private MediaPlayer backgroundMediaPlayer = null;
	private MediaPlayer tempMediaPlayer = null;
	private MediaPlayer voiceMediaPlayer = null;
	private MediaPlayer soundMediaPlayer = null;

	private boolean applicationActive = false;

	/**
	 * True from the start of a voice or sound until its completion listener runs. Starting
	 * autoplay first stops the current playback if this is set.
	 */
	private boolean isPlaying = false;

	/**
	 * autoPlay is set by the play button and cleared by playingStopped, playingFinished or
	 * onPause.
	 */
	private boolean autoPlay = false;
	/**
	 * Set when a "lang" sound starts outside autoplay. The play button then acts as stop.
	 */
	private boolean justPlay = false;
	/**
	 * Gates setVolume messages and the music restart in onResume.
	 */
	private boolean soundOn = true;
	/**
	 * False between a "GoingTo" and the next "pageChanged" message. While it is false, the swipe
	 * listener swallows every touch.
	 */
	private boolean pageLoaded = true;

	/**
	 * Display size in pixels, read once in onCreate. initMenuState fits the book into it.
	 */
	private double displayWidth;
	private double displayHeight;

	private double bookHeight;
	private double bookWidth;
	/**
	 * Height reserved below the book for the button panel: 50 on normal screens, 140 or 190 on
	 * xlarge ones.
	 */
	private int panelHeight;

	private boolean xlarge;
	private boolean small;

	private float x = 0f;

	/**
	 * fadeSound steps currentVolume toward destinationVolume. The destination comes from
	 * "setVolume" bridge messages.
	 */
	private float currentVolume = 1f;
	private float destinationVolume = 1f;

	/**
	 * Shared by all three play methods. Each closes it right after setDataSource, because the
	 * player keeps its own reference.
	 */
	private AssetFileDescriptor afd;

	/**
	 * Acquired in onResume and released in onPause, so the screen stays on only while the activity
	 * is in front.
	 */
	private PowerManager.WakeLock wl;

	private Animation logoAnimation = null;
	private FrameLayout comercialFrame = null;

	private ImageView biLogo = null;

	private ImageView tutorialImage = null;

	private RelativeLayout bookFrame = null;
	private RelativeLayout mainFrame = null;

	private RelativeLayout.LayoutParams paramsComercial;
	private Animation comercialIn;
	private Animation comercialOut;

	private Button nextButton = null;
	private Button prevButton = null;
	private Button playButton = null;
	private Button homeButton = null;
	private Button moreButton = null;
	private Button fullButton = null;
	private Button recButton = null;
	private Button helpButton = null;
	private Button infoButton = null;
	/**
	 * Asset URL whose query carries the book size, type and language. The part before '?' is
	 * loaded as a fallback after a load error.
	 */
	private String bookURL;

	private String fullVersionUrl;

	private int allPages;
	private int collected;

	private Handler comercialHandler;
	private Handler splashHandler;
	private InterstitialAd interstitialAd;
	private int interstitialCount = 0;

	/**
	 * Creates a fresh ad and starts loading it, with the counter reset. The listener calls this
	 * method again after the ad closes, leaves the app or fails to load, so a newly requested ad
	 * replaces each one that has been used or has failed.
	 */
	private void initInterstitial() {
		interstitialCount = 0;
		interstitialAd = null;
		interstitialAd = new InterstitialAd(BenjaminBooks.this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				initInterstitial();
				super.onAdClosed();
			}

			@Override
			public void onAdLeftApplication() {
				initInterstitial();
				super.onAdLeftApplication();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				initInterstitial();
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	/**
	 * Called on each page change in the free version. The count goes from 0 to 8 on the eighth
	 * call, which shows the ad and resets the count. Example: seven page turns show nothing and
	 * the eighth shows the ad.
	 */
	private void showInterstitialScreen() {
		interstitialCount++;
		if (interstitialCount > 7) {
			interstitialAd.show();
			interstitialCount = 0;
		}
	}

	/**
	 * Runs the init for state 1 (intro), 3 (promo, empty) or 4 (menu), then records msg.what as
	 * the state. Clicks stay ignored until the init has returned.
	 */
	Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // intro
				initIntroState();
				break;
			case 3: // promo
				initPromoState();
				break;
			case 4: // menu
				initMenuState();
				break;
			default:
				break;
			}
			synchronized (BenjaminBooks.this.activityHandler) {
				activityState = msg.what;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Marks the state as 0, which blocks clicks, then queues the message. Any newState other than
	 * 1, 3 or 4 leaves msg.what at 0, and the handler then stores 0, so clicks stay blocked.
	 */
	protected void setState(int newState) {
		synchronized (this) {
			activityState = 0;
		}
		Message msg = new Message();
		if (newState == 1)
			msg.what = 1;
		if (newState == 4)
			msg.what = 4;
		if (newState == 3)
			msg.what = 3;

		activityHandler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends one app-view hit at start. A second hit is sent when the reader reaches the page
		// before last.
		trackerGoogleAnal = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		trackerGoogleAnal.setScreenName("START Zähneputzen bei Familie Nilpferd");
		trackerGoogleAnal.send(new HitBuilders.AppViewBuilder().build());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// keep screen from dimming
		PowerManager pm= (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Created here but only acquired in onResume and released in onPause.
		wl= pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		
		Display display= getWindowManager().getDefaultDisplay();
		displayWidth= display.getWidth();
		displayHeight= display.getHeight();
		sharedPreferences= getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
		editor= sharedPreferences.edit();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// True only on extra-large screens. It selects the leaderboard ad size, the 964 by 536
		// layout and modeType=0 in the book URL.
		if((getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_XLARGE) ==
				Configuration.SCREENLAYOUT_SIZE_XLARGE){

			xlarge= true;

		} else {

			xlarge= false;

		}


		if(!PRODUCTION_MARKET.equals(MARKET.NONE)){
			toast= new ToastAndroid(this, "com.garrolia.benjaminblumchen.nilpferd.free.de.android");
			comercial= new Comercial(this);
			if(freeVersion){
				// large screen ad
				if(xlarge){
					comercial.initAdMob(this, AdSize.LEADERBOARD, "ca-app-pub-0000000000000000/0000000000");
				} else {
					comercial.initAdMob(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
				}
				paramsComercial= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsComercial.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				paramsComercial.addRule(RelativeLayout.CENTER_HORIZONTAL);
				comercial.setLayoutParams(paramsComercial);
				comercial.setOnAdClickListener(new OnAdClickListener() {

					@Override
					public void onAdClick() {
						// Clicking the top banner hides it and allows it back after 60000 ms,
						// through myComercialRunnable.
						hideTopCommercial(60000);
						
					}
				});
				initInterstitial();
			}

			// The banners load asynchronously. isBannersReady is checked later to decide whether
			// the more button shows.
			banners= new Banners(this, "and-zoo-nilpferd-full-more", R.style.PauseDialogAnimation);
			banners.execute();
		}
		/**
		 * set Info Page
		 */
		infoPage();
		setState(1); // SET STATE AFTER INIT LOGIC

	}

	@Override
	protected void onDestroy() {
		applicationActive= false;
		stopBackgroundMusic();
		stopVoiceMediaPlayer();
		activityThreadRunning=false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		stopBackgroundMusic();
		stopVoiceMediaPlayer();
		stopSoundMediaPlayer();
		if(justPlay || autoPlay){
			autoPlay= false;
			justPlay= false;
			webView.loadUrl("javascript:$.book.stopPlay()");
			playButton.setBackgroundResource(R.drawable.play);
		}
		try{
			wl.release();
		} catch (Exception e){

		}
		applicationActive= false;
		activityThreadRunning= false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Setting applicationActive before fadeSound restarts the fade loop that stopped in
		// onPause. currentPage is still -1 before the book reports, so no music starts then.
		wl.acquire();
		applicationActive= true;
		activityThreadRunning= true;
		fadeSound();
		if(currentPage > -1 && soundOn && applicationActive && bacgroundMusic != null){
			playBackgroundMusic(bacgroundMusic);
		}
		super.onResume();
	}

	private SharedPreferences.Editor editor;

	private SharedPreferences sharedPreferences;

	@Override
	public void onClick(View v) {
		// Clicks arriving before a state is set, or while a state change is queued, do nothing.
		synchronized (this) {
			if (activityState == -1 || activityState == 0)
				return;
		}

		if (v == prevButton) {

			tutorialImage.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			homeButton.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			recButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			infoButton.setVisibility(View.INVISIBLE);
			fullButton.setVisibility(View.INVISIBLE);

			webView.loadUrl("javascript:$.book.setPrevPage()");
		} else if (v == nextButton) {

			tutorialImage.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			homeButton.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			recButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			infoButton.setVisibility(View.INVISIBLE);
			fullButton.setVisibility(View.INVISIBLE);

			webView.loadUrl("javascript:$.book.setNextPage()");
		} else if (v == homeButton) {

			tutorialImage.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			homeButton.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			recButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			infoButton.setVisibility(View.INVISIBLE);
			fullButton.setVisibility(View.INVISIBLE);
			playButton.setBackgroundResource(R.drawable.play);
			webView.loadUrl("javascript:$.book.setHomePage()");
		} else if (v == playButton) {

			tutorialImage.setVisibility(View.INVISIBLE);

			// Three cases. A single voice playing is stopped, but justPlay stays set until a
			// stopSound message or onPause. A running autoplay is stopped and cleared. Otherwise
			// autoplay starts, after stopping any sound that is still playing.
			if(justPlay){
				webView.loadUrl("javascript:$.book.stopPlay()");
				playButton.setBackgroundResource(R.drawable.play);
			} else if(autoPlay){
				autoPlay= false;
				webView.loadUrl("javascript:$.book.stopPlay()");
				playButton.setBackgroundResource(R.drawable.play);
			} else {
				autoPlay = true;
				if(isPlaying){
					webView.loadUrl("javascript:$.book.stopPlay()");
				}
				webView.loadUrl("javascript:$.book.autoPlay()");
				playButton.setBackgroundResource(R.drawable.stop);
			}
		} else if (v == moreButton) {
			showInfoPage();
		} else if (v == fullButton) {

			// Asks the server for a store URL under this key, then opens the returned link. A null
			// result opens nothing.
			new NetworkUtils.PostData(new NetworkUtils.OnResult() {

				@Override
				public void onResult(String result) {
					if(result != null){
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
						startActivity(goToMarket);
					}
				}
			}).execute("and-zoo-nilpferd-full/and-zoo-nilpferd-free");
		} else if (v == helpButton) {

			// Shows the tutorial over the book and makes mainFrame clickable, so that a tap on
			// either one reaches the branch below and hides the tutorial again.
			tutorialImage.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			homeButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			mainFrame.setClickable(true);

		} else if (v == tutorialImage || v == mainFrame) {

			tutorialImage.setVisibility(View.INVISIBLE);

			nextButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			homeButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			mainFrame.setClickable(false);

		} else if (v == infoButton) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			homeButton.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			recButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			infoButton.setVisibility(View.INVISIBLE);
			fullButton.setVisibility(View.INVISIBLE);

			webView.loadUrl("javascript:$.book.setInfoPage2()");

		}

	}

	protected void menuLogic() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	protected void introLogic() {

	}

	/**
	 * Init PROMO state *
	 */
	protected void initPromoState() {

	}

	/**
	 * Init MENU state - CONFIGURATION *
	 */
	protected void initMenuState() {
		// Replaces the intro layout. Every view lookup below depends on this layout.
		setContentView(R.layout.activity_benjamin_books);

		// The first splash check runs 4000 ms after the book starts loading.
		postDelaySplash(4000);

		comercialFrame= (FrameLayout)findViewById(R.id.comercialFrame);

		mainFrame= (RelativeLayout)findViewById(R.id.mainFrame);
		mainFrame.setOnClickListener(this);
		// mainFrame only takes clicks while the tutorial overlay is shown.
		mainFrame.setClickable(false);

		// Comercial
		if(freeVersion && comercial != null){

			comercialIn= AnimationUtils.loadAnimation(this, R.anim.comercial_in);

			comercialOut= AnimationUtils.loadAnimation(this, R.anim.comercial_out);

			comercial.reset();
			comercialFrame.addView(comercial.getComercial());
			comercialIn.setAnimationListener(new Animation.AnimationListener() {



				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {


				}
			});
			// Lets the banner slide in on pages 1 and later. hideTopCommercial clears this for a
			// while.
			showCommercial= true;
		} else {
			comercialFrame.setVisibility(View.INVISIBLE);
		}

		// Top margin of the book. It stays 0 when the book had to shrink to make room for the
		// panel.
		int margin= 0;

		if(xlarge){

			// Example: a 1280 by 800 display gives panelHeight 190, and the fit below gives a 1280
			// by 711.7 book. That leaves 88.3 px, so the shrink branch runs.
			panelHeight= 140;

			if(displayHeight == 800.0){
				panelHeight= panelHeight + 50;
			}

			// Fits a 964 by 536 book into the display by the smaller of the two scale factors.
			double widthScale= displayWidth / 964;
			double heightScale= displayHeight / 536;

			if(widthScale < heightScale){

				bookWidth= 964 * (displayWidth / 964);
				bookHeight= 536 * (displayWidth / 964);

			} else {

				bookWidth= 964 * (displayHeight / 536);
				bookHeight= 536 * (displayHeight / 536);
			}

			// Vertical space left below the book for the panel and the margin.
			double tempDifrenceSpace= displayHeight - bookHeight;

			if(tempDifrenceSpace <= panelHeight){
				widthScale= (displayWidth - (panelHeight - tempDifrenceSpace)) / 480;
				heightScale= (displayHeight - (panelHeight - tempDifrenceSpace)) / 268;

				if(widthScale < heightScale){

					bookWidth= 964 * ((displayWidth - (panelHeight  - tempDifrenceSpace)) / 964);
					bookHeight= 536 * ((displayWidth - (panelHeight  - tempDifrenceSpace)) / 964);

				} else {

					bookWidth= 964 * ((displayHeight - (panelHeight - tempDifrenceSpace)) / 536);
					bookHeight= 536 * ((displayHeight - (panelHeight - tempDifrenceSpace)) / 536);
				}

			} else if(tempDifrenceSpace <= 90){

				margin= ((int)tempDifrenceSpace - panelHeight);
			} else {
				margin= ((int)tempDifrenceSpace / 2);
			}

		} else {

			panelHeight= 50;

			// Fits a 480 by 268 book by the smaller scale. Example: 800 by 480 gives scales of
			// 1.667 and 1.791, so the book is 800 by 446.67, which leaves 33.33 px below it.
			double widthScale= displayWidth / 480;
			double heightScale= displayHeight / 268;

			if(widthScale < heightScale){

				bookWidth= 480 * (displayWidth / 480);
				bookHeight= 268 * (displayWidth / 480);

			} else {

				bookWidth= 480 * (displayHeight / 268);
				bookHeight= 268 * (displayHeight / 268);
			}

			double tempDifrenceSpace= displayHeight - bookHeight;

			// Less room than the panel needs means the book shrinks by the shortfall. Continuing
			// the example: 16.67 px short gives bookWidth=783.33 and bookHeight=437.36, then
			// after the trim bookWidth=773.33 and bookHeight=429.36, which leaves 50.64 px.
			if(tempDifrenceSpace <= panelHeight){
				widthScale= (displayWidth - (panelHeight - tempDifrenceSpace)) / 480;
				heightScale= (displayHeight - (panelHeight - tempDifrenceSpace)) / 268;

				if(widthScale < heightScale){

					bookWidth= 480 * ((displayWidth - (panelHeight  - tempDifrenceSpace)) / 480);
					bookHeight= 268 * ((displayWidth - (panelHeight  - tempDifrenceSpace)) / 480);
					bookWidth= bookWidth - 10;
					bookHeight= bookHeight - 8;
				} else {

					bookWidth= 480 * ((displayHeight - (panelHeight - tempDifrenceSpace)) / 268);
					bookHeight= 268 * ((displayHeight - (panelHeight - tempDifrenceSpace)) / 268);
				}

			} else if(tempDifrenceSpace <= 90){

				// Space between 51 and 90 px puts the extra above the book and keeps exactly
				// panelHeight below it. Example: 480 by 320 gives a 480 by 268 book, 52 px spare
				// and a margin of 2.
				margin= ((int)tempDifrenceSpace - panelHeight);
			} else {
				// More than 90 px centres the book. The space is cast to int before halving, so
				// 121.5 px gives a margin of 60.
				margin= ((int)tempDifrenceSpace / 2);
			}
		}

		// button
		prevButton= (Button)findViewById(R.id.buttonLeft);
		// prev, home, rec and help start hidden. Later pageChanged messages decide what shows.
		nextButton= (Button)findViewById(R.id.buttonRight);
		playButton= (Button)findViewById(R.id.buttonPlay);
		homeButton= (Button)findViewById(R.id.buttonHome);
		moreButton= (Button)findViewById(R.id.buttonMore);
		fullButton= (Button)findViewById(R.id.buttonFull);
		recButton= (Button)findViewById(R.id.buttonRecord);
		helpButton= (Button)findViewById(R.id.buttonHelp);
		infoButton= (Button)findViewById(R.id.buttonInfo);
		// When the full button is hidden it gets no listener, so its onClick branch is never
		// reached.
		if(PRODUCTION_MARKET.equals(MARKET.NOKIA) || !freeVersion){
			fullButton.setVisibility(View.INVISIBLE);
		} else {
			fullButton.setOnClickListener(this);
		}

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		recButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		if(banners != null && banners.isBannersReady()){
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.INVISIBLE);
		}
		prevButton.setVisibility(View.INVISIBLE);
		homeButton.setVisibility(View.INVISIBLE);
		recButton.setVisibility(View.INVISIBLE);
		helpButton.setVisibility(View.INVISIBLE);

		applicationActive= true;
		bookFrame= (RelativeLayout)findViewById(R.id.book_frame);
		tutorialImage= (ImageView)findViewById(R.id.tutorialImage);

		// The book frame fills the parent. The WebView inside it gets the computed book size.
		RelativeLayout.LayoutParams bookFrameParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// WEBVIEW
		webView= (WebView)findViewById(R.id.webview);
		// JavaScript is required both for the javascript: URLs the activity sends and for the cpjs
		// bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The tutorial image shares these params and covers exactly the book.
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams((int)bookWidth, (int)bookHeight);

		// Centred at the top, and pushed down by the computed margin.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin= margin;
		webView.setLayoutParams(layoutParams);
		bookFrame.setLayoutParams(bookFrameParams);
		tutorialImage.setLayoutParams(layoutParams);
		tutorialImage.setVisibility(View.INVISIBLE);
		tutorialImage.setClickable(true);
		tutorialImage.setOnClickListener(this);

		// The width and height go into the URL as full double strings, for example
		// "width=773.3333333333334". modeType is 0 on xlarge screens and 2 otherwise.
		if(xlarge){
			bookURL= "file:///android_asset/iframe.html?bookID=!Benjamin_Nilpferd&modeType=0&type=and&width="
					+ bookWidth + "&height=" + bookHeight + "&lang=de";
		} else {
			bookURL= "file:///android_asset/iframe.html?bookID=!Benjamin_Nilpferd&modeType=2&type=and&width="
					+ bookWidth + "&height=" + bookHeight + "&lang=de";
		}

		webView.loadUrl(bookURL);

		webView.setWebChromeClient(new MyWebChromeClient());

		// bridge for messages sent from the book's javascript
		webView.addJavascriptInterface(new IJavascriptHandler(), "cpjs");

		// this will make the new pages to open in the same app and wont pop up
		// bowser
		webView.setWebViewClient(new WebViewClient() {

			// Once an error has occurred, only the finished load of the fallback URL triggers
			// setPageURL.
			boolean error= false;

			/** On error load the page without its query */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				super.onReceivedError(view, errorCode, description, failingUrl);
				error= true;
				webView.loadUrl(bookURL.substring(0, bookURL.indexOf('?')));
			}

			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				// Whichever URL ended up loaded, the page receives the full bookURL through
				// setPageURL, so it still gets its size parameters.
				if(!error || url.equals(bookURL.substring(0, bookURL.indexOf('?')))){
					webView.loadUrl("javascript:setPageURL('"+bookURL+"')");
				}
			}
		});

		// A horizontal move of more than 100 px between down and up turns the page and consumes
		// the event. Example: down at 300 and up at 150 differ by 150, so the next page loads.
		// Smaller moves return false so the WebView still gets them.
		webView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if(pageLoaded){
					if ((event.getAction() == MotionEvent.ACTION_DOWN) && !touched) {
						touched = true;
						x= event.getX();
					}
					if ((event.getAction() == MotionEvent.ACTION_UP) && touched) {
						touched = false;
						if (event.getX() - x > 100) {
							stopVoiceMediaPlayer();
							stopSoundMediaPlayer();
							playButton.setBackgroundResource(R.drawable.play);
							webView.loadUrl("javascript:$.book.setPrevPage()");
							return true;
						} else if (x - event.getX() > 100) {
							stopVoiceMediaPlayer();
							stopSoundMediaPlayer();
							playButton.setBackgroundResource(R.drawable.play);
							webView.loadUrl("javascript:$.book.setNextPage()");
							return true;
						} else if (Math.abs(event.getX() - x) < 5) {
							return false;
						}
					}
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * init INTRO state *
	 */
	protected void initIntroState() {
		// The intro layout holds only the logo. Its animation leads on to the menu state.
		setContentView(R.layout.intro);
		loadAnimation();
	}

	/**
	 * load the biLogo Animation
	 */
	public void loadAnimation() {
		// When the logo animation ends it calls setState(4), and that queued message builds the
		// book screen.
		biLogo= (ImageView)findViewById(R.id.LogoTBi);
		logoAnimation= AnimationUtils.loadAnimation(this, R.anim.logo_bi_animation);
		logoAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setState(4);

			}
		});
		biLogo.startAnimation(logoAnimation);
	}

	/**
	 * Play some music from the assets class
	 *
	 * @param path - the path
	 */
	public void playBackgroundMusic(String path) {
		// Opens the asset through a file descriptor, so openFd fails with an IOException for
		// compressed assets. Each call creates a new looping player, so callers stop the previous
		// one first. On failure the trace is printed and no music plays.
		try {
			afd = getAssets().openFd(path);
			backgroundMediaPlayer = new MediaPlayer();
			backgroundMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			backgroundMediaPlayer.prepare();
			backgroundMediaPlayer.setLooping(true);
			backgroundMediaPlayer.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops, releases and drops the player. Any exception from a player in the wrong state is
	 * printed and swallowed.
	 */
	public void stopBackgroundMusic() {

		try {
			if (backgroundMediaPlayer != null) {
				backgroundMediaPlayer.stop();
				backgroundMediaPlayer.release();
				backgroundMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the previous voice, then plays the asset synchronously after prepare. On completion it
	 * releases the player, tells the page that the sound ended under the key "./" plus path, which
	 * matches the prefix that the bridge stripped, and clears isPlaying.
	 */
	public void playVoiceMediaPlayer(final String path) {
		try {
			stopVoiceMediaPlayer();
			isPlaying = true;
			afd = getAssets().openFd(path);
			if (voiceMediaPlayer != null)
				tempMediaPlayer = voiceMediaPlayer;
			voiceMediaPlayer = new MediaPlayer();
			voiceMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			voiceMediaPlayer.prepare();
			voiceMediaPlayer.start();
			voiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					webView.loadUrl("javascript:$.gameQuery.soundsMAP['./"
							+ path + "'].notifyended()");
					isPlaying = false;
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like playVoiceMediaPlayer, but on the separate sound player, so a voice and an effect
	 * can play at the same time.
	 */
	public void playSoundMediaPlayer(final String path) {
		try {
			stopSoundMediaPlayer();
			isPlaying = true;
			afd = getAssets().openFd(path);
			soundMediaPlayer = new MediaPlayer();
			soundMediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			soundMediaPlayer.prepare();
			soundMediaPlayer.start();
			soundMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							webView.loadUrl("javascript:$.gameQuery.soundsMAP['./"
									+ path + "'].notifyended()");
							isPlaying = false;
						}
					});

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopVoiceMediaPlayer() {
		try {
			if (voiceMediaPlayer != null) {
				voiceMediaPlayer.stop();
				voiceMediaPlayer.release();
				voiceMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopSoundMediaPlayer() {

		try {
			if (soundMediaPlayer != null) {
				soundMediaPlayer.stop();
				soundMediaPlayer.release();
				soundMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the volume 0.1 toward destinationVolume every 100 ms, so going from 1.0 to 0.5 takes
	 * five steps. It reschedules itself only while the app is active, from onResume on.
	 */
	public void fadeSound() {
		// Math.max and Math.min land exactly on the destination. Example: going from 1.0 to 0.45
		// steps through 0.9 down to 0.5, then 0.45.
		if (applicationActive) {
			if (currentVolume > destinationVolume) {
				currentVolume = Math.max(currentVolume - 0.1f, destinationVolume);
				if (backgroundMediaPlayer != null)
					backgroundMediaPlayer.setVolume(currentVolume,
							currentVolume);
			} else if (currentVolume < destinationVolume) {
				currentVolume = Math.min(currentVolume + 0.1f, destinationVolume);
				if (backgroundMediaPlayer != null)
					backgroundMediaPlayer.setVolume(currentVolume,
							currentVolume);
			}

			// The loop ends at the first tick after applicationActive becomes false. onResume
			// starts it again.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fadeSound();
				}
			}, 100);
		}
	}

	FrameLayout frameLayout = null;

	Dialog infoDialog = null;

	/**
	 * Built once in onCreate and reused by every showInfoPage call. It shows the banners' WebView,
	 * or hides the promo frame when there are no banners.
	 */
	private void infoPage() {
		infoDialog = new Dialog(this, R.style.PauseDialog);
		infoDialog.setCanceledOnTouchOutside(true);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setCancelable(true);
		infoDialog.setContentView(R.layout.info_page);
		frameLayout = (FrameLayout)infoDialog.findViewById(R.id.promoFrame);

		if(banners != null){
			frameLayout.addView(banners.getWebView());
		} else {
			frameLayout.setVisibility(View.GONE);
		}

		infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void showInfoPage() {
		infoDialog.show();
	}

	private boolean recivedString = false;

	/**
	 * confirms javascript alerts without showing them
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming lets the page's alert call return at once. Returning true tells the
			// WebView that the alert was handled.
			result.confirm();			
			return true;

		}
	}

	/**
	 * Whether the top banner may slide in on a page change. It is false until initMenuState sets
	 * it up, and after a banner click until the delay ends.
	 */
	private boolean showCommercial= false;

	// postDelayed runner - allow the commercial again
	private Runnable myComercialRunnable= new Runnable() {
		@Override
		public void run() {
			// An ad that is not yet available is reset and checked again every 10000 ms. Example:
			// a click hides the banner for 60 s, and after that the check repeats until the ad is
			// ready.
			if(comercial != null && !comercial.isAvailable()){
				comercial.reset();
				postDelay(10000);
			} else {
				showTopCommercial();
			}
		}
	};
	/**
	 * Counts failed splash checks. Every second miss reloads the WebView.
	 */
	private int tryRefreshWebView= 0;

	private Runnable mySplashRunnable= new Runnable() {
		@Override
		public void run() {
			// Polled first 4000 ms after the menu is built and then once a second. Example: misses
			// at 4 s and 5 s trigger a reload. Once bookLoaded has arrived, the book frame is
			// hidden and the toast is scheduled for 2000 ms later.
			if(webViewLoaded){
				bookFrame.setVisibility(View.INVISIBLE);
				postDelayToast(2000);
			} else {

				tryRefreshWebView++;
				if(webView != null && tryRefreshWebView == 2){
					webView.reload();
					tryRefreshWebView= 0;
				}
				postDelaySplash(1000);
			}
		}
	};

	private Runnable myToastRunnable= new Runnable() {
		@Override
		public void run() {
			if(toast != null){
				toast.showToast();
			}
		}
	};

	/**
	 * Only re-enables the banner. It slides in at the next page change to page 1 or later.
	 */
	private void showTopCommercial() {
		showCommercial= true;
	}

	/**
	 * Animates the banner out and schedules myComercialRunnable after the given number of ms.
	 */
	private void hideTopCommercial(int time) {
		comercialFrame.startAnimation(comercialOut);
		comercialFrame.setVisibility(View.INVISIBLE);
		showCommercial= false;
		postDelay(time);
	}

	/**
	 * post runner
	 *
	 * @param time
	 */
	private void postDelay(int time){
		// Removes any pending run before posting, so only one is queued and a newer call restarts
		// the delay.
		if(comercialHandler == null){
			comercialHandler= new Handler();
			comercialHandler.postDelayed(myComercialRunnable, time);
		} else {
			comercialHandler.removeCallbacks(myComercialRunnable);
			comercialHandler.postDelayed(myComercialRunnable, time);
		}
	}

	private void postDelaySplash(int time){
		if(splashHandler == null){
			splashHandler= new Handler();
			splashHandler.postDelayed(mySplashRunnable, time);
		} else {
			splashHandler.removeCallbacks(mySplashRunnable);
			splashHandler.postDelayed(mySplashRunnable, time);
		}
	}

	/**
	 * Shares splashHandler but removes only the toast runnable, so a splash check and a toast can
	 * both be pending.
	 */
	private void postDelayToast(int time){
		if(splashHandler == null){
			splashHandler= new Handler();
			splashHandler.postDelayed(myToastRunnable, time);
		} else {
			splashHandler.removeCallbacks(myToastRunnable);
			splashHandler.postDelayed(myToastRunnable, time);
		}
	}

	/**
	 * Exposed to the page as "cpjs". Bridge calls arrive on a WebView thread, so all work is moved
	 * to the UI thread.
	 */
	final class IJavascriptHandler {

		@JavascriptInterface
		public void sendToAndroid(final String text) {
			BenjaminBooks.this.runOnUiThread(new Runnable() {
				public void run() {
					if(activityThreadRunning){
						Log.i("DD22", "text " + text);
						// Messages are colon separated. For setVolume the third field is the
						// volume, so "setVolume:x:0.5" sets destinationVolume to 0.5.
						String[] command= text.split(":");
						if("setVolume".equals(command[0])){
							if(soundOn)
								destinationVolume= Float.parseFloat(command[2]);
						} else if("gotoURL".equals(command[0])){
							// ignored
						} else {
							// The substring checks run in order and the first match wins. The
							// numbers come from stripping every non-digit, so "pageChanged:12"
							// gives 12, and any other digits in the text would join in.
							if(text.indexOf("save:numMainCollectedItems:") > -1){
								collected= Integer.parseInt(text.replaceAll("\\D", ""));
							}
							else if(text.indexOf("$.book.numOfAllPages") > -1){
								allPages= Integer.parseInt(text.replaceAll("\\D", ""));
							} else if(text.indexOf("$.book.currentPage") > -1){
								currentPage= Integer.parseInt(text.replaceAll("\\D", ""));
							} else if(text.indexOf("pageChanged:") > -1){
								// Re-enables swipes, counts toward an interstitial, then sets the
								// controls for the new page.
								pageLoaded= true;
								currentPage= Integer.parseInt(text.replaceAll("\\D", ""));

								if(freeVersion){
									showInterstitialScreen();
								}

								Log.i("DD22", "currentPate = " + currentPage);
								if (currentPage == 0) {
									if(!PRODUCTION_MARKET.equals(MARKET.NOKIA) && freeVersion){
										fullButton.setVisibility(View.VISIBLE);
									} else {
										fullButton.setVisibility(View.INVISIBLE);
									}
									if(banners != null && banners.isBannersReady()){
										moreButton.setVisibility(View.VISIBLE);
									} else {
										moreButton.setVisibility(View.INVISIBLE);
									}
									infoButton.setVisibility(View.VISIBLE);
									playButton.setVisibility(View.VISIBLE);
									nextButton.setVisibility(View.VISIBLE);
									helpButton.setVisibility(View.INVISIBLE);
									homeButton.setVisibility(View.INVISIBLE);
									// The home page never shows the top banner.
									if(freeVersion && comercialFrame.isShown()){
										comercialFrame.startAnimation(comercialOut);
										comercialFrame.setVisibility(View.INVISIBLE);
									}
									mainFrame.setClickable(false);
								} else if (currentPage == 1) {
									if(freeVersion && showCommercial && !comercialFrame.isShown()){
										comercialFrame.startAnimation(comercialIn);
										comercialFrame.setVisibility(View.VISIBLE);
									}
									prevButton.setVisibility(View.INVISIBLE);
									fullButton.setVisibility(View.INVISIBLE);
									infoButton.setVisibility(View.INVISIBLE);
									moreButton.setVisibility(View.INVISIBLE);

									homeButton.setVisibility(View.VISIBLE);
									helpButton.setVisibility(View.VISIBLE);
									playButton.setVisibility(View.VISIBLE);
									nextButton.setVisibility(View.VISIBLE);
									// On the first run, page 1 covers the book with the tutorial
									// and hides its buttons until the reader taps.
									if(sharedPreferences.getBoolean("firstRun", true)){
										tutorialImage.setVisibility(View.VISIBLE);
										nextButton.setVisibility(View.INVISIBLE);
										playButton.setVisibility(View.INVISIBLE);
										homeButton.setVisibility(View.INVISIBLE);
										helpButton.setVisibility(View.INVISIBLE);
										mainFrame.setClickable(true);
									}
								} else {
									moreButton.setVisibility(View.INVISIBLE);
									helpButton.setVisibility(View.INVISIBLE);
									fullButton.setVisibility(View.INVISIBLE);
									nextButton.setVisibility(View.VISIBLE);
									playButton.setVisibility(View.VISIBLE);
									homeButton.setVisibility(View.VISIBLE);
									prevButton.setVisibility(View.VISIBLE);
									mainFrame.setClickable(false);

									if(freeVersion && showCommercial && !comercialFrame.isShown()){
										comercialFrame.startAnimation(comercialIn);
										comercialFrame.setVisibility(View.VISIBLE);
									}
									tutorialImage.setVisibility(View.INVISIBLE);
									// Example: with 14 pages, the last-page hit is sent when page
									// 12 is reached.
									if (currentPage == allPages - 2) {

										trackerGoogleAnal.setScreenName("LAST PAGE Zähneputzen bei Familie Nilpferd");
										trackerGoogleAnal.send(new HitBuilders.AppViewBuilder()
												.build());
									}
								}

								// The last page hides next and play. On the first non-last page
								// change while firstRun is still true, the flag is cleared and the
								// buttons stay as set above, so the tutorial appears at most once.
								if (currentPage == allPages - 1) {
									nextButton.setVisibility(View.INVISIBLE);
									playButton.setVisibility(View.INVISIBLE);
								} else if(!sharedPreferences.getBoolean("firstRun", true)){
									nextButton.setVisibility(View.VISIBLE);
									playButton.setVisibility(View.VISIBLE);
								} else {
									editor.putBoolean("firstRun", false);
									editor.commit();

								}

							} else if(text.indexOf("GoingTo") > -1){
								Log.i("DD22", "text in PageFoingToChange");
								prevButton.setVisibility(View.INVISIBLE);
								nextButton.setVisibility(View.INVISIBLE);
								playButton.setVisibility(View.INVISIBLE);
								homeButton.setVisibility(View.INVISIBLE);
								moreButton.setVisibility(View.INVISIBLE);
								recButton.setVisibility(View.INVISIBLE);
								helpButton.setVisibility(View.INVISIBLE);
								infoButton.setVisibility(View.INVISIBLE);
								fullButton.setVisibility(View.INVISIBLE);

								// During a transition, music stops and swipes are blocked. Under
								// autoplay, voice and sound keep playing across pages.
								stopBackgroundMusic();
								pageLoaded= false;
								if(!autoPlay){
									stopVoiceMediaPlayer();
									stopSoundMediaPlayer();
								}
							} else if(text.indexOf("playSound:./") > -1){
								// Example: "playSound:./a/lang/b.mp3:1" gives "a/lang/b.mp3" and
								// plays it on the voice player. A ":0" suffix instead starts it as
								// looping background music.
								String text1= text.replaceAll("playSound:./", "");
								playButton.setClickable(true);
								// Narration switches the play button to stop. Outside autoplay it
								// marks a single play.
								if(text1.indexOf("lang") > -1){
									playButton.setBackgroundResource(R.drawable.stop);
									if(!autoPlay){
										justPlay= true;
									}
								}
								if (text.indexOf(":1") > -1) {
									text1 = text1.replaceAll(":1", "");
									if (text.indexOf("lang") > -1) {
										playVoiceMediaPlayer(text1);
									} else {
										playSoundMediaPlayer(text1);
									}
								} else if (text.indexOf(":0") > -1) {
									text1 = text1.replaceAll(":0", "");
									bacgroundMusic= text1;
									stopBackgroundMusic();
									playBackgroundMusic(bacgroundMusic);
								}
							} else if(text.indexOf("stopSound:./") > -1){
								stopVoiceMediaPlayer();
								stopSoundMediaPlayer();
								justPlay= false;
							} else if(text.indexOf("playingStopped") > -1){
								playButton.setBackgroundResource(R.drawable.play);
								autoPlay= false;
							} else if(text.indexOf("playingFinished") > -1){
								// When autoplay finishes on the page before last, the book
								// advances to the last page.
								if(autoPlay && currentPage == allPages - 2){
									webView.loadUrl("javascript:$.book.setNextPage()");
								}
								playButton.setBackgroundResource(R.drawable.play);
								autoPlay= false;
							} else if(text.indexOf("bookLoaded") > -1){
								// Asks the page for its page count and current page. Messages
								// containing these names are parsed by the branches above.
								webView.loadUrl("javascript:getVariable('$.book.numOfAllPages')");
								webView.loadUrl("javascript:getVariable('$.book.currentPage')");

								webViewLoaded= true;
							}
						}
					} else {
						// While the activity is paused, any bridge message only silences all three
						// players.
						stopBackgroundMusic();
						stopVoiceMediaPlayer();
						stopSoundMediaPlayer();
					}
				}
			});
		}
	}
}
