package ar.com.syvalix.goteddy.programs;

import android.opengl.GLES20;

/**
 * The one program every sprite and letter is drawn with. u_Color {0,0,0,0} keeps the texture's own
 * colours; any other colour paints the texture's shape in that colour. Output is premultiplied,
 * for blending with GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
 */
public class RegularTextureProgram {

	private static final String VERTEX_SHADER =
			"uniform mat4 u_MVPMatrix;\n"
			+ "attribute vec4 a_Position;\n"
			+ "attribute vec2 a_TexCoordinate;\n"
			+ "attribute float a_Alpha;\n"
			+ "varying vec2 v_TexCoordinate;\n"
			+ "varying float v_Alpha;\n"
			+ "void main() {\n"
			+ "  v_TexCoordinate = a_TexCoordinate;\n"
			+ "  v_Alpha = a_Alpha;\n"
			+ "  gl_Position = u_MVPMatrix * a_Position;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D u_Texture;\n"
			+ "uniform vec4 u_Color;\n"
			+ "varying vec2 v_TexCoordinate;\n"
			+ "varying float v_Alpha;\n"
			+ "void main() {\n"
			+ "  vec4 texel = texture2D(u_Texture, v_TexCoordinate);\n"
			+ "  if (u_Color == vec4(0.0))\n"
			+ "    gl_FragColor = texel * v_Alpha;\n"
			+ "  else\n"
			+ "    gl_FragColor = vec4(u_Color.rgb * u_Color.a, u_Color.a) * texel.a * v_Alpha;\n"
			+ "}\n";

	private int handle;

	public void init() {
		handle = GLES20.glCreateProgram();
		GLES20.glAttachShader(handle, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(handle, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(handle);
	}

	public int getHandle() {
		return handle;
	}

	private static int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}

}
