/*
 * Creates sky scenery from a random cloud image and adjusts the requested y for some images; it is
 * pooled, with initialize() doing the setup.
 */
package ar.com.syvalix.goteddy;

public class Cloud extends GameObject implements ObjectPool.Pooled {

	public static ObjectPool<Cloud> pool = new ObjectPool<Cloud>(300, new CloudCreator());
	
	public Cloud(float x, float y, float height, int depth) {
		super(x, y, height, depth);
		this.initialize(x, y, height, depth);
	}
	
	public Cloud() {
		super(0, 0, 0, 0);
	}
	
	public void initialize(float x, float y, float height, int depth) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		this.remove = false;
		int bitmapNumber = (int) Math.ceil(Math.random() * 6);
		// Images 2, 5 and 3 move the given y to 50%, 60% and 120% of it, while the other images
		// keep it; for example, y 600 with image 2 becomes 300.
		if(bitmapNumber == 2) {
			this.y *= 0.5f;
		} else if(bitmapNumber == 5) {
			this.y *= 0.6f;
		} else if(bitmapNumber == 3) {
			this.y *= 1.2f;
		}
		this.bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME+":drawable/cloud" + bitmapNumber, null, null);
		type = "cloud";
	}
	
	static class CloudCreator implements ObjectPool.PooledCreator {
		@Override
		public ObjectPool.Pooled create() {
			return new Cloud();
		}
	}

}
