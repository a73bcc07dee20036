package com.game.tangguo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.xcq.magiccandy.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the game under Robolectric and drives it as a player does: the engine's clock, touches
 * and keys through the engine's view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	CandyActivity act;

	@Before
	public void resetGame() throws Exception {
		// MyShared and PubTextureManager keep static singletons that would otherwise carry state
		// from one test into the next.
		Field f = MyShared.class.getDeclaredField("myShared");
		f.setAccessible(true);
		f.set(null, null);
		PubTextureManager.ptm = null;
		// the host has no audio decoder: tell its media player the music tracks' length, an hour,
		// since with short looping tracks its queued messages double each loop
		for (int id : new int[] { R.raw.home, R.raw.candy_crush_loop5 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new MediaInfo(3600000, 0));
		}
	}

	@After
	public void endGame() {
		// Ends the director, so the next test starts from a fresh scene.
		Director.getInstance().end();
	}

	/** Opens CandyActivity as the splash does and runs until the main menu is up. */
	GameMain startGame() {
		act = Robolectric.buildActivity(CandyActivity.class, new Intent()).setup().get();
		return runUntilLayer(GameMain.class);
	}

	/** Lets the engine's clock run for ms, in frames, while worker threads run in real time. */
	void run(long ms) {
		// Runs in 20 ms frames, with ms rounded up to a whole frame; run(30) runs two frames.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	void runUntil(String what, BooleanSupplier done) {
		// At most 1000 tries of 20 ms engine time, about 20 s, before the test fails.
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean())
				return;
			// The short real sleep lets worker threads get on between frames.
			SystemClock.sleep(0);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			run(20);
		}
		fail("never happened: " + what);
	}

	Node layer() {
		// The running scene's first child is the layer on show.
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	<T> T runUntilLayer(Class<T> type) {
		runUntil(type.getSimpleName() + " running", () -> type.isInstance(layer()));
		return type.cast(layer());
	}

	/** A touch down and up at a point in the game's coordinates (y up). */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(20);
	}

	void touch(int action, float x, float y) {
		float h = Director.getInstance().getWindowSize().height;
		long now = SystemClock.uptimeMillis();
		// Android's y grows downward and the game's grows upward, so y is flipped against the
		// window height.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, h - y, 0);
		act.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	void tapNode(Node n) {
		WYPoint p = n.getAbsolutePosition();
		tap(p.x, p.y);
	}

	/** Taps the shown button whose image has this texture name. */
	void tapButton(String image) {
		Button b = findButton(layer(), image);
		if (b == null)
			fail("no shown button " + image);
		tapNode(b);
	}

	Button findButton(Node n, String image) {
		// A hidden node and everything below it are skipped, so only shown buttons are found.
		if (!n.isVisible())
			return null;
		// Buttons are matched by texture path, built the way Assets.get builds it.
		if (n instanceof Button && ((Sprite) ((Button) n).getNormal()).getTexture().getPath().equals(Assets.get(image)))
			return (Button) n;
		for (Node c : n.getChildren()) {
			Button b = findButton(c, image);
			if (b != null)
				return b;
		}
		return null;
	}

	void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(20);
	}

	/** A swipe across the middle of the screen, to the left for the next page. */
	void swipe(boolean toNext) {
		float w = Director.getInstance().getWindowSize().width;
		float y = Director.getInstance().getWindowSize().height / 2;
		float from = toNext ? w * 0.8f : w * 0.2f, to = toNext ? w * 0.2f : w * 0.8f;
		touch(MotionEvent.ACTION_DOWN, from, y);
		touch(MotionEvent.ACTION_MOVE, (from + to) / 2, y);
		touch(MotionEvent.ACTION_UP, to, y);
		run(20);
	}

	MyShared shared() {
		return MyShared.getShared(RuntimeEnvironment.getApplication());
	}

	/** The main menu with the welcome dialog closed. */
	GameMain mainMenu() {
		GameMain main = startGame();
		run(200);
		// purchase_ok closes the welcome dialog.
		tapButton("purchase_ok");
		return main;
	}

	void tapRect(WYRect r) {
		tap(r.midX(), r.midY());
	}
}
