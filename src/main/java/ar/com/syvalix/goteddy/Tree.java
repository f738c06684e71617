package ar.com.syvalix.goteddy;

/**
 * A pooled tree standing on the ground line, behind the ground, platforms and stars and in front
 * of the hills. Deeper trees are drawn smaller and scroll slower.
 */
public class Tree extends GameObject implements ObjectPool.Pooled {

	public static final int MIN_DEPTH = 100;
	public static final int MAX_DEPTH = 2100;

	public static ObjectPool<Tree> pool = new ObjectPool<Tree>(300, new TreeCreator());

	public Tree() {
		super(0, 0, 0, 0);
	}

	public void initialize(float x, float screenHeight, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		this.remove = false;
		// At MIN_DEPTH a tree is about half the screen tall, at MAX_DEPTH about 0.35 of it.
		this.height = (float) (screenHeight * 0.5f * depthScale);
		// Its foot stands a little below the low ground's surface, hidden by the ground.
		this.y = screenHeight * 0.06f + this.height;
		// Resource resolved by name, tree1..tree9.
		this.bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME+":drawable/tree" + (int) Math.ceil(Math.random() * 9), null, null);
		type = "tree";
	}

	static class TreeCreator implements ObjectPool.PooledCreator {
		@Override
		public ObjectPool.Pooled create() {
			return new Tree();
		}
	}

}
