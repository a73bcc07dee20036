/*
 * Drives the main menu through the GameTestSupport helpers and checks shared game state after each
 * tap or key: music and sound preferences and the media player, the gem and magic totals, the
 * static wall-open counters and the killed process. Each test starts at the menu layer. The
 * welcome and shop tests end the Director and start the game again, to show that saved values
 * outlive a restart. Taps inside the settings window are placed by adding a button rectangle to
 * the window's lower-left corner, so they depend on where the window sits.
 */
package com.game.tangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.PrefUtil;
import com.xcq.magiccandy.free.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import services.AdService;
import services.GameWall;
import services.OfferWall;

/** The main menu: welcome, settings, shop, quit, game wall, help. */
public class MainMenuTest extends GameTestSupport {
	/**
	 * Opens the preferences file that holds the welcome dialog's "welcomemsg" flag. Mode 0 is
	 * Context.MODE_PRIVATE.
	 */
	SharedPreferences welcomePrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
	}

	@Test
	public void welcomeReturnsUntilConfirmedWithDoNotShowTicked() {
		GameMain main = startGame();
		// The home music is already playing before the welcome dialog appears.
		assertEquals(R.raw.home, PubSoundPool.curr_play_id);
		assertTrue(PubSoundPool.mp.isPlaying());
		run(200);
		assertTrue(main.sWelcomeDialog.isVisible());
		tapButton("purchase_ok");
		assertFalse(main.sWelcomeDialog.isVisible());
		assertNull(welcomePrefs().getString("welcomemsg", null));

		// Ending the Director drops the running scene, so startGame builds the menu again while
		// the preferences stay.
		Director.getInstance().end();
		main = startGame();
		run(200);
		assertTrue(main.sWelcomeDialog.isVisible());
		tapButton("checkboxun");
		assertTrue(main.checkboxes2.isVisible());
		tapButton("purchase_ok");
		assertEquals("1", welcomePrefs().getString("welcomemsg", null));

		Director.getInstance().end();
		main = startGame();
		run(200);
		assertNull(main.sWelcomeDialog);
	}

	@Test
	public void settingsToggleMusicAndSound() {
		GameMain main = mainMenu();
		tapRect(main.rSetting);
		run(200);
		assertTrue(main.sWin.isVisible());
		// Button rectangles are relative to the settings window, so each screen point is the
		// window's minX/minY plus the button's center.
		float musicX = main.rWin.minX() + main.rMusic.midX(), musicY = main.rWin.minY() + main.rMusic.midY();
		// Kept so the test can show that turning music back on makes a new player and releases
		// this one.
		MediaPlayer first = PubSoundPool.mp;
		tap(musicX, musicY);
		// The preference reads true when it is absent, so false here means the tap wrote it.
		assertFalse(PrefUtil.getBoolPref("music", true));
		assertFalse(PubSoundPool.mp.isPlaying());
		assertEquals(Assets.get("button_music_close"), main.sMusic.getTexture().getPath());
		tap(musicX, musicY);
		assertTrue(PubSoundPool._music);
		assertTrue(PubSoundPool.mp.isPlaying());
		assertEquals("the old player is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
		tap(main.rWin.minX() + main.rVol.midX(), main.rWin.minY() + main.rVol.midY());
		assertFalse(PrefUtil.getBoolPref("sound", true));
		assertFalse(PubSoundPool._sound);
		assertEquals(Assets.get("button_vol_close"), main.sVol.getTexture().getPath());
		tapButton("dialog_close");
		assertFalse(main.isDialog);
		assertNull(main.sWin.getParent());

		// with the settings closed, a touch where their music button was toggles nothing
		tapRect(main.rShop);
		run(200);
		tap(musicX, musicY);
		assertTrue(PrefUtil.getBoolPref("music", true));
	}

	@Test
	public void shopFreeVideoAddsFiveGemsThatAreKept() throws Exception {
		// A fresh game shows "0" gems, and the free-video button adds 5. The longer run(600) lets
		// the reward land before the total, the label and the toast are checked.
		GameMain main = mainMenu();
		tapRect(main.rShop);
		run(200);
		assertTrue(main.sPurchaseShopDialog.isVisible());
		assertEquals("0", main.aGem_number.getText());
		tapButton("btn_shop_free");
		run(600);
		assertEquals(5, shared().getGemTotal());
		assertEquals("5", main.aGem_number.getText());
		assertEquals(act.getString(R.string.str_buy_gem_yes, 5), ShadowToast.getTextOfLatestToast());
		tapButton("dialog_close");
		assertNull(main.sPurchaseShopDialog.getParent());

		// kept across a restart: the first-run defaults are not written again
		Director.getInstance().end();
		resetGame();
		main = mainMenu();
		tapRect(main.rShop);
		run(200);
		assertEquals("5", main.aGem_number.getText());
	}

	@Test
	public void backKeyAsksToQuit() {
		GameMain main = mainMenu();
		// The counter is static and can carry over from earlier tests, so the check is relative to
		// this value.
		int walls = OfferWall.opened;
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse("only the back key asks", main.sPurchaseQuitDialog.isVisible());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.sPurchaseQuitDialog.isVisible());
		assertEquals("exit", AdService.lastPlace);
		// "ok_quit" opens the offer wall once but leaves the dialog up, so dialog_close is what
		// hides it.
		tapButton("ok_quit");
		assertEquals(walls + 1, OfferWall.opened);
		tapButton("dialog_close");
		assertFalse(main.sPurchaseQuitDialog.isVisible());
		key(KeyEvent.KEYCODE_BACK);
		tapButton("purchase_quit");
		// Confirming the quit kills the app's own process. Robolectric's ShadowProcess records the
		// kill instead of ending the test.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void gameWallOpensOnlineAndItsRewardAddsMagic() {
		GameMain main = mainMenu();
		int walls = GameWall.opened;
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the game treats itself as offline, so the wall does not open and
		// a toast is shown instead. The old info is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapRect(main.rBee7);
		run(200);
		assertEquals(walls, GameWall.opened);
		assertEquals("Please connect to internet to continue.", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		tapRect(main.rBee7);
		run(200);
		assertEquals(walls + 1, GameWall.opened);
		int magic = shared().getMagicTotal();
		// A wall reward goes straight into the shared magic total.
		GameWall.reward(3);
		assertEquals(magic + 3, shared().getMagicTotal());
	}

	@Test
	public void helpPagesThenBackToMenu() {
		// Help opened from the menu has four pages. The back button shows only on the last page,
		// index 3, and the back key also returns to the menu.
		GameMain main = mainMenu();
		tapRect(main.rHelp);
		GameHelp help = runUntilLayer(GameHelp.class);
		assertEquals(4, help.pageControl.getPageCount());
		for (int i = 0; i < 3; i++) {
			assertFalse(help.backButton.isVisible());
			swipe(true);
		}
		assertEquals(3, help.pageControl.getCurrentPage());
		assertTrue(help.backButton.isVisible());
		tapButton("gameback_btn");
		main = runUntilLayer(GameMain.class);

		tapRect(main.rHelp);
		runUntilLayer(GameHelp.class);
		key(KeyEvent.KEYCODE_BACK);
		runUntilLayer(GameMain.class);
	}
}
