package ar.com.syvalix.goteddy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

/**
 * Loaded textures, keyed by drawable id, and the one place sprites are drawn from.
 */
public class TextureManager {

	public static SparseArray<Texture> texturesArray;
	public static int programId;

	public static class Texture {
		public int textureId;
		public int width;
		public int height;

		Texture(int textureId, int width, int height) {
			this.textureId = textureId;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Entries already there are kept, so that GlRenderer can tell a lost GL context by an entry
	 * whose textureId is no longer a texture.
	 */
	public static void initialize() {
		if (texturesArray == null)
			texturesArray = new SparseArray<Texture>();
	}

	public static void loadTexture(Context context, int drawableId) {
		// Decoded unscaled, so a texture keeps its PNG's size on every screen density.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		texturesArray.put(drawableId, new Texture(upload(bitmap), bitmap.getWidth(), bitmap.getHeight()));
	}

	/**
	 * Uploads the bitmap as a new texture, recycles it and gives the texture's id.
	 */
	static int upload(Bitmap bitmap) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return ids[0];
	}

	/**
	 * Forgets every texture, as after the GL context that held them was lost.
	 */
	public static void reset() {
		texturesArray.clear();
	}

	public static void draw(float[] mVPMatrix, SpriteBatch batch, TextureRegion region, int textureId, float x, float y, float z,
			float width, float height, float angleX, float angleY, float angleZ) {
		draw(mVPMatrix, batch, region, textureId, x, y, z, width, height, angleX, angleY, angleZ, 1);
	}

	/**
	 * Draws the region centred on x, y in the screen-centred pixel space, rotated by the angles in
	 * degrees and faded by alpha.
	 */
	public static void draw(float[] mVPMatrix, SpriteBatch batch, TextureRegion region, int textureId, float x, float y, float z,
			float width, float height, float angleX, float angleY, float angleZ, float alpha) {
		batch.beginBatch(textureId, mVPMatrix);
		batch.drawSprite(x, y, z, width, height, region, angleX, angleY, angleZ, alpha);
		batch.endBatch();
	}

}
