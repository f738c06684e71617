/*
 * Base for everything drawn in the world. It holds position (x as the left edge, y as the top
 * edge, with y growing upward), size, velocity and depth; it moves the object left with the world
 * each frame and draws its texture. Width is only known after the first draw, which derives it
 * from the texture's aspect ratio, so calculate() skips the removal check until then.
 */
package ar.com.syvalix.goteddy;

public class GameObject {
	float x;
	float y;
	float height;
	int bitmapId;
	int depth;
	float velX;
	float width;
	boolean remove = false;
	float rotation = 0;
	float alpha = 1;
	float openGLDepth = 0;
	float scale;
	String type;
	double depthScale;
	float[] modelMatrix;
	/**
	 * A single region shared by all objects and re-initialized on each draw call.
	 */
	static TextureRegion region = new TextureRegion(0, 0, 0, 0, 0 ,0);
	

	public static float calcScale(int depth) {
		// Depths below 20 draw at full scale; deeper objects shrink and scroll slower, so depth
		// 700 gives 0.9.
		return depth >= 20 ? 1 - depth / 7000f : 1;
	}
	
	public GameObject(float x, float y, float height, int depth) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.depth = depth;
		this.velX = 0;
		this.depthScale = GameObject.calcScale(depth);
	}

	public void calculate(double elapsed) {
		// The net speed is (velX − RUN_SPEED)·depthScale: an object with velX 0 moves left at full
		// run speed, while one with velX = RUN_SPEED stays put.
		this.x += this.velX * elapsed * this.depthScale - Game.RUN_SPEED * elapsed * this.depthScale; 
		if(width > 0 && this.x + width <= 0) {
			this.remove = true;
		}
	}
	
	public void draw(SpriteBatch batch, float[] mVPMatrix) {
		scale = height/210;
		// Width comes from the texture's aspect ratio: a 300×150 texture at height 60 gives width
		// 120.
		width = height * TextureManager.texturesArray.get(bitmapId).width / TextureManager.texturesArray.get(bitmapId).height;
		region.initialize(TextureManager.texturesArray.get(bitmapId).width, TextureManager.texturesArray.get(bitmapId).height, 0, 0, TextureManager.texturesArray.get(bitmapId).width, TextureManager.texturesArray.get(bitmapId).height);
		// Converts the left/top-edge position into a center measured from the middle of the
		// screen.
		TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(bitmapId).textureId, 
				x - GameActivity.screenWidth/2f + width / 2, y - GameActivity.screenHeight/2f - height / 2, 0, width, height, 0, 0, rotation, alpha);
	}
	
}
