package ar.com.syvalix.goteddy;

/**
 * The part of a texture to draw, given in pixels and kept as texture coordinates (v grows
 * downwards, as the bitmap's rows do).
 */
public class TextureRegion {
	float u1, v1, u2, v2;

	public TextureRegion(float textureWidth, float textureHeight, float x, float y, float width, float height) {
		initialize(textureWidth, textureHeight, x, y, width, height);
	}

	public void initialize(float textureWidth, float textureHeight, float x, float y, float width, float height) {
		u1 = x / textureWidth;
		v1 = y / textureHeight;
		u2 = u1 + width / textureWidth;
		v2 = v1 + height / textureHeight;
	}
}
