package com.game.tangguo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ltstat.core.Ltstat;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import services.AdService;
import services.Billing;
import services.GameWall;
import services.OfferWall;
import services.RewardedVideo;

/**
 * The game's activity: shows the engine's view, runs the Loading scene, then the main menu. Its
 * static calls hand on to the ad, video, wall, banner, billing and analytics services and route
 * their answers back to GameMain and GameView.
 */
public class CandyActivity extends Activity {
	static CandyActivity activity;
	GameManager gm;
	WYGLSurfaceView glView;
	ActivityState stateMonitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set first, because the static calls below reach the activity only through this field.
		activity = this;
		glView = new WYGLSurfaceView(this);
		setContentView(glView);
		// The view is attached before the first scene runs, so the scene has somewhere to draw.
		Director.getInstance().attachInView(glView);
		// There is one GameManager for the whole run, and every scene is handed this same one.
		gm = new GameManager(this);
		Scene scene = Scene.make();
		scene.addChild(new Loading(gm));
		Director.getInstance().runWithScene(scene);
	}

	public static CandyActivity getActivity() {
		return activity;
	}

	/** Called by Loading once the textures are in and the bar is full. */
	public void openGameMain(float dt) {
		Scene scene = Scene.make();
		scene.addChild(new GameMain(gm));
		Director.getInstance().replaceScene(scene);
	}

	public void setStateMonitor(ActivityState monitor) {
		stateMonitor = monitor;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The director stops before the monitor is told; on resume it restarts before the monitor
		// is told.
		Director.getInstance().pause();
		if (stateMonitor != null)
			stateMonitor.act_pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.getInstance().resume();
		if (stateMonitor != null)
			stateMonitor.act_resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Director.getInstance().end();
	}

	/** Keys go to the engine; the back key always belongs to the game. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed even when the engine ignores it, so the default handling never
		// closes the activity.
		if (glView.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public static void ShowAdCB() {
		AdService.show(activity, "loading");
	}

	public static void ShowAd() {
		AdService.show(activity, "interstitial");
	}

	public static void exitShowAd() {
		AdService.show(activity, "exit");
	}

	public static void ShowSmartWall360Banner() {
		AdService.showBanner(activity);
	}

	/**
	 * This and removeSmartwall hide the same banner that ShowSmartWall360Banner shows.
	 */
	public static void remove360banner() {
		AdService.hideBanner();
	}

	public static void removeSmartwall() {
		AdService.hideBanner();
	}

	public static void ShowMetaps() {
		OfferWall.show(activity);
	}

	public static void showBee7GameWall() {
		GameWall.show(activity, new GameWall.Listener() {
			public void onReward(int amount) {
				GameMain.resultSuccessBee7(amount);
			}
		});
	}

	public static void RequestShowVideo(int code) {
		RewardedVideo.request(code);
	}

	/** A watched video pays out: code 4 in the main shop, 2 (revive) and 6 (shop) in the game. */
	public static void ShowVideo(int code) {
		RewardedVideo.show(activity, code, new RewardedVideo.Listener() {
			public void onWatched(int code) {
				// Any other code still shows the video, but watching it pays nothing.
				if (code == 4) {
					GameMain.resultSuccess();
				} else if (code == 2 || code == 6) {
					GameView.resultSuccess();
				}
			}
		});
	}

	/** Items 1 to 4 are bought from the main shop, 21 to 24 in the game. */
	public static void ShopIAP(int item) {
		Billing.purchase(activity, item, new Billing.Listener() {
			public void onResult(int item, boolean paid) {
				// Below 20 is the main shop, which also hears of a failed payment. From 20 up,
				// only a paid item is reported, to GameView.
				if (item < 20) {
					if (paid) {
						GameMain.resultSuccess();
					} else {
						GameMain.resultFail();
					}
				} else if (paid) {
					GameView.resultSuccess();
				}
			}
		});
	}

	public static void gameStageAnalytics(int stage) {
		// The stage number goes out as the event's value.
		Ltstat.onEvent(activity, "stage_passed", stage);
	}
}
