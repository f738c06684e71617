package ar.com.syvalix.goteddy;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

/**
 * Text drawn from one texture that holds the font's printable ASCII characters, one per cell of a
 * grid. The letters are drawn in the colour given to myDraw.
 */
public class GLText {

	static final char CHAR_START = 32;
	static final char CHAR_END = 126;
	static final int CHAR_COUNT = CHAR_END - CHAR_START + 1;
	/**
	 * 12 columns keep a 150 px font's texture within 2048 px on each side.
	 */
	static final int COLUMNS = 12;

	AssetManager assets;
	int textureId;
	int colorHandle;
	int padX;
	float cellWidth, cellHeight;
	float[] charWidths = new float[CHAR_COUNT];
	TextureRegion[] charRegions = new TextureRegion[CHAR_COUNT];

	public GLText(AssetManager assets) {
		this.assets = assets;
	}

	public void load(String fontFile, int size, int padX, int padY) {
		this.padX = padX;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.createFromAsset(assets, fontFile));

		char[] character = new char[1];
		float[] width = new float[1];
		float maxWidth = 0;
		for (int i = 0; i < CHAR_COUNT; i++) {
			character[0] = (char) (CHAR_START + i);
			paint.getTextWidths(character, 0, 1, width);
			charWidths[i] = width[0];
			maxWidth = Math.max(maxWidth, width[0]);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		cellWidth = (float) Math.ceil(maxWidth) + 2 * padX;
		cellHeight = (float) Math.ceil(metrics.bottom - metrics.top) + 2 * padY;

		int rows = (CHAR_COUNT + COLUMNS - 1) / COLUMNS;
		int textureWidth = (int) cellWidth * COLUMNS;
		int textureHeight = (int) cellHeight * rows;
		Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < CHAR_COUNT; i++) {
			character[0] = (char) (CHAR_START + i);
			float left = (i % COLUMNS) * (int) cellWidth;
			float top = (i / COLUMNS) * (int) cellHeight;
			canvas.drawText(character, 0, 1, left + padX, top + padY - metrics.top, paint);
			charRegions[i] = new TextureRegion(textureWidth, textureHeight, left, top, cellWidth, cellHeight);
		}

		textureId = TextureManager.upload(bitmap);
		colorHandle = GLES20.glGetUniformLocation(TextureManager.programId, "u_Color");
	}

	/**
	 * Draws the text in the colour, scaled, centred vertically on y and aligned on x. The colour
	 * stays set for whatever is drawn next.
	 */
	public void myDraw(float[] mVPMatrix, SpriteBatch batch, String text, float[] color, float x, float y, float z,
			float angleX, float angleY, float angleZ, float scaleX, float scaleY, Paint.Align align) {
		GLES20.glUniform4fv(colorHandle, 1, color, 0);
		float textWidth = 0;
		for (int i = 0; i < text.length(); i++)
			textWidth += charWidths[charIndex(text.charAt(i))] * scaleX;
		float cursor = x;
		if (align == Paint.Align.CENTER)
			cursor -= textWidth / 2;
		else if (align == Paint.Align.RIGHT)
			cursor -= textWidth;

		batch.beginBatch(textureId, mVPMatrix);
		for (int i = 0; i < text.length(); i++) {
			int index = charIndex(text.charAt(i));
			// The glyph starts padX into its cell.
			batch.drawSprite(cursor + (cellWidth / 2 - padX) * scaleX, y, z, cellWidth * scaleX, cellHeight * scaleY,
					charRegions[index], angleX, angleY, angleZ, 1);
			cursor += charWidths[index] * scaleX;
		}
		batch.endBatch();
	}

	/**
	 * Characters outside printable ASCII are drawn as '?'.
	 */
	static int charIndex(char c) {
		return (c < CHAR_START || c > CHAR_END ? '?' : c) - CHAR_START;
	}

}
