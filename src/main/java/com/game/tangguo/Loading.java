/*
 * Shows a loading screen (background, title, a bar frame and a ProgressTimer fill) with an
 * animated sprite, then loads the game's resources and opens the main game. Once the enter
 * transition finishes, startLoad hands a Runnable to Director.runThread. That Runnable schedules
 * UpProgress, installs a load monitor, and preloads sounds, saved data and textures. UpProgress
 * moves the bar one percent per tick. Once the bar is at 100 and the monitor has set isLoaded, it
 * stops itself and asks the activity to open the main game.
 */
package com.game.tangguo;

import android.content.Context;
import android.util.Log;

import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

public class Loading extends PubLayer implements INodeVirtualMethods {
	//1.所有的零件库
	ProgressTimer tProgress;
	WYRect rProgress,rAction;
	Sprite aSprite;
	Animation animsLoad;
	/**
	 * Written by the monitor's finish callback and read by the UpProgress tick; volatile makes
	 * that write visible to the tick.
	 */
	volatile boolean isLoaded;
	/**
	 * Bar percentage, raised by one per tick and held at 100.
	 */
	int progress=0;
	CandyActivity act;
	/**
	 * Assigned inside startLoad's Runnable and needed by UpProgress to unschedule itself.
	 */
	TargetSelector tsProgress;
	public Loading(GameManager pgm) {
		super(pgm);
		act=pgm.act;
		Log.d("start loading", "loading 2");
		setJavaVirtualMethods(this);
		setKeyEnabled(true);
		ZwoptexManager.addZwoptex( "anims", Assets.getRaw( "anims" ), false, PubTexture2D.make( "anims" ) );
		
		
		 of_create_label_sprite( WYRect.make( 0, 0, ws.width, ws.height ), PubTexture2D.make( "start_bg" ) );
		 float offY = 0;
		 // On screens whose width/height ratio is above 0.6, the title's y grows by 60*fw.
		 if(this.getWHRatio()>0.6){
		     offY=60*fw;
		 }
		 // Centred horizontally: with ws.width 480 and fw 1, x = (480-312)*0.5 = 84.
		 rProgress = WYRect.make((ws.width-312*fw)*0.5f, 200*fw, 312*fw, 32*fw);
		 WYRect rLoading = WYRect.make((ws.width-350*fw)*0.5f, 400*fw+offY, 319*fw, 225*fw); 
		 // Only its centre is used: midX gives the sprite's starting x, and midY is kept as its y
		 // on every tick.
		 rAction = WYRect.make(198*fw, 225*fw, 68*fw, 78*fw);
		 
		 of_create_label_sprite( rLoading, PubTexture2D.make( "loading_title" ) );
		 Sprite xy=of_create_label_sprite( WYRect.make(  (ws.width-333*fw)*0.5f, 200*fw, 333*fw, 68*fw),
				 PubTexture2D.make( "loading_bar_bg" ) );
		 xy.setPosition( ws.width/2, rProgress.midY() );
		 xy.setAnchorX( 0.5f );
			
		 xy =of_create_label_sprite( rProgress, PubTexture2D.make( "loading_bar2" ) );
		 xy.setPosition( ws.width/2, rProgress.midY() );
		 xy.setAnchorX( 0.5f );
		
		 tProgress = ProgressTimer.make( PubTexture2D.make( "loading_bar" ) );
		 tProgress.setPosition( ws.width/2, rProgress.midY() );
		 tProgress.setContentSize( rProgress.size.width, rProgress.size.height );
		 tProgress.setStyle( 3 );
		 tProgress.setPercentage( 0 );
		 tProgress.setAnchorX( 0.5f );
		
		 addChild( tProgress, 1 );  
		 autoRelease( true );
		 loadAnimforRectStar(rAction.midX(), rAction.midY());
		 Log.d("start loading", "loading");
	}
	
	private void loadAnimforRectStar(float posx, float posy ) {
		aSprite = Sprite.make( PubTexture2D.make( "pic_none" ) );
		aSprite.setContentSize(68*fw, 78*fw);
		aSprite.setPosition( posx, posy );
		aSprite.autoRelease();
		aSprite.setAutoFit( true);
		addChild( aSprite, 20 );

		// The 8-frame, 0.1 s-per-frame animation is built on the first call only and reused from
		// animsLoad afterwards.
		if( animsLoad==null)  animsLoad  =getAnimforFrame(8,"xiaoqiang%d.png",0.1f);
		RepeatForever ri = RepeatForever.make( (Animate) Animate.make(animsLoad ).autoRelease() );
		aSprite.runAction( ri );
			
	}
	public void jOnEnter() {
	}

	public void jOnEnterTransitionDidFinish() {
		// Loading starts only after the transition finishes, so the first frames of this scene are
		// not stalled by the work started in startLoad.
		startLoad();		
	}

	public void jDraw() {

	}
	public void UpProgress(float t){
		// At the 0.01 s schedule interval the bar needs 100 ticks, so at least about one second
		// passes before it can be full.
		if(progress<100) progress++;
		tProgress.setPercentage( progress);
		// Moves the animated sprite along the bar in step with the fill: at progress 50 it sits at
		// minX plus half of the 312*fw width.
		aSprite.setPosition(rProgress.minX()+rProgress.size.width/100f*progress, rAction.midY() );
		
		// Both conditions are needed: the bar must reach 100 and the loader must have reported
		// finish, so a slow load holds the scene here with the bar full. The tick then stops, so
		// the main game opens once.
		if(this.isLoaded&&progress>=100){
			unschedule(tsProgress);
			scheduleOnce(new TargetSelector(act, "openGameMain(float)", new Object[]{0}));			
		}		
	}
	public void jOnExit() {

	}	
	public void startLoad(){		
        Director.getInstance().runThread(new Runnable() {
                public void run() {
                        Context context = Director.getInstance().getContext();
                        // The tick is scheduled before loading starts, so the bar moves while
                        // sounds and textures load.
                        tsProgress = new TargetSelector(Loading.this, "UpProgress(float)", new Object[]{0f});
                        Loading.this.schedule(tsProgress,0.01f);      
                        // The monitor is installed before preLoad and loadMain, so a finish
                        // reported during those calls is not missed.
                        PubTextureManager.get().setMonitor(new ILoadMonitor() {										
								@Override
								public void finish(int phase) {
									// The phase is ignored; any finish call marks loading as done.
									isLoaded=true;									
								}							
								@Override
								public void start(int phase) {
									
								}
						});
                        PubSoundPool.preLoad(context);
                        MyShared.getShared(context).Load(context);
                        PubTextureManager.get().preLoad();
                        PubTextureManager.get().loadMain();  
                }
			});	
	}
}
