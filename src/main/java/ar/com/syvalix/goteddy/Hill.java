/*
 * A background hill that is reused through an object pool. The pool builds blank hills with the
 * no-argument constructor, and initialize then places a hill and gives it a random image, so
 * reused instances start fresh.
 */
package ar.com.syvalix.goteddy;

public class Hill extends GameObject implements ObjectPool.Pooled {

	public Hill() {
		super(0, 0, 0, 0);
	}

	public Hill(float x, float y, float height, int depth) {
		super(x, y, height, depth);
		initialize(x, y, height, depth);
	}

	/**
	 * Shared pool of up to 300 hills, filled by HillCreator.
	 */
	public static ObjectPool<Hill> pool = new ObjectPool<>(300, new HillCreator());

	public void initialize(float x, float y, float height, int depth) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.depth = depth;
		this.depthScale = calcScale(depth);
		// Clearing remove makes a reused hill live again.
		remove = false;
		// Picks drawable hill1 to hill5 at random; for example, random 0.43 gives 2.15, which
		// rounds up to hill3.
		bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/hill" + (int) Math.ceil(Math.random() * 5), null, null);
		type = "hill";
	}

	static class HillCreator implements ObjectPool.PooledCreator {

		@Override
		public ObjectPool.Pooled create() {
			return new Hill();
		}

	}

}
