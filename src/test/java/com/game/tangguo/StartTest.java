/*
 * Starts the game the way a device does. Splash, then its intent into CandyActivity, then Loading,
 * then GameMain. The second test blocks the texture manager's loadMain on a latch, to show the
 * loading bar waits full at 100 until loading ends. print writes the visible node tree to standard
 * output.
 */
package com.game.tangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ltstat.core.Ltstat;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.xcq.magiccandy.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as a device does: the splash, its intent into CandyActivity, loading, the main
 * menu; prints the running layer and what it shows.
 */
public class StartTest extends GameTestSupport {
	@Test
	public void splashLoadsIntoMainMenu() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		ImageView image = splash.get().findViewById(R.id.down_title);
		assertNotNull(image.getDrawable());
		assertTrue(Ltstat.started);
		Intent next = null;
		// Polls for up to about ten seconds, 100 rounds of 100 ms, until the splash finishes.
		// getNextStartedActivity removes the intent it returns, so only the first non-null result
		// is kept.
		for (int i = 0; i < 100 && !splash.get().isFinishing(); i++) {
			Thread.sleep(100);
			if (next == null)
				next = shadowOf(splash.get()).getNextStartedActivity();
		}
		// Catches an intent started after the last poll.
		if (next == null)
			next = shadowOf(splash.get()).getNextStartedActivity();
		assertNotNull("splash opens the game", next);
		assertEquals(CandyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// Assigning act makes the support helpers work on this activity.
		act = Robolectric.buildActivity(CandyActivity.class, next).setup().get();
		assertTrue(layer() instanceof Loading);
		GameMain main = runUntilLayer(GameMain.class);
		assertTrue(shared().getLoadStatus());
		// A first load sets the load status and starts with 6 lives.
		assertEquals(6, shared().getLifeTotal());
		assertTrue(main.splay.isVisible());
		System.out.println("running layer: " + main.getClass().getSimpleName());
		print(main, "  ");
	}

	@Test
	public void slowLoadHoldsTheBarFullUntilLoaded() throws Exception {
		CountDownLatch loaded = new CountDownLatch(1);
		// Main-screen loading now waits on the latch, for at most 20 seconds. The await's timeout
		// result is ignored, so loading goes ahead either way.
		PubTextureManager.ptm = new PubTextureManager() {
			@Override
			public void loadMain() {
				try {
					loaded.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				super.loadMain();
			}
		};
		act = Robolectric.buildActivity(CandyActivity.class, new Intent()).setup().get();
		Loading loading = (Loading) layer();
		run(3000);
		// After 3000 the bar reads 100 and its sprite sits at the bar's right edge, even though
		// loading is still blocked.
		assertEquals(100, loading.tProgress.getPercentage(), 0);
		assertEquals(loading.rProgress.maxX(), loading.aSprite.getPositionX(), 0.01f);
		loaded.countDown();
		runUntilLayer(GameMain.class);
	}

	/**
	 * Skips an invisible node together with its whole subtree and indents two spaces per level. A
	 * button is shown by the texture of its normal state, which is cast to Sprite.
	 */
	static void print(Node n, String indent) {
		if (!n.isVisible())
			return;
		String what = n.getClass().getSimpleName();
		if (n instanceof Sprite)
			what += " " + ((Sprite) n).getTexture().getPath();
		if (n instanceof Button)
			what += " " + ((Sprite) ((Button) n).getNormal()).getTexture().getPath();
		if (n instanceof Label)
			what += " \"" + ((Label) n).getText() + "\"";
		System.out.println(indent + what);
		for (Node c : n.getChildren())
			print(c, indent + "  ");
	}
}
