/*
 * Draws every frame of the game with OpenGL ES 2.0 as the GLSurfaceView renderer. onSurfaceCreated
 * builds the texture shader program, sprite batch and font, and loads the splash textures when
 * they are absent or their GL texture no longer exists. onSurfaceChanged sets the viewport and the
 * projection and view matrices, which onDrawFrame multiplies each frame. onDrawFrame first
 * advances the game. It then draws either the game objects with the menu or score overlay once
 * Game.texturesReady is true, or a loading screen with a progress bar that also asks Game to load
 * more textures, and finally updates a smoothed Game.fps.
 */
package ar.com.syvalix.goteddy;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import ar.com.syvalix.goteddy.programs.RegularTextureProgram;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {

    /**
     * Frame rate of the latest frame alone, from the time since lastDraw; only the smoothed
     * Game.fps carries it across frames.
     */
    private double fps;
    private Context context;

    public GlRenderer(Context context) {
        this.context = context;
    }

    RegularTextureProgram mProgram;
    int index, index2;
    /**
     * Becomes true only at the end of onSurfaceCreated, after the program, batch, font and splash
     * textures exist.
     */
    public static boolean surfaceReady = false;
    public static boolean mustLoadTextures = false;
    GLText glText;
    SpriteBatch batch;
    private int mTextureUniformHandle;
    private int mColorHandle;
    TextureRegion region;
    String score, bestScore;
    boolean renderingFrame = false;
    /**
     * End time in milliseconds of the previous frame; it is 0 before the first frame, so the first
     * fps sample is close to zero.
     */
    long lastDraw = 0;

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        TextureManager.initialize();

        mProgram = new RegularTextureProgram();
        mProgram.init();

        // The uniform locations belong to this program handle, so they are looked up again each
        // time the surface is created.
        mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram.getHandle(), "u_Texture");
        mColorHandle = GLES20.glGetUniformLocation(mProgram.getHandle(), "u_Color");

        TextureManager.programId = mProgram.getHandle();

        batch = new SpriteBatch(24, mProgram);

        region = new TextureRegion(0, 0, 0, 0, 0, 0);

        glText = new GLText(context.getAssets());

        // Load the font from file (set size + padding), creates the texture
        glText.load("framework_berlin_bold.ttf", 150, 2, 2);

        // Splash textures are (re)loaded when missing or when the GL context lost them
        if (TextureManager.texturesArray == null || TextureManager.texturesArray.get(R.drawable.syvalix_logo) == null || !GLES20.glIsTexture(TextureManager.texturesArray.get(R.drawable.syvalix_logo).textureId)) {

            // When the logo entry exists but glIsTexture rejects its id, the GL context has
            // dropped the textures, so everything is reset and loading restarts. On a first start
            // only the splash images are loaded.
            if (TextureManager.texturesArray != null && TextureManager.texturesArray.get(R.drawable.syvalix_logo) != null) {
                TextureManager.reset();
                loadSplashTextures();
                // Restarting at index 0 with texturesReady false sends onDrawFrame back to the
                // loading screen until Game reports the textures are ready again.
                Game.textureIndexToLoad = 0;
                Game.texturesReady = false;
            } else
                loadSplashTextures();


        }

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        // This is used to reset the color at the beginning of each rendering iteration.
        GLES20.glClearColor(0.247f, 0.7529f, 1.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source color is added unscaled while the destination is scaled by one minus source
        // alpha, so textures are expected to carry premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Set last so it only reports true once every object above has been built.
        surfaceReady = true;
    }

    /**
     * Loads only the two images the loading screen draws; onDrawFrame also calls it if the loading
     * background is missing.
     */
    public void loadSplashTextures() {
        TextureManager.loadTexture(context, R.drawable.syvalix_logo);
        TextureManager.loadTexture(context, R.drawable.loading_background);
    }

    public void onDrawFrame(GL10 unused) {

        // The game steps before drawing, so the frame shows the new state; the step is skipped
        // while paused or before GameActivity has a game, and the frame is still drawn.
        if (GameActivity.game != null && !GameActivity.paused)
            GameActivity.game.advance();

        if (Game.texturesReady) {

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Projection times view, rebuilt every frame from the matrices set in
            // onSurfaceChanged.
            Matrix.multiplyMM(mVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);

            GLES20.glUseProgram(mProgram.getHandle());

            // The texture sampler reads from texture unit 0.
            GLES20.glUniform1i(mTextureUniformHandle, 0);
            GLES20.glUniform4fv(mColorHandle, 1, useTextureColor, 0);

            // Layers run from the highest index down to 0, so the layer at index 0 is drawn last
            // and lands on top of the others.
            for (index = Game.gameObjects.size() - 1; index >= 0; index--) {
                try {
                    for (index2 = 0; index2 < Game.gameObjects.valueAt(index).size(); index2++) {
                        try {
                            // Any exception from one object's draw is dropped so the rest of the
                            // objects in the frame are still drawn.
                            Game.gameObjects.valueAt(index).get(index2).draw(batch, mVPMatrix);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception e) {
                }
            }


            if (Game.currentScreen == menuStr) {


                GLES20.glUniform4fv(mColorHandle, 1, useTextureColor, 0);

                region.initialize(TextureManager.texturesArray.get(R.drawable.isotipo).width, TextureManager.texturesArray.get(R.drawable.isotipo).height, 0, 0, TextureManager.texturesArray.get(R.drawable.isotipo).width, TextureManager.texturesArray.get(R.drawable.isotipo).height);
                // The logo width is 1224/209 times its height; with screenHeight 1000 the height
                // is 200 and the width about 1171.
                TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.isotipo).textureId, 0, GameActivity.screenHeight * 0.32f, 0, GameActivity.screenHeight * 0.2f * 1224.f / 209.f, GameActivity.screenHeight * 0.2f, 0, 0, 0);

                region.initialize(TextureManager.texturesArray.get(R.drawable.playbackground).width, TextureManager.texturesArray.get(R.drawable.playbackground).height, 0, 0, TextureManager.texturesArray.get(R.drawable.playbackground).width, TextureManager.texturesArray.get(R.drawable.playbackground).height);
                // Only the button background turns, by the negated Game.playButtonRotation; the
                // play icon on top is drawn unrotated.
                TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.playbackground).textureId, 0, -GameActivity.screenHeight * 0.05f, 0, GameActivity.screenHeight * 0.3f, GameActivity.screenHeight * 0.3f, 0, 0, -Game.playButtonRotation);

                region.initialize(TextureManager.texturesArray.get(R.drawable.play).width, TextureManager.texturesArray.get(R.drawable.play).height, 0, 0, TextureManager.texturesArray.get(R.drawable.play).width, TextureManager.texturesArray.get(R.drawable.play).height);
                TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.play).textureId, GameActivity.screenHeight * 0.015f, -GameActivity.screenHeight * 0.05f, 0, GameActivity.screenHeight * 0.12f, GameActivity.screenHeight * 0.15f, 0, 0, 0);

            } else {

                // Game.best and Game.bestScore are joined as text.
                bestScore = String.valueOf(Game.best) + String.valueOf(Game.bestScore);

                // Each string is drawn twice, black then white, with the black copy slightly
                // offset so it shows as a shadow under the white one.
                glText.myDraw(mVPMatrix, batch, bestScore, black, -GameActivity.screenWidth * 0.487f, GameActivity.screenHeight * 0.427f, 0, 0, 0, 0, GameActivity.screenHeight * 0.06f / 150, GameActivity.screenHeight * 0.06f / 150, Paint.Align.LEFT);
                glText.myDraw(mVPMatrix, batch, bestScore, white, -GameActivity.screenWidth * 0.49f, GameActivity.screenHeight * 0.43f, 0, 0, 0, 0, GameActivity.screenHeight * 0.06f / 150, GameActivity.screenHeight * 0.06f / 150, Paint.Align.LEFT);

                // The float score is rounded for display, so 123.6 shows as "124".
                score = String.valueOf(Math.round(Game.score));

                // Right aligned at 0.49 of the screen width, so the score ends near the right
                // edge, while the best score starts near the left edge.
                glText.myDraw(mVPMatrix, batch, score, black, GameActivity.screenWidth * 0.493f, GameActivity.screenHeight * 0.412f, 0, 0, 0, 0, GameActivity.screenHeight * 0.08f / 150, GameActivity.screenHeight * 0.08f / 150, Paint.Align.RIGHT);
                glText.myDraw(mVPMatrix, batch, score, white, GameActivity.screenWidth * 0.49f, GameActivity.screenHeight * 0.415f, 0, 0, 0, 0, GameActivity.screenHeight * 0.08f / 150, GameActivity.screenHeight * 0.08f / 150, Paint.Align.RIGHT);

                // On loss the game over title and the final score are drawn centered, with a play
                // button below them.
                if (Game.lost) {

                    glText.myDraw(mVPMatrix, batch, Game.gameOver, black, GameActivity.screenHeight * 0.005f, GameActivity.screenHeight * 0.175f, 0, 0, 0, 0, GameActivity.screenHeight * 0.15f / 150, GameActivity.screenHeight * 0.15f / 150, Paint.Align.CENTER);
                    glText.myDraw(mVPMatrix, batch, Game.gameOver, white, 0.0f, GameActivity.screenHeight * 0.180f, 0, 0, 0, 0, GameActivity.screenHeight * 0.15f / 150, GameActivity.screenHeight * 0.15f / 150, Paint.Align.CENTER);

                    glText.myDraw(mVPMatrix, batch, score, black, GameActivity.screenHeight * 0.005f, GameActivity.screenHeight * 0.005f, 0, 0, 0, 0, GameActivity.screenHeight * 0.16f / 150, GameActivity.screenHeight * 0.16f / 150, Paint.Align.CENTER);
                    glText.myDraw(mVPMatrix, batch, score, white, 0.0f, GameActivity.screenHeight * 0.01f, 0, 0, 0, 0, GameActivity.screenHeight * 0.16f / 150, GameActivity.screenHeight * 0.16f / 150, Paint.Align.CENTER);

                    // The text draws above pass their own colors, so the plain texture color is
                    // set again before the button images.
                    GLES20.glUniform4fv(mColorHandle, 1, useTextureColor, 0);

                    region.initialize(TextureManager.texturesArray.get(R.drawable.playbackground).width, TextureManager.texturesArray.get(R.drawable.playbackground).height, 0, 0, TextureManager.texturesArray.get(R.drawable.playbackground).width, TextureManager.texturesArray.get(R.drawable.playbackground).height);
                    TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.playbackground).textureId, 0, -GameActivity.screenHeight * 0.2f, 0, GameActivity.screenHeight * 0.28f, GameActivity.screenHeight * 0.28f, 0, 0, -Game.playButtonRotation);

                    region.initialize(TextureManager.texturesArray.get(R.drawable.play).width, TextureManager.texturesArray.get(R.drawable.play).height, 0, 0, TextureManager.texturesArray.get(R.drawable.play).width, TextureManager.texturesArray.get(R.drawable.play).height);
                    TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.play).textureId, GameActivity.screenHeight * 0.011f, -GameActivity.screenHeight * 0.2f, 0, GameActivity.screenHeight * 0.1f, GameActivity.screenHeight * 0.12f, 0, 0, 0);

                }
            }

        } else {
            // Raised on every loading frame so Game can tell that loading is in progress.
            Game.loadingTextures = true;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            Matrix.multiplyMM(mVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);

            GLES20.glUseProgram(mProgram.getHandle());

            GLES20.glUniform1i(mTextureUniformHandle, 0);
            GLES20.glUniform4fv(mColorHandle, 1, useTextureColor, 0);

            // The loading background is checked and loaded here if missing, because the lines
            // below read its width, height and id.
            if (TextureManager.texturesArray.get(R.drawable.loading_background) == null)
                loadSplashTextures();

            region.initialize(TextureManager.texturesArray.get(R.drawable.loading_background).width, TextureManager.texturesArray.get(R.drawable.loading_background).height, 0, 0, TextureManager.texturesArray.get(R.drawable.loading_background).width, TextureManager.texturesArray.get(R.drawable.loading_background).height * 0.75f);
            TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.loading_background).textureId, 0, 0, 0, GameActivity.screenWidth, GameActivity.screenHeight, 0, 0, 0);

            region.initialize(TextureManager.texturesArray.get(R.drawable.syvalix_logo).width, TextureManager.texturesArray.get(R.drawable.syvalix_logo).height, 0, 0, TextureManager.texturesArray.get(R.drawable.syvalix_logo).width, TextureManager.texturesArray.get(R.drawable.syvalix_logo).height);
            TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.syvalix_logo).textureId, 0, 0, 0, GameActivity.screenHeight * 0.6f * 3.0f / 4.0f, GameActivity.screenHeight * 0.6f, 0, 0, 0);

            // Progress bar at the bottom of the screen
            GLES20.glUniform4fv(mColorHandle, 1, yellow, 0);
            region.initialize(1, 1, 0, 0, 1, 1);
            // Fraction of Game.texturesToLoad done; with 12 of 48 loaded it is 0.25.
            float percentLoaded = (float) Game.textureIndexToLoad / (float) Game.texturesToLoad.length;
            // The bar's center is at minus half the width plus half its own width, so its left
            // edge stays at the screen's left edge. With width 1000 and 0.5 done, the center is
            // -250, the width 500, and the bar spans -500 to 0.
            TextureManager.draw(mVPMatrix, batch, region, TextureManager.texturesArray.get(R.drawable.loading_background).textureId, -GameActivity.screenWidth * 0.5f + (GameActivity.screenWidth * percentLoaded) / 2.0f, -GameActivity.screenHeight * 0.495f, 0, GameActivity.screenWidth * percentLoaded, GameActivity.screenHeight * 0.01f, 0, 0, 0);

            // Texture loading runs after the loading frame has been drawn, once per frame, until
            // Game marks the textures ready.
            Game.loadTextures(context);
        }

        // Milliseconds since the previous frame turned into frames per second, for example 20 ms
        // gives 50.
        fps = 1000.0 / (System.currentTimeMillis() - lastDraw);
        // Exponential moving average: each frame moves Game.fps 2% toward the latest sample, which
        // smooths out single slow frames.
        Game.fps = Game.fps * 0.98f + fps * 0.02f;
        lastDraw = System.currentTimeMillis();

    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {

        GLES20.glViewport(0, 0, width, height);

        // Width over height, for example 1920 by 1080 gives about 1.78.
        float ratio = (float) width / height;

        // The longer screen axis spans plus and minus the ratio and the shorter spans plus and
        // minus 1, so the image keeps square proportions in either orientation.
        if (width > height) {
            Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1.f, 1.f, 1, 10);
        } else {
            Matrix.frustumM(mProjMatrix, 0, -1.f, 1.f, -1 / ratio, 1 / ratio, 1, 10);
        }

        int useForOrtho = Math.min(width, height);

        // The view box is the shorter side wide on both axes and centered on the origin; for 1920
        // by 1080 it spans -540 to 540.
        Matrix.orthoM(mVMatrix, 0, -useForOrtho / 2, useForOrtho / 2, -useForOrtho / 2, useForOrtho / 2, 0.01f, 100f);
    }

    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    private float[] mVPMatrix = new float[16];
    /**
     * Zero color sent to u_Color for plain textured draws; the text and the progress bar use
     * white, black or yellow instead.
     */
    private float[] useTextureColor = {0, 0, 0, 0};
    private float[] white = {1, 1, 1, 1};
    private float[] black = {0, 0, 0, 1};
    private float[] yellow = {1, 1, 0, 1};
    /**
     * Compared with Game.currentScreen to choose the menu overlay over the score overlay.
     */
    public String menuStr = "menu";
}
