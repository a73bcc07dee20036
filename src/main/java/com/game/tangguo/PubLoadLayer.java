/*
 * Shows a loading screen between two scenes and performs the texture swap for that transition. The
 * two-argument constructor builds the background, title, bar and a looping animated sprite, and
 * registers this object for engine callbacks; once the entry transition finishes, startLoad runs
 * the loading on an engine thread and schedules UpProgress. UpProgress fills the bar and moves the
 * sprite along it, and after the load monitor has set isLoaded and the bar reaches 100 it builds
 * the scene named by mtype and replaces the current one. isLoaded is the state shared between the
 * loading thread and the ticks, and is volatile so the ticks see the loading thread's write.
 */
package com.game.tangguo;

import android.content.Context;
import android.util.Log;

import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

public class PubLoadLayer extends PubLayer implements INodeVirtualMethods
{

	/**
	 * Transition types that UpProgress and startLoad switch on; each names the scene to leave and
	 * the scene to enter.
	 */
	public static final int loading_to_main = 0;
	public static final int main_to_stage = 1;
	public static final int stage_to_game = 2;
	public static final int game_to_stage = 3;	
	public static final int stage_to_main = 4;
	public static final int main_to_help = 5;
	public static final int help_to_main = 6;
	public static final int stage_to_help = 7;
	public static final int help_to_game = 8;

	/**
	 * Same manager as PubLayer's g, kept for constructing the next scene.
	 */
	GameManager mgm;
	/**
	 * Transition code, one of the constants above; a value matching none makes startLoad load no
	 * textures and UpProgress add no layer to the new scene.
	 */
	int mtype;
	/**
	 * Written by the monitor's finish callback on the loading thread and read by UpProgress on
	 * each tick.
	 */
	volatile boolean isLoaded;
	ProgressTimer tProgress;
	/**
	 * Bar percentage, 0 to 100, advanced only by UpProgress.
	 */
	int progress = 0;
	
	/**
	 * After construction only its vertical centre is used, since UpProgress moves the sprite
	 * horizontally.
	 */
	WYRect rAction;
	/**
	 * Centred bar rect: x = 0.5*(width - 312*fw), so at fw 1 on a 480-wide window it spans 84 to
	 * 396 at y 200.
	 */
	WYRect rProgress;
	Sprite aSprite;
	Animation animsLoad;
	
	Label label;
	private CandyActivity act;

	/**
	 * Only calls the base constructor; mtype, mgm and the progress widgets stay unset, so
	 * startLoad and UpProgress need the two-argument form.
	 */
	public PubLoadLayer(GameManager gm)
	{
		super(gm);
	}

	public PubLoadLayer(GameManager gm,int t) 
	{
		super(gm);
		mtype = t;
		mgm = gm;
		act = gm.act;
		// Routes the engine's jOnEnter, jOnExit, jDraw and jOnEnterTransitionDidFinish callbacks
		// to this object; without it loading never starts.
		setJavaVirtualMethods(this);
		setKeyEnabled(true);

		// Registers the anims sheet so getAnimforFrame can find the xiaoqiang frames used below.
		ZwoptexManager.addZwoptex("anims", Assets.getRaw("anims"),false, PubTexture2D.make("anims"));
		of_create_label_sprite(WYRect.make(0,0, ws.width, ws.height),PubTexture2D.make("start_bg"));

		float fHeights = 0;
		// Windows wider than 0.6 raise the title by 60 design pixels: 540x800 gives 0.675 and fw
		// 1.125, so 67.5 pixels; 480x800 gives exactly 0.6 and no shift.
		if (this.getWHRatio() > 0.6) 
		{
			fHeights = 60*fw;
		}
		
		rProgress = WYRect.make(0.5f*(ws.width-312*fw),200*fw, 312*fw, 32*fw);
		
		WYRect r;
		r = WYRect.make(0.5f*(ws.width-350*fw), 400*fw+fHeights, 319*fw, 225*fw);
		
		rAction = WYRect.make(198*fw, 225*fw, 68*fw, 78*fw);
		
		of_create_label_sprite(r,PubTexture2D.make("loading_title"));

		Sprite sp;
		sp=of_create_label_sprite(WYRect.make(0.5f*(ws.width-(333*fw)), 200*fw, 333 * fw, 68 * fw), PubTexture2D.make("loading_bar_bg"));
		// Re-centres the bar background on the bar's midline with anchor x 0.5, replacing the
		// position the helper set from the rect.
		sp.setPosition(ws.width/2, rProgress.midY());
		sp.setAnchorX(0.5f);
		
		
		sp=of_create_label_sprite(rProgress, PubTexture2D.make("loading_bar2"));
		sp.setPosition(ws.width/2, rProgress.midY());
		sp.setAnchorX(0.5f);

		// The fill sits at z 1 over both bar sprites and starts at 0 percent.
		this.tProgress = ProgressTimer.make(PubTexture2D.make("loading_bar"));
		this.tProgress.setPosition(ws.width/2, rProgress.midY());
		this.tProgress.setContentSize(rProgress.size.width, rProgress.size.height);
		this.tProgress.setStyle(3);
		this.tProgress.setPercentage(0);
		this.tProgress.setAnchorX(0.5f);
		this.addChild(tProgress,1);
		this.autoRelease(true);
		

		
		// Puts the animated sprite at rAction's centre; UpProgress moves it along the bar on every
		// tick.
		loadAnimforRectStar(rAction.midX(), rAction.midY());
		
		CandyActivity.ShowAdCB();
		
		
		// This monitor only logs; startLoad replaces it with one that sets isLoaded.
		PubTextureManager.get().setMonitor(new ILoadMonitor() {
			public void start(int phase)
			{
				MyLog.d("", ">>>>>>>>>>>>>start  type:"+mtype+"  t:"+phase);
				Log.d("start load","start load");
				
			}
			
			public void finish(int phase) 
			{
				MyLog.d("", ">>>>>>>>>>>>>finish  type:"+mtype+"  t:"+phase);
				Log.d("finish load","finish load");
			}

		});

	}
	
	private void loadAnimforRectStar(float x,float y)
	{
		aSprite = Sprite.make(PubTexture2D.make("pic_none"));
		aSprite.setContentSize(68*fw, 78*fw);
		aSprite.setPosition(x,y);
		aSprite.autoRelease();
		aSprite.setAutoFit(true);
		this.addChild(aSprite,20);
		// The frames are built once per layer and reused if this method runs again.
		if (animsLoad == null) 
		{
		       animsLoad = getAnimforFrame(8,"xiaoqiang%d.png", 0.1f);
		}
		
		// Loops the animation until the sprite is removed with the layer.
		RepeatForever rsr = (RepeatForever)RepeatForever.make((Animate)Animate.make(animsLoad).autoRelease());
		aSprite.runAction(rsr);
	}
	
	/**
	 * Adds 1 percent per call, up to 100. The schedule in startLoad calls it every 0.01 s, so the
	 * bar takes at least about a second to fill even if loading ends sooner.
	 */
	public void UpProgress(float dt)
	{
		 if (progress < 100)
			 progress+= 1;

	     this.tProgress.setPercentage(progress);
	     
	     // Slides the sprite to the fill edge: with rProgress at x 84 and width 312, progress 50
	     // puts it at 84 + 3.12*50 = 240.
	     this.aSprite.setPosition(rProgress.minX() + rProgress.size.width / 100 * progress, rAction.midY());
	     
		 // Both conditions are needed: a fast load still waits for a full bar, and a full bar
		 // keeps ticking at 100 until the load finishes.
		 if (this.isLoaded && progress >= 100)
		 {
			 Scene scene = (Scene)Scene.make().autoRelease(true);
			 // stage_to_game and help_to_game both lead to GameView; main_to_help passes true to
			 // GameHelp and stage_to_help passes false.
			 if (mtype == loading_to_main) 
			 { 
				scene.addChild(new GameMain(mgm));
			 }else if (mtype == main_to_stage) 
			 {
				scene.addChild(new GameStage(mgm));
			 }else if (mtype == stage_to_game)
			 {
			
				scene.addChild(new GameView(mgm));
			 }else if (mtype == help_to_game)
			 {
			
				scene.addChild(new GameView(mgm));
			 }else if (mtype == stage_to_help)
			 {
				scene.addChild(new GameHelp(mgm,false));
			 }else if (mtype == game_to_stage)
			 {
					
				scene.addChild(new GameStage(mgm));
			 }else if (mtype == stage_to_main)
			 {
					
				scene.addChild(new GameMain(mgm));
			 }else if (mtype == main_to_help)
			 {
					
				scene.addChild(new GameHelp(mgm,true));
			 }else if (mtype == help_to_main)
			 {
					
				scene.addChild(new GameMain(mgm));
			}
			Director.getInstance().replaceScene(scene);
			
			return;
			 
		 }
	}

	public void startLoad() 
	{
		Director.getInstance().runThread(new Runnable() 
		{
			public void run()
			{
				Context context = Director.getInstance().getContext();
				// Starts the ticks from the loading thread so the bar fills while the loads below
				// run; the 0.0f fills the dt slot.
				PubLoadLayer.this.schedule(new TargetSelector(PubLoadLayer.this, "UpProgress(float)", new Object[] {0.0f}), 0.01f);
				
				// The monitor has to be set before any load call, because finish is the only thing
				// that sets isLoaded; an unload (2) finishes first, so only a load (1) counts.
				PubTextureManager.get().setMonitor(new ILoadMonitor() {
					
					public void start(int phase)
					{
						
						
					}
					
					public void finish(int phase) 
					{

						PubLoadLayer.this.isLoaded = phase == 1;
						

					}

				});
				
				// Sounds and saved data are loaded for every transition, before the texture work.
				PubSoundPool.preLoad(context);
				
				MyShared.getShared(context).Load(context);
				
				// Each branch unloads the textures of the scene being left and loads those of the
				// scene to enter; only loading_to_main also runs preLoad.
				if (mtype == loading_to_main)
				{ 
					
					PubTextureManager.get().preLoad();
					PubTextureManager.get().loadMain();
					
				}else if (mtype == main_to_stage) 
				{

					PubTextureManager.get().unLoadMain();
					PubTextureManager.get().loadStage();
					
				}else if (mtype == stage_to_main) 
				{
					PubTextureManager.get().unLoadStage();
					PubTextureManager.get().loadMain();
					
				}else if (mtype == stage_to_game)
				{
					PubTextureManager.get().unLoadStage();
					PubTextureManager.get().loadGame();
					
				}else if (mtype == game_to_stage)
				{
					PubTextureManager.get().unLoadGame();
					PubTextureManager.get().loadStage();
				}else if (mtype == stage_to_help)
				{
					PubTextureManager.get().unLoadStage();
					PubTextureManager.get().loadHelp();
					
				}else if (mtype == help_to_game)
				{
					PubTextureManager.get().unLoadHelp();
					PubTextureManager.get().loadGame();
					
				}else if (mtype == main_to_help)
				{
					PubTextureManager.get().unLoadMain();
					PubTextureManager.get().loadHelp();
					
				}else if (mtype == help_to_main)
				{
					PubTextureManager.get().unLoadHelp();
					PubTextureManager.get().loadMain();
					
				}
					
				
			}
		}
		);

	}
	/**
	 * Called through the bridge set in the constructor; loading starts only after the transition
	 * into this scene completes.
	 */
	public void jOnEnterTransitionDidFinish()
	{
		startLoad();
		
	}

	/**
	 * jDraw, jOnEnter and jOnExit are empty hooks required by INodeVirtualMethods.
	 */
	@Override
	public void jDraw() 
	{
		
		
	}
	@Override
	public void jOnEnter() {
		
	}
	@Override
	public void jOnExit() {
		
	}
	
	
}
