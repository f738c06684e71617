/*
 * Collects sprites that share one texture into one interleaved vertex array and draws them with a
 * single glDrawElements call. The call order is beginBatch, any number of drawSprite calls, then
 * endBatch. beginBatch binds the texture and copies the view-projection matrix. drawSprite turns
 * the four corners of each sprite by its own model matrix on the CPU and appends x, y, z, u, v and
 * alpha for each. endBatch copies the used part into a direct buffer, points the three shader
 * attributes into it and draws from the index buffer built once in the constructor.
 */
package ar.com.syvalix.goteddy;

import android.opengl.GLES20;
import android.opengl.Matrix;

import ar.com.syvalix.goteddy.programs.RegularTextureProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Collects sprites of one texture between beginBatch and endBatch and draws them in one call.
 * Each sprite's corners are placed on the CPU, so the shader needs only the view-projection
 * matrix.
 */
public class SpriteBatch {

	/**
	 * x, y, z, u, v and alpha of each vertex.
	 */
	static final int VERTEX_SIZE = 6;

	/**
	 * Sets the size of the vertex and index arrays; glDrawElements reads indices as unsigned
	 * 16-bit, so 4 * maxSprites must stay within 65536.
	 */
	int maxSprites;
	/**
	 * numSprites counts the sprites in the current batch; bufferIndex is the next free float in
	 * vertices, 24 floats per sprite.
	 */
	int numSprites;
	int bufferIndex;
	float[] vertices;
	FloatBuffer vertexBuffer;
	ShortBuffer indexBuffer;
	/**
	 * Copied in beginBatch, so the caller may change its own array before endBatch.
	 */
	float[] vpMatrix = new float[16];
	float[] modelMatrix = new float[16];
	/**
	 * w is 1 so the model matrix's translation applies; z stays 0, so the corners lie flat in the
	 * sprite's plane before rotation.
	 */
	float[] corner = {0, 0, 0, 1};
	float[] point = new float[4];
	int mvpMatrixHandle, positionHandle, texCoordinateHandle, alphaHandle;

	public SpriteBatch(int maxSprites, RegularTextureProgram program) {
		this.maxSprites = maxSprites;
		// Four vertices of six floats each, so 100 sprites take 2400 floats (9600 bytes in the
		// direct buffer).
		vertices = new float[maxSprites * 4 * VERTEX_SIZE];
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Two triangles per sprite over its four corners.
		short[] indices = new short[maxSprites * 6];
		// Sprite k uses vertices 4k to 4k+3 in the corner order of drawSprite, drawn as triangles
		// (0,1,2) and (2,3,0); sprite 1 gets 4,5,6,6,7,4.
		for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
			indices[i] = (short) j;
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) j;
		}
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		// Position goes back to 0 so glDrawElements reads from the first index.
		indexBuffer.put(indices).position(0);
		// Looked up once, so the program must already be linked when the batch is built.
		mvpMatrixHandle = GLES20.glGetUniformLocation(program.getHandle(), "u_MVPMatrix");
		positionHandle = GLES20.glGetAttribLocation(program.getHandle(), "a_Position");
		texCoordinateHandle = GLES20.glGetAttribLocation(program.getHandle(), "a_TexCoordinate");
		alphaHandle = GLES20.glGetAttribLocation(program.getHandle(), "a_Alpha");
	}

	public void beginBatch(int textureId, float[] mVPMatrix) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		System.arraycopy(mVPMatrix, 0, vpMatrix, 0, 16);
		// Any sprites added since the last endBatch are dropped here, not drawn.
		numSprites = 0;
		bufferIndex = 0;
	}

	/**
	 * Adds a sprite centred on x, y, rotated by the angles in degrees about its centre.
	 */
	public void drawSprite(float x, float y, float z, float width, float height, TextureRegion region,
			float angleX, float angleY, float angleZ, float alpha) {
		// A full array is flushed with the texture and matrix still bound, so the rest of the
		// sprites go on in a new batch.
		if (numSprites == maxSprites) {
			endBatch();
			numSprites = 0;
			bufferIndex = 0;
		}
		// M = T·Rx·Ry·Rz, so each corner is turned about Z, then Y, then X, then moved to x, y, z;
		// the rotation is about the sprite's centre because the corners are relative to it.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, x, y, z);
		Matrix.rotateM(modelMatrix, 0, angleX, 1, 0, 0);
		Matrix.rotateM(modelMatrix, 0, angleY, 0, 1, 0);
		Matrix.rotateM(modelMatrix, 0, angleZ, 0, 0, 1);
		// The lower corners take v2, the bitmap's lower rows, so the image stands upright where y
		// grows upward.
		addVertex(-width / 2, -height / 2, region.u1, region.v2, alpha);
		addVertex(width / 2, -height / 2, region.u2, region.v2, alpha);
		addVertex(width / 2, height / 2, region.u2, region.v1, alpha);
		addVertex(-width / 2, height / 2, region.u1, region.v1, alpha);
		numSprites++;
	}

	/**
	 * Uses the modelMatrix set by drawSprite for the current sprite.
	 */
	private void addVertex(float cornerX, float cornerY, float u, float v, float alpha) {
		corner[0] = cornerX;
		corner[1] = cornerY;
		Matrix.multiplyMV(point, 0, modelMatrix, 0, corner, 0);
		vertices[bufferIndex++] = point[0];
		vertices[bufferIndex++] = point[1];
		vertices[bufferIndex++] = point[2];
		vertices[bufferIndex++] = u;
		vertices[bufferIndex++] = v;
		vertices[bufferIndex++] = alpha;
	}

	public void endBatch() {
		// An empty batch sets no uniform and draws nothing.
		if (numSprites == 0)
			return;
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, vpMatrix, 0);
		vertexBuffer.clear();
		// Only the bufferIndex floats written in this batch are copied.
		vertexBuffer.put(vertices, 0, bufferIndex);
		vertexBuffer.position(0);
		// The stride is 24 bytes. glVertexAttribPointer starts at the buffer's current position,
		// so the positions read from float 0, the texture coordinates from float 3 and alpha from
		// float 5.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTEX_SIZE * 4, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(texCoordinateHandle, 2, GLES20.GL_FLOAT, false, VERTEX_SIZE * 4, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordinateHandle);
		vertexBuffer.position(5);
		GLES20.glVertexAttribPointer(alphaHandle, 1, GLES20.GL_FLOAT, false, VERTEX_SIZE * 4, vertexBuffer);
		GLES20.glEnableVertexAttribArray(alphaHandle);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, numSprites * 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		// Disabled again so later draws that set up their own attributes do not read these
		// pointers.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordinateHandle);
		GLES20.glDisableVertexAttribArray(alphaHandle);
	}

}
