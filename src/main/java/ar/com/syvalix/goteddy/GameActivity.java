/*
 * Hosts the game full-screen in landscape. It builds an OpenGL ES 2 surface with a GlRenderer,
 * forwards touches to the Game, and starts a background thread that saves new best scores and
 * decides when to show interstitial ads. Screen size, resources and the Game are published in
 * static fields that game objects read directly, so onCreate sets them before constructing the
 * Game. The static paused flag, toggled by onResume and onPause, gates that thread's work, and
 * destroying the activity clears the statics and ends the process.
 */
package ar.com.syvalix.goteddy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GameActivity extends Activity {

	public static final String PACKAGE_NAME = "ar.com.syvalix.goteddy";
	public static final String PREFS_FILE = "ar.com.syvalix.goteddy.prefs";
	public static Game game;
	GlRenderer glRenderer;
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	public int bestScore;
	boolean touchHandled;
	/**
	 * Volatile because the UI thread writes it while AnimationThread reads it in a loop.
	 */
	public static volatile boolean paused;
	public AnimationThread animationThread;
	SurfaceView surfaceView;
	FrameLayout container;
	SurfaceHolder surfaceHolder;
	Canvas canvas;
	public static Resources resources;
	public InterstitialAd interstitialAd;
	public static boolean calculating = false;
	AdView adView;
	Runnable showInterstitialRunnable;
	long reloadAdTime = 0;
	/**
	 * Set when the ad is created, so the first interstitial waits a full interval.
	 */
	long lastInterstitialTime = 0;
	float interstitialMinutesInterval = 1.5f;
	/**
	 * 1.5 minutes, or 90,000 ms, is the minimum gap between interstitials.
	 */
	long interstitialInterval =  (long) (interstitialMinutesInterval * 60 * 1000);
	public boolean stopThread = false;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	private GLSurfaceView glSurfaceView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because pooled objects look up drawables through this static.
		resources = this.getResources();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setEGLContextClientVersion(2);
		glRenderer = new GlRenderer(this);
		glSurfaceView.setRenderer(glRenderer);
		
		setContentView(R.layout.game_activity);
		
		container = findViewById(R.id.container);
		container.addView(glSurfaceView);
		
		glSurfaceView.setOnTouchListener(touchListener);
		// Keeps the GL context, and so its textures, across pauses where supported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			glSurfaceView.setPreserveEGLContextOnPause(true);
		}

		
		// Both calls must run before the Game is created: the stored best score seeds
		// Game.bestScore, and the static screen sizes become valid.
		getStoredPreferences();
		getScreenProperties();
		

		
		game = new Game(this);
		Game.bestScore = this.bestScore;
		
		
		// Ads are shown on the UI thread, so the background thread posts this runnable instead of
		// calling showInterstitial directly.
		showInterstitialRunnable = new Runnable() {
	        public void run() {
	        	showInterstitial();
	        }
	    };
		
		animationThread = new AnimationThread();
		animationThread.start();
		
		createInterstitialAd();
		
		createAnalytics();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		System.out.println("resume!");
		Game.playMusic();
		try {
			// Sensor landscape allows either landscape direction; any failure to set the
			// orientation is ignored.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} catch (Exception e) {
			
		} catch (Error erro) {
			
		}
		paused = false;
	}

	@Override
	public void onPause() {
		Game.pauseMusic();
		paused = true;
		glSurfaceView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the background loop, which checks interrupted() on each pass, then drops the
		// static references and kills the process.
		if(animationThread != null) {
			animationThread.interrupt();
			animationThread = null;
		}
		game = null;
		container.removeView(glSurfaceView);
		glSurfaceView = null;
		glRenderer = null;
		resources = null;
		interstitialAd = null;
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public View.OnTouchListener touchListener = new View.OnTouchListener() { 
        @Override 
        public boolean onTouch(View view, MotionEvent event) {
            touchHandled = game.touchListener(view, event);
            
            try {
				// Blocks the UI thread for 30 ms per move event, which limits move handling to
				// about 33 events per second.
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
				    Thread.sleep(30);
				}
			} catch (InterruptedException e) {
			}
        	return touchHandled;
        } 
    };
    
    public void createInterstitialAd() {
    	// Ads are only used above API 8.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			lastInterstitialTime = System.currentTimeMillis();
			// Create an ad.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_unit_id));

			// Begin loading your interstitial.
			requestNewInterstitial();
			
			// After the ad closes, music resumes and a new ad is requested at once.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					System.out.println("Ad closed!");
					Game.playMusic();
					requestNewInterstitial();
				}
			});
		}
    }
    
    public void createAnalytics() {
    	analytics = GoogleAnalytics.getInstance(this);
        // Local hits are dispatched every 1800 seconds (30 minutes).
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }
    
    public void showInterstitial() {
    	// If no ad is loaded, nothing is shown, yet the caller has already marked the game's
    	// request as used and reset the timer.
    	if(interstitialAd.isLoaded()) {
    		interstitialAd.show();
    	}
    }
    
    //SHARED PREFERENCES ----------------------------------------------
	
	public void getStoredPreferences() {
		SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
		bestScore = settings.getInt("bestScore", 0);
	}
	
	/**
	 * commit() writes synchronously; this is called from AnimationThread rather than the UI
	 * thread.
	 */
	public void saveNewBestScore() {
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putInt("bestScore", bestScore);
		e.commit();
	}
	
	public void getScreenProperties() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width always takes the longer side, whatever the current orientation: a 720×1280
		// portrait display gives 1280×720.
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		screenDensity = dm.density;
	}
		
	class AnimationThread extends Thread {
		@Override
		public void run() {
			// Runs until onDestroy interrupts it; the checks are skipped while paused.
			while(!interrupted()) {
				if(!paused) {
					// Game raises Game.bestScore, and this copies and saves it once per increase.
					if(Game.bestScore > bestScore) {
						bestScore = Game.bestScore;
						saveNewBestScore(); 
					}
					// Shows an ad only when the game asks for one, none has been shown for that
					// request, and 90 s have passed since the last one; setting the time and flag
					// before posting keeps the next pass from posting it again.
					if (game != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && game.showInterstitial && !game.shownInterstitial 
							&& lastInterstitialTime < System.currentTimeMillis() - interstitialInterval) {
						lastInterstitialTime = System.currentTimeMillis();
						game.shownInterstitial = true;
						runOnUiThread(showInterstitialRunnable);
					}
				}
			}
		}
	}
	
	private void requestNewInterstitial() {
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the screen sizes when the configuration changes.
		getScreenProperties();
	}
	
}
