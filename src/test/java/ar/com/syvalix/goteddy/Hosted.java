package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Tests of a GameActivity started and driven by Play's host, destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {

	ActivityController<GameActivity> controller;
	GameActivity activity;
	Game game;

	void start() {
		controller = Play.start();
		activity = controller.get();
		game = GameActivity.game;
	}

	@After
	public void destroy() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/**
	 * Runs frames until the condition holds or the seconds pass; tells whether it holds.
	 */
	boolean until(BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		boolean holds;
		while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end)
			Play.frame(activity);
		return holds;
	}

	void frames(double seconds) {
		until(() -> false, seconds);
	}

	void startLoaded() {
		start();
		assertTrue(until(() -> Game.texturesReady, 10));
	}

	/**
	 * A tap on the menu, then half a second for the new run's bear to stand on the ground.
	 */
	void startRun() {
		startLoaded();
		Play.tap(activity);
		frames(0.5);
	}

	/**
	 * Runs with no tap until the bear is lost.
	 */
	void lose() {
		assertTrue(until(() -> Game.lost, 40));
	}

	/**
	 * Takes away the ground under the bear and a second's run ahead of it.
	 */
	void openHoleUnderBear() {
		for (Platform platform : Game.platforms)
			platform.remove = platform.x < bear().x + bear().width + Game.RUN_SPEED;
	}

	Bear bear() {
		return game.bear;
	}

	boolean played(int sound) {
		return shadowOf(Game.soundPool).wasResourcePlayed(sound);
	}

	void clearSounds() {
		shadowOf(Game.soundPool).clearPlayed();
	}

}
