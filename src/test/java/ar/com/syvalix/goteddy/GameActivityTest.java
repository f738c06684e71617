/*
 * Checks the activity from launch to rotation. It covers the saved best score and loaded sounds on
 * launch, pausing music and scrolling, the pacing of interstitial ads after a loss, and the
 * landscape screen size after a configuration change.
 */
package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameActivityTest extends Hosted {

	@Test
	public void launchOpensGameOnMenuWithSoundsAdAndTracker() {
		// Saved before launch and the tracker cleared, so the assertions below show that launch
		// read the score and created the tracker.
		RuntimeEnvironment.getApplication().getSharedPreferences(GameActivity.PREFS_FILE, 0).edit().putInt("bestScore", 42).commit();
		GameActivity.tracker = null;
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(activity.container.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(42, Game.bestScore);
		assertEquals(Game.menuStr, Game.currentScreen);
		for (int sound : new int[] {Game.idJumpSound, Game.idFellSound, Game.idCrashSound, Game.idCollectSound})
			assertNotEquals(0, sound);
		assertTrue(Game.music.isPlaying() && Game.music.isLooping());
		assertTrue(activity.interstitialAd.isLoaded());
		assertNotNull(GameActivity.tracker);
	}

	@Test
	public void pauseStopsMusicAndGameAndResumeRestartsThem() {
		startRun();
		controller.pause();
		assertFalse(Game.music.isPlaying());
		// Sampled after the pause, so 0.3 s of frames must leave the scroll unchanged.
		float scroll = game.currentScroll;
		frames(0.3);
		assertEquals(scroll, game.currentScroll, 0);
		controller.resume();
		assertTrue(Game.music.isPlaying());
		frames(0.3);
		assertTrue(game.currentScroll > scroll);
	}

	@Test
	public void oneInterstitialAfterLossOnlyOnceIntervalPassed() {
		startRun();
		lose();
		frames(0.5);
		// Within half a second of the loss no ad shows, because the interval since the last one
		// has not passed.
		assertFalse(game.shownInterstitial);
		// The ad covers the game and its music.
		Game.music.pause();
		// Moving the last ad time back by one interval lets the interval pass. Music playing again
		// is taken as the ad having shown and closed.
		activity.lastInterstitialTime -= activity.interstitialInterval;
		assertTrue(until(() -> Game.music.isPlaying(), 5));
		assertTrue(game.shownInterstitial);
		assertTrue(activity.interstitialAd.isLoaded());
		long shownAt = activity.lastInterstitialTime;
		activity.lastInterstitialTime -= activity.interstitialInterval;
		frames(0.3);
		// Only the test's own shift is seen, so the same loss brings no second ad.
		assertEquals(shownAt - activity.interstitialInterval, activity.lastInterstitialTime);
	}

	@Test
	public void rotationWorksOutLandscapeScreenSizeAgain() {
		start();
		// A portrait 480×900 configuration must keep the same activity and still give the longer
		// side as width.
		RuntimeEnvironment.setQualifiers("w480dp-h900dp-port");
		controller.configurationChange();
		assertSame(activity, controller.get());
		assertEquals(900, GameActivity.screenWidth);
		assertEquals(480, GameActivity.screenHeight);
	}

}
