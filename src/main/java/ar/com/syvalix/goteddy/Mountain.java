/*
 * A background mountain taken from an object pool. initialize places it, resets its removal flag
 * and picks one of six mountain images at random, so a reused instance looks new.
 */
package ar.com.syvalix.goteddy;

public class Mountain extends GameObject implements ObjectPool.Pooled {

	public Mountain() {
		super(0, 0, 0, 0);
	}

	public Mountain(float x, float y, float height, int depth) {
		super(x, y, height, depth);
		initialize(x, y, height, depth);
	}

	/**
	 * Shared pool of up to 300 mountains, filled by MountainCreator.
	 */
	public static ObjectPool<Mountain> pool = new ObjectPool<>(300, new MountainCreator());

	public void initialize(float x, float y, float height, int depth) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.depth = depth;
		this.depthScale = calcScale(depth);
		remove = false;
		// Chooses drawable mountain1 to mountain6 by rounding up random × 6; for example, 0.9
		// gives 5.4, which becomes mountain6.
		bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/mountain" + (int) Math.ceil(Math.random() * 6), null, null);
		type = "mountain";
	}

	static class MountainCreator implements ObjectPool.PooledCreator {

		@Override
		public ObjectPool.Pooled create() {
			return new Mountain();
		}

	}

}
