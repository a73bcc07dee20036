/*
 * Shows a swipeable set of full-screen help images with a dot indicator, then reveals a pulsing
 * button on the last page to leave the help screen. The isMain flag is stored before createElement
 * runs. It sets the page count (four when true, three when false) and which button appears.
 * onPageChanged shows or hides that button as pages turn, and the selectors and back key route to
 * the game, the menu or the previous scene.
 */
package com.game.tangguo;

import android.app.Activity;
import android.view.KeyEvent;

import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

public class GameHelp extends PubLayer implements PageControl.IPageControlCallback  {

	Activity act;
	MyShared mShared;

	PageControl pageControl;
	Sprite helpSprites[];
	Button playButton;
	Button backButton;
	boolean isMain;
	public GameHelp(GameManager game,boolean isMain) {
		super(game);
		setKeyEnabled(true);
		this.isMain = isMain;
		mShared = MyShared.getShared(Director.getInstance().getContext());
		createElement();		
	}
	public void createElement(){
		WYSize ws = Director.getInstance().getWindowSize();
		// These scale a 480x800 design to the window, but the rects below use factx on both axes,
		// so a 720-wide window gives factx 1.5 and a play rect of 345x130.5.
		float factx = ws.width/480.0f;
		float facty = ws.height/800.0f;		
		// x is the window centre minus half the scaled width, e.g. 240-115=125 on a 480-wide
		// window.
		WYRect prect = WYRect.make(ws.width/2-230.0f*factx/2.0f, 60*factx, 230*factx, 87*factx);
		WYRect brect = WYRect.make(ws.width/2-139.0f*factx/2.0f, 60*factx, 139*factx, 76*factx);
		WYRect diarect = WYRect.make(0.0f*factx, 0.0f*factx, 480.0f*factx, 800.0f*factx);
		WYRect backrect = WYRect.make(0.0f, 0.0f,this.ws.width , this.ws.height);
		pageControl = PageControl.make();
		helpSprites = new Sprite[4];
		helpSprites[0] = Sprite.make(PubTexture2D.make(PubTextureManager.help[0]));
		helpSprites[1] = Sprite.make(PubTexture2D.make(PubTextureManager.help[1]));
		helpSprites[2] = Sprite.make(PubTexture2D.make(PubTextureManager.help[2]));
		helpSprites[3] = Sprite.make(PubTexture2D.make(PubTextureManager.help[3]));
		// The buttons go on the last page's sprite: index 2 with three pages, 3 with four.
		Sprite hsp = helpSprites[2];
		if(isMain){
			hsp = helpSprites[3];
		}
		Texture2D htex = PubTexture2D.make(PubTextureManager.dialog_play);
		Texture2D backtex = PubTexture2D.make(PubTextureManager.gameback_btn);
		// The selector strings name ts_play and ts_back by signature, so renaming those methods
		// breaks the buttons.
		playButton = of_create_button(hsp,prect,htex,new TargetSelector(this,"ts_play(float)",new Object[]{0.0f}));
		// Hidden until onPageChanged reaches the last page.
		playButton.setVisible(false);
		backButton = of_create_button(hsp, brect, backtex,new TargetSelector(this,"ts_back(float)",new Object[]{0.0f}));
		backButton.setVisible(false);	
		helpSprites[0].setContentSize(diarect.size.width, diarect.size.height);
		helpSprites[1].setContentSize(diarect.size.width, diarect.size.height);
		helpSprites[2].setContentSize(diarect.size.width, diarect.size.height);
		// helpSprites[3] is created and released in every case but only sized and added as a page
		// when isMain.
		if(isMain){
			helpSprites[3].setContentSize(diarect.size.width, diarect.size.height);
		}
		helpSprites[0].setPosition(diarect.minX(), diarect.minY());
		helpSprites[1].setPosition(diarect.minX(), diarect.minY());
		helpSprites[2].setPosition(diarect.minX(), diarect.minY());
		if(isMain){
			helpSprites[3].setPosition(diarect.minX(), diarect.minY());
		}
		helpSprites[0].setAutoFit(true);
		helpSprites[1].setAutoFit(true);
		helpSprites[2].setAutoFit(true);
		if(isMain){
			helpSprites[3].setAutoFit(true);
		}
		helpSprites[0].autoRelease();
		helpSprites[1].autoRelease();
		helpSprites[2].autoRelease();
		helpSprites[3].autoRelease();
		pageControl.autoRelease(true);
		pageControl.setCallback(this);
		pageControl.setPageSpacing(20.0f*factx);
		// Centres the 800*factx page height vertically, then lifts it by 20*factx; a 480x854
		// window gives factx 1 and y 0.5*54+20=47.
		pageControl.setPosition(0,0.5f*(this.ws.height-800.0f*factx)+20.0f*factx);
		pageControl.addPage(helpSprites[0]);
		pageControl.addPage(helpSprites[1]);
		pageControl.addPage(helpSprites[2]);
		if(isMain){
			pageControl.addPage(helpSprites[3]);
		}
		pageControl.setInitialPage(0);	
		DotPageIndicator indicator = DotPageIndicator.make(PubTexture2D.make(PubTextureManager.thumb),PubTexture2D.make("stage_help_selected"));
		indicator.setPosition(ws.width/2,30.0f*factx);
		indicator.setInterceptTouch(false);
		pageControl.setPageIndicator(indicator);
		addChild(pageControl);
	}
	@Override
	public void onPageChanged(int inCurrentPage, int inLastPage) {
		// index of the last help page
		int totalpage = 3;
		if(!isMain){
			totalpage = 2;
		}
		// Fires when the page reached is the last one: index 3 when isMain (four pages), 2
		// otherwise (three pages), where the buttons sit.
		if(inCurrentPage == totalpage){			
			if(!isMain){
				playButton.setVisible(true);
				// A one-second fade from opacity 120 to 250, then its reverse, repeated forever as
				// a pulse.
				FadeTo fadeIn = (FadeTo) FadeTo.make(1.0f, 120, 250).autoRelease();
				FadeTo fadeOut = (FadeTo) fadeIn.reverse().autoRelease();
				RepeatForever rf = (RepeatForever) RepeatForever.make((Sequence) Sequence.make(fadeIn, new FiniteTimeAction[]{fadeOut}).autoRelease()).autoRelease();
				playButton.runAction(rf);
			}else{				
				backButton.setVisible(true);
				FadeTo fadeIn = (FadeTo) FadeTo.make(1.0f, 120, 250).autoRelease();
				FadeTo fadeOut = (FadeTo) fadeIn.reverse().autoRelease();
				RepeatForever rf = (RepeatForever) RepeatForever.make((Sequence) Sequence.make(fadeIn, new FiniteTimeAction[]{fadeOut}).autoRelease()).autoRelease();
				backButton.runAction(rf);				
			}
		}else{	
			// On any other page both buttons are cleaned up and hidden, whichever one was shown,
			// so the pulse does not keep running.
			playButton.cleanup();
			playButton.setVisible(false);
			backButton.cleanup();
			backButton.setVisible(false);
		}
	}

	@Override
	public void onPageClicked(int inCurrentPage, int inLastPage) {
	}

	@Override
	public void onPagePositionChanged(int inCurrentPage, int inLastPage,
			float inOffset) {
	}
	public void toGameView(float dt){
		// The dt argument is ignored; ts_play calls this with 0.
		toLayer(0.0f, PubLoadLayer.help_to_game);
	}
	/**
	 * When isMain, play pops the current scene; otherwise it marks a game load and goes on to
	 * the game (help_to_game).
	 */
	public void ts_play(float dt){
		if(!isMain){
			// The game-load mark is set before leaving for the game view.
			mShared.setGameLoad();
			this.toGameView(0.0f);
		}else{
			Director.getInstance().popScene();

		}

	}
	public void ts_back(float dt){
		// Reached through backButton's selector; dt is ignored.
		toLayer(0.0f, PubLoadLayer.help_to_main);
	}
	/**
	 * Back always goes to the menu (help_to_main), the same target as the back button, and the
	 * key event still goes on to the parent handler.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		    toLayer(0.0f, PubLoadLayer.help_to_main);
			break;
		}
		// Returning the parent's result leaves the final key handling to PubLayer.
		return super.wyKeyDown(event);
	}
}
