package ar.com.syvalix.goteddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's start on this machine. Robolectric plays Android; this class plays the rest of the
 * host: it starts GameActivity, calls its GlRenderer as GLSurfaceView's GL thread would, about 60
 * times a second in real time, and taps the GL surface at the seconds given by -Dtaps. Once a
 * second it prints what the screen shows and which sounds played. It runs for -Dseconds (20).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	static ActivityController<GameActivity> start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GlRenderer renderer = controller.get().glRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, GameActivity.screenWidth, GameActivity.screenHeight);
		return controller;
	}

	/**
	 * One frame of the GL thread, a sixtieth of a second after the last, then the UI thread's work.
	 */
	static void frame(GameActivity activity) {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		activity.glRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(GameActivity activity) {
		View surface = activity.container.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	static String screen() {
		if (!Game.texturesReady)
			return "loading " + 100 * Game.textureIndexToLoad / Game.texturesToLoad.length + " %";
		Bear bear = GameActivity.game.bear;
		String state = bear.crashed ? "crashed" : bear.fell ? "fell" : bear.jumping ? "jumping" : "running";
		if (Game.currentScreen.equals(Game.menuStr))
			return "menu, the bear " + state + " by itself";
		return "game: " + Game.best + Game.bestScore + "  score " + Math.round(Game.score) + ", the bear " + state
				+ (Game.lost ? "  | Game Over " + Math.round(Game.score) + " [play]" : "");
	}

	static String sounds() {
		ShadowSoundPool pool = shadowOf(Game.soundPool);
		String played = "";
		int[] ids = {R.raw.jump, R.raw.fell, R.raw.crash, R.raw.collect};
		String[] names = {"jump", "fell", "crash", "collect"};
		for (int i = 0; i < ids.length; i++)
			if (pool.wasResourcePlayed(ids[i]))
				played += " " + names[i];
		pool.clearPlayed();
		return (Game.music != null && Game.music.isPlaying() ? "music" : "no music") + played;
	}

	@Test
	public void play() {
		double seconds = Double.parseDouble(System.getProperty("seconds", "20"));
		List<Double> taps = new ArrayList<Double>();
		for (String tap : System.getProperty("taps", "").split(","))
			if (!tap.trim().isEmpty())
				taps.add(Double.parseDouble(tap.trim()));
		Collections.sort(taps);

		ActivityController<GameActivity> controller = start();
		GameActivity activity = controller.get();
		long begin = System.currentTimeMillis();
		int printed = 0;
		double now;
		System.out.printf("%5.1f s  %s%n", 0.0, screen());
		while ((now = (System.currentTimeMillis() - begin) / 1000.0) < seconds) {
			while (!taps.isEmpty() && taps.get(0) <= now) {
				taps.remove(0);
				tap(activity);
				System.out.printf("%5.1f s  tap%n", now);
			}
			boolean loading = !Game.texturesReady;
			frame(activity);
			if (loading && Game.texturesReady)
				System.out.printf("%5.1f s  loading 100 %%%n", now);
			if (now >= printed + 1) {
				printed++;
				System.out.printf("%5.1f s  %s  (sounds: %s)%n", now, screen(), sounds());
			}
		}
		controller.pause().stop().destroy();
	}

}
