/*
 * Checks the game loop: the self-playing menu demo and its restart, scoring, jumping, the world
 * built ahead with parallax and pooled reuse, honey pickup, and the slow-down and blinking after a
 * loss.
 */
package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

public class GameTest extends Hosted {

	@Test
	public void menuDemoJumpsByItselfAndRestartsTwoSecondsAfterLoss() {
		startLoaded();
		// Sampled so the menu's play button can be shown to turn.
		float rotation = Game.playButtonRotation;
		assertTrue(until(() -> bear().jumping, 20));
		assertTrue(played(R.raw.jump));
		assertTrue(Game.playButtonRotation > rotation);
		openHoleUnderBear();
		assertTrue(until(() -> Game.lost, 3));
		long lostAt = System.currentTimeMillis();
		assertTrue(until(() -> !Game.lost, 4));
		long restartedAfter = System.currentTimeMillis() - lostAt;
		// The demo restarts 1.9 to 3 s after its loss and stays on the menu.
		assertTrue(restartedAfter > 1900 && restartedAfter < 3000);
		assertEquals(Game.menuStr, Game.currentScreen);
	}

	@Test
	public void tapOnMenuStartsFreshRunScoringFiveASecond() {
		startLoaded();
		frames(0.5);
		assertEquals(0, Game.score, 0);
		Play.tap(activity);
		assertEquals(Game.gameStr, Game.currentScreen);
		Play.frame(activity);
		// The first frame of a run gives under 0.6 points; one more second brings about 5, within
		// 1.5.
		assertTrue(Game.score < 0.6f);
		frames(1);
		assertEquals(5, Game.score, 1.5);
	}

	@Test
	public void tapMakesBearJumpWithSoundAndLandOnGround() {
		startRun();
		clearSounds();
		float y = bear().y;
		Play.tap(activity);
		Play.frame(activity);
		assertTrue(bear().jumping && bear().velY > 0);
		assertTrue(played(R.raw.jump));
		assertTrue(until(() -> !bear().jumping, 2));
		// The bear lands back at its starting y, within 1 px.
		assertEquals(y, bear().y, 1);
	}

	@Test
	public void worldIsMadeAheadScrollsWithParallaxAndReusesPieces() {
		startLoaded();
		// Kept by identity, so the check at the end finds the very same Platform objects, not
		// equal ones.
		Set<Platform> first = Collections.newSetFromMap(new IdentityHashMap<Platform, Boolean>());
		first.addAll(Game.platforms);
		Platform platform = Game.platforms.get(Game.platforms.size() - 1);
		// Takes the first object of the layer with the highest key, which the cast expects to be a
		// cloud.
		Cloud cloud = (Cloud) Game.gameObjects.get(Game.gameObjects.keyAt(Game.gameObjects.size() - 1)).get(0);
		float platformX = platform.x, cloudX = cloud.x;
		game.lastHoneyX = 0;
		game.addObstacle(0, 0);
		Obstacle obstacle = Game.obstacles.get(Game.obstacles.size() - 1);
		frames(0.3);
		// The cloud must move less than half as far as the platform in the same time.
		assertTrue(cloudX - cloud.x < (platformX - platform.x) / 2);
		// Waits for the obstacle to leave layer key 4, and then checks it left the obstacle list
		// too.
		assertTrue(until(() -> !Game.gameObjects.get(4).contains(obstacle), 1));
		assertFalse(Game.obstacles.contains(obstacle));

		Set<Integer> platformTypes = new HashSet<Integer>();
		Set<String> types = new HashSet<String>();
		// The condition is never true, so this runs a full 8 s, collecting every platform type and
		// object type seen.
		until(() -> {
			for (Platform p : Game.platforms)
				platformTypes.add(p.platformType);
			for (int i = 0; i < Game.gameObjects.size(); i++)
				for (GameObject object : Game.gameObjects.valueAt(i))
					types.add(object.type);
			return false;
		}, 8);
		assertTrue(platformTypes.containsAll(Arrays.asList(Platform.LOW_END, Platform.LOW_BEGINNING)));
		assertTrue(platformTypes.contains(Platform.HIGH_BEGINNING) || platformTypes.contains(Platform.FLYING_HIGH_BEGINNING));
		assertTrue(types.containsAll(Arrays.asList(Game.cloudStr, Game.mountainStr, Game.hillStr, Game.treeStr, Game.honeyStr)));
		float ahead = 0;
		for (Platform p : Game.platforms) {
			ahead = Math.max(ahead, p.x);
			// Each platform with width must still end to the right of minus a quarter second's
			// run.
			assertTrue(p.width == 0 || p.x + p.width > -Game.RUN_SPEED / 4);
		}
		// Some platform starts beyond the screen's right edge.
		assertTrue(ahead > GameActivity.screenWidth);
		// After 8 s of scrolling, one of the first Platform objects is back in the list.
		assertTrue(Game.platforms.stream().anyMatch(first::contains));
	}

	@Test
	public void cloudAndFlyingEndKeepTheirImageMeasures() {
		startLoaded();
		Cloud cloud = new Cloud();
		// Repeats the random choice until it picks cloud2; with these inputs its y must be 50.
		do
			cloud.initialize(0, 100, 10, 6400);
		while (cloud.bitmapId != R.drawable.cloud2);
		assertEquals(50, cloud.y, 0.01);
		game.addPlatform(GameActivity.screenWidth / 2, Platform.FLYING_HIGH_END);
		Platform end = Game.platforms.get(Game.platforms.size() - 1);
		Play.frame(activity);
		// One frame after it is added, a flying end platform's width must match
		// platformFlyingEndWidth, within 1.
		assertEquals(end.width, game.platformFlyingEndWidth, 1);
	}

	@Test
	public void honeyGivesTenPointsCollectSoundAndStars() {
		startRun();
		game.lastObstacleX = 0;
		game.addHoney(bear().x + bear().width / 2, 0);
		float score = Game.score;
		Play.frame(activity);
		// The expected value is 10 more, within 0.5, because the frame also adds time-based
		// points.
		assertEquals(score + 10, Game.score, 0.5);
		assertTrue(played(R.raw.collect));
		Play.frame(activity);
		// By the next frame, layer key 15 holds the stars of the burst.
		assertFalse(Game.gameObjects.get(15).isEmpty());
		assertEquals(Game.starStr, Game.gameObjects.get(15).get(0).type);
	}

	@Test
	public void lossSlowsWorldToStopBlinksBearAndShowsGameOver() {
		startRun();
		float speed = Game.RUN_SPEED;
		lose();
		assertTrue(bear().fell ? played(R.raw.fell) : played(R.raw.crash));
		Set<Float> alphas = new HashSet<Float>();
		until(() -> {
			alphas.add(bear().alpha);
			return false;
		}, 1);
		// Over one second the bear shows exactly two alpha values, so it blinks between two.
		assertEquals(2, alphas.size());
		// The world must have slowed below a hundredth of its speed at the start.
		assertTrue(Game.RUN_SPEED < speed / 100);
		assertTrue(Game.lost);
		assertEquals(Game.gameStr, Game.currentScreen);
	}

	@Test
	public void tapAfterLossStartsNewRun() {
		startRun();
		lose();
		frames(0.2);
		Play.tap(activity);
		Play.frame(activity);
		assertFalse(Game.lost || bear().fell || bear().crashed);
		assertTrue(Game.score < 0.6f);
		// A new run restores RUN_SPEED to 0.55 of the screen height.
		assertEquals(0.55f * GameActivity.screenHeight, Game.RUN_SPEED, 0.01);
	}

}
