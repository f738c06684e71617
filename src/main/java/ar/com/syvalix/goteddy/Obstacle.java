/*
 * A pooled obstacle that stands on a platform level. initialize works out its height and vertical
 * position from the screen height and level, and picks one of three obstacle images at random.
 */
package ar.com.syvalix.goteddy;

public class Obstacle extends GameObject implements ObjectPool.Pooled {

	public Obstacle() {
		super(0, 0, 0, 0);
	}

	public Obstacle(float x, float screenHeight, int platformLevel, int depth) {
		super(x, 0, 0, depth);
		initialize(x, screenHeight, platformLevel, depth);
	}

	public static ObjectPool<Obstacle> pool = new ObjectPool<>(300, new ObstacleCreator());

	public void initialize(float x, float screenHeight, int platformLevel, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = calcScale(depth);
		remove = false;
		// Rounding up random × 3 picks image 1 to 3; for example, 0.5 gives 1.5, which becomes
		// obstacle2.
		int number = (int) Math.ceil(Math.random() * 3);
		float boxHeight = screenHeight * 0.09f;
		// With screenHeight 1000 and platformLevel 0 this is 0.087 × 1000 + 90 = 177; each level
		// above adds 235.
		y = (0.087f + (0.235f * platformLevel)) * screenHeight + boxHeight;
		height = boxHeight;
		bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/obstacle" + number, null, null);
		type = "obstacle";
	}

	static class ObstacleCreator implements ObjectPool.PooledCreator {

		@Override
		public ObjectPool.Pooled create() {
			return new Obstacle();
		}

	}

}
