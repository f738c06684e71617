/*
 * A pooled platform piece whose size, height and image come from its platform type. The types form
 * three families, low, high and flying, and each has a middle, beginning and end form; flying
 * pieces can float at a low or a high height. initialize sets position, size and image from the
 * type, so a pooled instance can take any type again.
 */
package ar.com.syvalix.goteddy;

public class Platform extends GameObject implements ObjectPool.Pooled {

	public Platform() {
		super(0, 0, 0, 0);
	}

	public Platform(float x, float screenHeight, int platformType, int depth) {
		super(x, 0, 0, depth);
		initialize(x, screenHeight, platformType, depth);
	}

	public static ObjectPool<Platform> pool = new ObjectPool<>(300, new PlatformCreator());

	/**
	 * Type codes passed to initialize; no constant uses the value 2.
	 */
	public static int HOLE = -1;
	public static int LOW = 0;
	public static int HIGH = 1;
	public static int LOW_BEGINNING = 3;
	public static int HIGH_BEGINNING = 4;
	public static int LOW_END = 5;
	public static int HIGH_END = 6;
	public static int FLYING_LOW = 7;
	public static int FLYING_HIGH = 8;
	public static int FLYING_LOW_BEGINNING = 9;
	public static int FLYING_HIGH_BEGINNING = 10;
	public static int FLYING_LOW_END = 11;
	public static int FLYING_HIGH_END = 12;
	public int platformType;

	public void initialize(float x, float screenHeight, int platformType, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = calcScale(depth);
		remove = false;
		// Rotation is set back to 0 because a pooled platform may carry rotation from an earlier
		// use.
		rotation = 0;
		// Low pieces are 0.13 of the screen height, and y equals that height; with screenHeight
		// 1000 both are 130.
		if (platformType == LOW || platformType == LOW_BEGINNING || platformType == LOW_END) {
			height = screenHeight * 0.13f;
			y = height;
			if (platformType == LOW)
				bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/platform" + (int) Math.ceil(Math.random() * 10), null, null);
			else
				if (platformType == LOW_BEGINNING)
					bitmapId = R.drawable.platform_beginning;
				else
					bitmapId = R.drawable.platform_end;
		} else {
			if (platformType == HIGH || platformType == HIGH_BEGINNING || platformType == HIGH_END) {
				// High pieces are 0.375 of the screen height; with screenHeight 1000, y and the
				// height are both 375.
				height = screenHeight * 0.375f;
				y = height;
				if (platformType == HIGH)
					bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/platform_high" + (int) Math.ceil(Math.random() * 8), null, null);
				else
					if (platformType == HIGH_BEGINNING)
						bitmapId = R.drawable.platform_high_beginning;
					else
						bitmapId = R.drawable.platform_high_end;
			} else {
				// Every type outside the low and high families lands here, including HOLE and any
				// unlisted value, and becomes a flying piece 0.09 of the screen height tall.
				height = screenHeight * 0.09f;

				if (platformType == FLYING_HIGH || platformType == FLYING_HIGH_BEGINNING || platformType == FLYING_HIGH_END) {
					// With screenHeight 1000, flying high pieces sit at y 595 and flying low
					// pieces at 365.
					y = screenHeight * 0.595f;
				}
				else {
					y = screenHeight * 0.365f;
				}

				if (platformType == FLYING_LOW || platformType == FLYING_HIGH) {
					bitmapId = GameActivity.resources.getIdentifier(GameActivity.PACKAGE_NAME + ":drawable/platform_flying" + (int) Math.ceil(Math.random() * 6), null, null);
				}
				else {
					// Flying types that are neither middle nor beginning, HOLE among them, get the
					// flying end image.
					if (platformType == FLYING_LOW_BEGINNING || platformType == FLYING_HIGH_BEGINNING)
						bitmapId = R.drawable.platform_flying_beginning;
					else
						bitmapId = R.drawable.platform_flying_end;
				}

			}
		}

		// The type is stored only after the branches, which read the parameter, not the field.
		this.platformType = platformType;
		type = "platform";
	}

	static class PlatformCreator implements ObjectPool.PooledCreator {

		@Override
		public ObjectPool.Pooled create() {
			return new Platform();
		}

	}

}
