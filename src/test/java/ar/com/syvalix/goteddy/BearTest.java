/*
 * Drives the bear through a started run with Play's taps and frames, then checks its jumping,
 * landing on a flying platform, crashing and falling. Results are read from the bear's fields and
 * from the sounds the shadowed sound pool records.
 */
package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BearTest extends Hosted {

	@Test
	public void landsOnFlyingPlatformFromAbove() {
		startRun();
		// Lays eight low flying platforms side by side, starting 20 px behind the bear's x, under
		// the bear's path.
		for (int i = 0; i < 8; i++)
			game.addPlatform(bear().x - 20 + i * game.platformFlyingWidth, Platform.FLYING_LOW);
		Play.tap(activity);
		// Waits for the descent first, so the landing check does not read the moment before
		// take-off.
		assertTrue(until(() -> bear().velY < 0, 1));
		assertTrue(until(() -> !bear().jumping, 1));
		// 0.365 − 0.09 × 0.45 = 0.3245 of the screen height, so on a 480 px screen the bear's
		// bottom is expected at about 155.8 px, within 1 px.
		float surface = GameActivity.screenHeight * (0.365f - 0.09f * 0.45f);
		assertEquals(surface, bear().bearBottom(), 1);
	}

	@Test
	public void tapShortlyBeforeLandingStillJumps() {
		startRun();
		float ground = bear().bearBottom();
		Play.tap(activity);
		// Waits until the bear is falling and less than a tenth of a second at its current speed
		// above the ground. The second tap must then give a new upward jump, with its sound,
		// within 0.5 s.
		assertTrue(until(() -> bear().velY < 0 && bear().bearBottom() - ground < -bear().velY * 0.1f, 1));
		Play.tap(activity);
		clearSounds();
		assertTrue(until(() -> bear().velY > 0, 0.5));
		assertTrue(played(R.raw.jump));
	}

	@Test
	public void tapInMidAirDoesNotJumpAgain() {
		startRun();
		Play.tap(activity);
		assertTrue(until(() -> bear().velY < 0, 1));
		clearSounds();
		Play.tap(activity);
		assertTrue(until(() -> !bear().jumping, 1));
		// An extra 0.3 s after landing shows the mid-air tap was not kept for a later jump.
		frames(0.3);
		assertFalse(bear().jumping);
		assertFalse(played(R.raw.jump));
	}

	@Test
	public void crashesIntoObstacleAndIntoHighStepWall() {
		startRun();
		game.lastHoneyX = 0;
		game.addObstacle(bear().x + bear().width / 2, 0);
		Play.frame(activity);
		assertTrue(bear().crashed && Game.lost);
		assertTrue(played(R.raw.crash));
		// A crash stops the bear's horizontal speed.
		assertEquals(0, bear().velX, 0);

		frames(0.2);
		Play.tap(activity);
		Play.frame(activity);
		clearSounds();
		game.addPlatform(bear().x + bear().width, Platform.HIGH_BEGINNING);
		Platform wall = Game.platforms.get(Game.platforms.size() - 1);
		assertTrue(until(() -> bear().crashed, 1));
		assertTrue(played(R.raw.crash));
		// The bear's front edge must stop within 10 px of a fifth of the way into the wall
		// platform.
		assertEquals(wall.x + wall.width * 0.2f, bear().x + bear().width, 10);
	}

	@Test
	public void fallsIntoHole() {
		startRun();
		openHoleUnderBear();
		assertTrue(until(() -> bear().fell, 2));
		assertTrue(played(R.raw.fell));
		assertTrue(Game.lost);
	}

}
