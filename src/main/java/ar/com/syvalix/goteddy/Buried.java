/*
 * Places a randomly chosen buried-object image at a random height within the ground band up to a
 * given level, with a random tilt. Instances come from a shared pool whose creator builds blank
 * objects through the no-argument constructor, and initialize() then sets them up.
 */
package ar.com.syvalix.goteddy;

public class Buried extends GameObject implements ObjectPool.Pooled {

	public static ObjectPool<Buried> pool = new ObjectPool<Buried>(300, new BuriedCreator());
	
	public Buried(float x, float screenHeight, int level, int depth) {
		super(x, 0,	0, depth);
		this.initialize(x, screenHeight, level, depth);
	}

	public Buried() {
		super(0, 0, 0, 0);
	}
	
	public void initialize(float x, float screenHeight, int level, int depth) {
		this.remove = false;
		this.x = x;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		int bitmapNumber = (int) Math.ceil(Math.random() * 5);
		this.height = screenHeight * 0.04f;
		// Image 1 is drawn 20% shorter.
		if(bitmapNumber == 1)  this.height *= 0.8f;
		// For example, a screen height of 720 gives a height of 28.8, and at level 2 y falls from
		// 34.56 up to about 308.
		this.y = (float) (this.height * 1.2f + Math.random() * level * screenHeight * 0.19f);
		// The tilt lies between -20 and 20 degrees.
		this.rotation = (float) (Math.random() * 40 - 20);
		this.bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME+":drawable/buried" + bitmapNumber, null, null);
		type = "buried";
	}
	
	static class BuriedCreator implements ObjectPool.PooledCreator {
		@Override
		public ObjectPool.Pooled create() {
			return new Buried();
		}
	}
}
