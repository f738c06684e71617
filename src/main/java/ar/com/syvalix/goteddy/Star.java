package ar.com.syvalix.goteddy;

/**
 * A small star of the burst left by a collected honey. It flies out in a random direction, fades
 * out and marks itself removed once faded, so Game gives it back to the pool.
 */
public class Star extends GameObject implements ObjectPool.Pooled {

	/**
	 * Seconds a star takes to fade out.
	 */
	static final float LIFE = 0.6f;

	public static ObjectPool<Star> pool = new ObjectPool<Star>(300, new StarCreator());

	float velY;

	public Star() {
		super(0, 0, 0, 0);
	}

	public void initialize(float x, float y, float screenHeight, int depth) {
		this.x = x;
		this.y = y;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		this.remove = false;
		this.alpha = 1;
		this.height = screenHeight * 0.03f;
		// A random direction at up to 0.6 of the screen height per second.
		double angle = Math.random() * 2 * Math.PI;
		float speed = (float) (screenHeight * (0.2f + Math.random() * 0.4f));
		this.velX = (float) (speed * Math.cos(angle));
		this.velY = (float) (speed * Math.sin(angle));
		this.bitmapId = R.drawable.star;
		type = "star";
	}

	@Override
	public void calculate(double elapsed) {
		super.calculate(elapsed);
		y += velY * elapsed;
		alpha -= elapsed / LIFE;
		if (alpha <= 0) {
			alpha = 0;
			remove = true;
		}
	}

	static class StarCreator implements ObjectPool.PooledCreator {
		@Override
		public ObjectPool.Pooled create() {
			return new Star();
		}
	}

}
