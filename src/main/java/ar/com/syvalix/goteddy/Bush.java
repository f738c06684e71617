/*
 * Places a random bush image so that it sits on the ground of a given platform level; it is pooled
 * like the other scenery, with initialize() doing the setup.
 */
package ar.com.syvalix.goteddy;

public class Bush extends GameObject implements ObjectPool.Pooled {
	
	public static ObjectPool<Bush> pool = new ObjectPool<Bush>(300, new BushCreator());
	
	public Bush(float x, float screenHeight, int platformLevel, int depth) {
		super(x, 0,	0, depth);
		this.initialize(x, screenHeight, platformLevel, depth);
	}

	public Bush() {
		super(0, 0, 0, 0);
	}
	
	public void initialize(float x, float screenHeight, int platformLevel, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		this.remove = false;
		int bitmapNumber = (int) Math.ceil(Math.random() * 4);
		float bushHeight = screenHeight * 0.04f;
		// y is the top edge, so the bottom lands at (0.087 + 0.235·level) of the screen height:
		// level 1 on a 720 screen gives a bottom of 231.84 and a top of 260.64.
		this.y = screenHeight * (0.087f + platformLevel * 0.235f) + bushHeight;
		this.height = bushHeight;
		this.bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME+":drawable/bush" + bitmapNumber, null, null);
		type = "bush";
	}
		
	static class BushCreator implements ObjectPool.PooledCreator {
		@Override
		public ObjectPool.Pooled create() {
			return new Bush();
		}
	}
	
}
