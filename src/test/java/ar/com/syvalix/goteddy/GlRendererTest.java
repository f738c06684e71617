/*
 * Checks how textures are loaded a slice per frame behind the loading screen, with each texture's
 * size kept. It also covers the HUD strings, the best score saved and read back on the next
 * launch, and a full reload after the GL context is lost.
 */
package ar.com.syvalix.goteddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import org.junit.Test;

import java.lang.reflect.Field;

public class GlRendererTest extends Hosted {

	@Test
	public void loadingScreenLoadsEveryDrawableInSlicesThenGameMoves() throws Exception {
		start();
		assertEquals(0, Game.textureIndexToLoad);
		int slices = 0;
		// Each loading frame must advance the texture index and keep the scroll at 0; more than
		// one frame must be needed.
		while (!Game.texturesReady) {
			int loaded = Game.textureIndexToLoad;
			Play.frame(activity);
			assertTrue(Game.textureIndexToLoad > loaded);
			assertEquals(0, game.currentScroll, 0);
			slices++;
		}
		assertTrue(slices > 1);
		assertEquals(Game.texturesToLoad.length, Game.textureIndexToLoad);
		frames(0.2);
		assertTrue(game.currentScroll > 0);

		// Decodes only the bounds, unscaled as TextureManager.loadTexture does, so each drawable's
		// size can be compared with its stored texture.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		bounds.inScaled = false;
		for (Field drawable : R.drawable.class.getFields()) {
			BitmapFactory.decodeResource(activity.getResources(), drawable.getInt(null), bounds);
			TextureManager.Texture texture = TextureManager.texturesArray.get(drawable.getInt(null));
			assertNotNull(drawable.getName(), texture);
			assertEquals(drawable.getName(), bounds.outWidth, texture.width);
			assertEquals(drawable.getName(), bounds.outHeight, texture.height);
		}
		// platform1 is held to 126×186 px.
		assertEquals(126, TextureManager.texturesArray.get(R.drawable.platform1).width);
		assertEquals(186, TextureManager.texturesArray.get(R.drawable.platform1).height);
	}

	@Test
	public void hudShowsBestAndScoreAndBetterScoreIsSavedForNextLaunch() {
		startRun();
		lose();
		frames(0.2);
		// The rounded final score must be the new best and show in both HUD strings.
		int best = Math.round(Game.score);
		assertEquals(best, Game.bestScore);
		assertEquals(activity.getString(R.string.best) + " " + best, activity.glRenderer.bestScore);
		assertEquals(String.valueOf(best), activity.glRenderer.score);
		assertNotEquals(0, activity.glRenderer.glText.textureId);
		SharedPreferences preferences = activity.getSharedPreferences(GameActivity.PREFS_FILE, 0);
		// Waits up to 5 s for the preference to hold the best. A new launch after the activity is
		// destroyed must then read it back.
		assertTrue(until(() -> preferences.getInt("bestScore", 0) == best, 5));
		controller.pause().stop().destroy();
		start();
		assertEquals(best, activity.bestScore);
		assertEquals(best, Game.bestScore);
	}

	@Test
	public void lostGlContextLoadsTexturesAgainBehindLoadingScreen() {
		startLoaded();
		// Robolectric's GL keeps no texture, as after a lost context.
		activity.glRenderer.onSurfaceCreated(null, null);
		// Loading starts over from index 0, with the honey texture forgotten.
		assertFalse(Game.texturesReady);
		assertEquals(0, Game.textureIndexToLoad);
		assertNull(TextureManager.texturesArray.get(R.drawable.honey));
		Play.frame(activity);
		// The next frame shows the loading screen until every texture is back.
		assertTrue(Game.loadingTextures);
		assertTrue(until(() -> Game.texturesReady, 10));
		assertNotNull(TextureManager.texturesArray.get(R.drawable.honey));
	}

}
