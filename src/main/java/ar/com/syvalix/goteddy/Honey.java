/*
 * A pooled honey pickup that sits above a platform level and bobs up and down. initialize places
 * it from the screen height and level, calculate moves it around that height every step, and
 * collect marks it for removal and adds to the score during play.
 */
package ar.com.syvalix.goteddy;

public class Honey extends GameObject implements ObjectPool.Pooled {

	public Honey() {
		super(0, 0, 0, 0);
	}

	public Honey(float x, float screenHeight, int platformLevel, int depth) {
		super(x, 0, 0, depth);
		initialize(x, screenHeight, platformLevel, depth);
	}

	public static ObjectPool<Honey> pool = new ObjectPool<>(300, new HoneyCreator());

	float originalY = 0;
	double elapsedMovement = 0;
	public boolean collected = false;

	@Override
	public void calculate(double interval) {
		super.calculate(interval);
		// Bob up and down around the original height
		elapsedMovement += interval * 4;
		// The swing is 10% of the height around originalY; with a height of 80 it moves between
		// originalY minus 8 and originalY plus 8.
		y = (float) (originalY + this.height * 0.1f * Math.cos(elapsedMovement));
	}

	public void initialize(float x, float screenHeight, int platformLevel, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = calcScale(depth);
		remove = false;
		collected = false;
		float boxHeight = screenHeight * 0.08f;
		// With screenHeight 1000 and platformLevel 1 this is (0.145 + 0.23) × 1000 + 80 = 455.
		y = (0.145f + (0.23f * platformLevel)) * screenHeight + boxHeight;
		// originalY is saved so that calculate bobs around this height instead of drifting.
		originalY = y;
		height = boxHeight;
		bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/honey", null, null);
		type = "honey";
	}

	static class HoneyCreator implements ObjectPool.PooledCreator {

		@Override
		public ObjectPool.Pooled create() {
			return new Honey();
		}

	}

	public void collect() {
		collected = true;
		remove = true;
		// Honey collected outside the game screen is still removed but adds no points.
		if (Game.currentScreen.equals(Game.gameStr))
			Game.score += 10.0f;
	}

}
