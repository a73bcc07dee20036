/*
 * Gives game layers a shared toolkit on top of the engine's Layer: scale factors against a 480x800
 * design, helpers that build a sprite, label, atlas label or button centred in a WYRect and attach
 * it, star particle effects, delayed removal of children through engine schedulers, centred dialog
 * backgrounds, and Toasts posted to the UI thread. The geometry helpers work from the window size
 * captured in the constructor, so subclasses size their rects with fw and fh before calling them.
 * toLayer ends a screen by swapping in a new scene whose only child is a PubLoadLayer for the
 * requested transition.
 */
package com.game.tangguo;

import android.app.Activity;
import android.widget.Toast;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

import java.util.ArrayList;
import java.util.List;

public class PubLayer extends Layer
{
	/**
	 * Horizontal scale against a 480-wide design; a 720-pixel window gives 1.5, and subclasses
	 * multiply design pixels by it.
	 */
	public float fw;
	/**
	 * Vertical scale against an 800-high design, computed the same way from the window height.
	 */
	public float fh;
	public WYSize ws;
	/**
	 * Game-wide manager handed to every PubLoadLayer that toLayer creates.
	 */
	GameManager g;
	/**
	 * Last tag handed out by get_tag; starting at 10000 makes the first generated tag 10001.
	 */
	int tag_last;
	PubParticleManager particle_manager;
	
	public PubLayer(GameManager gm) 
	{
		g = gm;
		autoRelease(true);
		// Read once here; fw, fh, getWHRatio and the rect helpers below derive from it.
		ws = Director.getInstance().getWindowSize();
		fw = ws.width/480;
		fh = ws.height/800;
		tag_last = 10000;
		particle_manager = new PubParticleManager(this, 9);
		
		// Logs memory use and the child count as the layer is built.
		showFree();
	}

	/**
	 * Resolves s as a dp value through the engine's resolution helper; SP below does the same for
	 * sp values.
	 */
	float DP(float s)
	{
		return ResolutionIndependent.resolveDp(s);
	}
	float SP(float s)
	{
		return ResolutionIndependent.resolveSp(s);
	}
	
	

	List<WYPoint> array_wp = new ArrayList<WYPoint>(); 



	/**
	 * Plays a quick press effect: scales up by 1.2 over 0.05 s, then runs the reversed action so
	 * the node returns to its starting size, e.g. 1.0 to 1.2 and back to 1.0 within 0.1 s.
	 */
	public void buttonDownImitate(Node sprite)
	{
		IntervalAction scale_up = (IntervalAction) ScaleBy.make(0.05f,1.2f).autoRelease();
		IntervalAction scale_down = (IntervalAction) scale_up.reverse().autoRelease();
		Sequence seq_s = (Sequence)Sequence.make(scale_up,scale_down).autoRelease();
		sprite.runAction(seq_s);		
	}

	/**
	 * Builds an animation from frames already registered with ZwoptexManager, named by formatting
	 * pfString with 1-based indexes, so 8 and "xiaoqiang%d.png" look up xiaoqiang1.png through
	 * xiaoqiang8.png. Names not registered come back null and are skipped, so the result can hold
	 * fewer frames than total_frames, or none. Each frame gets pDuration, in place of the 0.08 s
	 * given to the constructor.
	 */
	public Animation getAnimforFrame(int total_frames,String pfString,float pDuration)
	{
		Animation res = new Animation(0,0.08f);
		for (int kk = 0; kk < total_frames; kk++) 
		{
			SpriteFrame f = null;
			f = ZwoptexManager.getSpriteFrame(String.format(pfString, kk+1).trim());
			
			if (f != null)
			{
				f.setDuration(pDuration);
				res.addFrame(f); 
			}
		}
		return res;

	}

	/**
	 * Width over height; a 480x800 window gives 0.6.
	 */
	float getWHRatio()
	{
		return this.ws.width/this.ws.height;
	}

	
	/**
	 * Returns a new tag above 10000 on each call; reaching Integer.MAX_VALUE wraps back to 10000,
	 * so tags repeat only after that many calls.
	 */
	public int get_tag()
	{
		tag_last++;
		if (tag_last >= Integer.MAX_VALUE) 
		{
			tag_last = 10000;
		}
		return tag_last;
	}


	/**
	 * Creates an atlas label centred on r with r's size and adds it to layer; the overload below
	 * passes tag as addChild's second argument.
	 */
	public AtlasLabel of_create_atlasLabel(Node layer , WYRect r,String word,Texture2D image,CharMap charMap)
	{
		AtlasLabel label = AtlasLabel.make(word, image, charMap);
		label.setPosition(r.midX(),r.midY());
		label.setContentSize(r.size.width,r.size.height);

		layer.addChild(label);
		label.autoRelease();
		return label;
	}
	public AtlasLabel of_create_atlasLabel(Node layer , WYRect r,String word,Texture2D image,CharMap charMap,int tag)
	{
		AtlasLabel label = AtlasLabel.make(word, image, charMap);
		label.setPosition(r.midX(),r.midY());
		label.setContentSize(r.size.width,r.size.height);

		layer.addChild(label,tag);
		label.autoRelease();
		return label;
	}

	/**
	 * Builds a button whose four state images are one sprite, so only the 0.8 click scale shows a
	 * press; it is centred on r, enabled and added to parent.
	 */
	public Button of_create_button(Sprite parent,WYRect r, Texture2D image, TargetSelector t)
	{
		Sprite s = Sprite.make(image);
		s.autoRelease();
		s.setContentSize(r.size.width,r.size.height);
		s.setAutoFit(true);
		Button returnButton = Button.make(s, s, s, s, t);
		returnButton.setClickScale(0.8f);
		returnButton.setPosition(r.midX(),r.midY());
		returnButton.setContentSize(r.size.width,r.size.height);
		returnButton.setEnabled(true);
		parent.addChild(returnButton);
		returnButton.autoRelease();
		return returnButton;
	}
	/**
	 * Same button as above, but added to this layer with 20 as addChild's second argument instead
	 * of to a given parent.
	 */
	public Button of_create_button( WYRect r, Texture2D image, TargetSelector t)
	{
		Sprite s = Sprite.make(image);
		s.autoRelease();
		s.setContentSize(r.size.width,r.size.height);
		s.setAutoFit(true);
		Button returnButton = Button.make(s, s, s, s, t);
		returnButton.setClickScale(0.8f);
		returnButton.setPosition(r.midX(),r.midY());
		returnButton.setContentSize(r.size.width,r.size.height);
		this.addChild(returnButton,20);
		returnButton.autoRelease();
		return returnButton;
	}
	
	
	//label
	public Label of_create_label(Node layer , WYRect r,float fontsize,String word)
	{
		// Passes r's width to the label; this form does not set auto-fit, while the plain form
		// below does.
		Label label = Label.make(word, fontsize, 0, null, r.size.width);

		label.setPosition(r.midX(),r.midY());
		label.setContentSize(r.size.width,r.size.height);

		layer.addChild(label);
		label.autoRelease();
		return label;
	}
	public Label of_create_label(Node layer , WYRect r,String word)
	{
		Label label = Label.make(word);

		label.setPosition(r.midX(),r.midY());
		label.setContentSize(r.size.width,r.size.height);
		label.setAutoFit(true);
		layer.addChild(label);
		label.autoRelease();
		return label;
	}

	/**
	 * Creates an auto-fit sprite filling r, centred on its midpoint, and adds it to the given
	 * node.
	 */
	public Sprite of_create_label_sprite(Node layer , WYRect r , Texture2D image)
	{
		Sprite myimg = Sprite.make(image);
		myimg.setPosition(r.midX(),r.midY());
		myimg.setContentSize(r.size.width,r.size.height);
		myimg.setAutoFit(true);
		layer.addChild(myimg);
		myimg.autoRelease();
		return myimg;
	}

	/**
	 * Adds to this layer, passing 1 as the second addChild argument.
	 */
	public Sprite of_create_label_sprite(WYRect r , Texture2D image)
	{
		return of_create_label_sprite(r,image,1);
	}

	public Sprite of_create_label_sprite(WYRect r , Texture2D image,int tag)
	{
		Sprite myimg = Sprite.make(image);
		myimg.setPosition(r.midX(),r.midY());
		myimg.setContentSize(r.size.width,r.size.height);
		myimg.setAutoFit(true);
		this.addChild(myimg,tag);
		myimg.autoRelease();
		return myimg;
	}

	/*
	 * 预留pIndex 的粒子效果
	 */
	public ParticleSystem of_get_particle_explosion(int pIndex,WYPoint position)
	{
		// Loads the star particle definition and gives it the stars2 texture; the system removes
		// itself when finished but is not attached here, so the caller must add it to a node.
		ParticleSystem psTemp = (ParticleSystem)ParticleLoader.load(Assets.getRaw("particle_star")).autoRelease();

		psTemp.setPosition(position);
		psTemp.setAutoRemoveOnFinish(true);
		psTemp.autoRelease();
		psTemp.setTexture(PubTexture2D.make("stars2"));
		// pIndex 1 to 5 pick a preset start and end colour; any other value keeps the colours from
		// the loaded definition.
		switch (pIndex) {
		case 1://蓝
			psTemp.setStartColorVariance(0,0.84f,1f, 1, 0, 0, 0.1f, 0.1f);
			psTemp.setEndColorVariance(0,0.84f,1f,1,0,0,0.1f,0.1f);
			break;
		case 2://绿
			psTemp.setStartColorVariance(0,1f, 0f, 0.7f, 0, 0, 0.1f, 0.1f);
			psTemp.setEndColorVariance(0,1f, 0f, 0.7f,0,0,0.1f,0.1f);
			break;
		case 3://黄
			psTemp.setStartColorVariance(1,1f, 0f, 0.7f, 0, 0, 0.1f, 0.1f);
			psTemp.setEndColorVariance(1,1f, 0f, 0.7f,0,0,0.1f,0.1f);
			break;
		case 4://红
			psTemp.setStartColorVariance(0.9686f,0.2078f, 0.4941f, 0.7f, 0, 0, 0.1f, 0.1f);
			psTemp.setEndColorVariance(0.9686f,0.2078f, 0.4941f, 0.7f,0,0,0.1f,0.1f);
			break;
		case 5://紫
			psTemp.setStartColorVariance(1,0f, 1f, 0.7f, 0, 0, 0.1f, 0.1f);
			psTemp.setEndColorVariance(1,0f, 1f, 0.7f,0,0,0.1f,0.1f);
			break;

		default:
			break;
		}


		return psTemp;
	}

	/**
	 * Adds a flower particle system at (x, y) with 50 as addChild's second argument; the
	 * starlight2 variant below is identical.
	 */
	public void of_play_particle_starlight(float x,float y)
	{
		ParticleSystem s = ParticleFlower.make();
		s.setPosition(x, y);
		this.addChild(s,50);
	}

	public void of_play_particle_starlight2(float x,float y)
	{
		ParticleSystem s = ParticleFlower.make();
		s.setPosition(x, y);
		this.addChild(s,50);
	}

	/**
	 * Spawns counts effects at random points at least 20 pixels inside each window edge; for a
	 * 480-wide window x falls in [20, 460). The do-while runs once even when counts is zero or
	 * negative.
	 */
	public void of_play_particle_starlight(int counts)
	{
		WYSize s = Director.getInstance().getWindowSize();
		int i = 0;
		do
		{
			float t_x = (float) (20+(Math.random()*(s.width-40)));
			float t_y = (float) (20+(Math.random()*(s.height-40)));
			of_play_particle_starlight(t_x , t_y);
		} while (++i < counts);
	}
	/**
	 * Places every effect at one point: for a 480x800 window x = 20 + 0.65*520 = 358 and y = 20 +
	 * 0.55*800 = 460, so counts only stacks copies; it too runs at least once.
	 */
	public void of_play_particle_starlight2(int counts)
	{
		WYSize s = Director.getInstance().getWindowSize();
		int i = 0;
		do
		{
			float t_x = (float) (20+(0.65*(s.width+40)));
			float t_y = (float) (20+(s.height*0.55));
			of_play_particle_starlight2(t_x , t_y);
		} while (++i < counts);
	}
	/**
	 * Removes the child with this tag after x seconds. The selector finds ts_removeChildByTag by
	 * its signature string, so renaming that method or changing its parameters breaks the call;
	 * the leading 0 fills the dt slot.
	 */
	public void removeByTime(float x,int tag)
	{
		scheduleOnce(new TargetSelector(this, "ts_removeChildByTag(float,int)", new Object[]{0,tag}), x);
	}

	/**
	 * Like removeByTime, but the int is handed to Sprite.from_3 in ts_removeChildBySprite to get
	 * the node to remove.
	 */
	public void removeByTimeSprite(float x,int pointer)
	{
		scheduleOnce(new TargetSelector(this, "ts_removeChildBySprite(float,int)", new Object[]{0,pointer}), x);
	}

	public void ts_removeChildByTag(float dt,int tag)
	{
		this.removeChild(tag, true);
	}
	
	public void ts_removeChildBySprite(float dt,int pointer)
	{
		this.removeChild(Sprite.from_3(pointer), true);
	}
	
	/**
	 * The dialog helpers share one pattern: push_fRatio is the width scale like fw, the box is
	 * centred horizontally at 0.5*(width - w), and the sprite goes on this layer with 10 as
	 * addChild's second argument.
	 */
	public Sprite showBuyDialog()
	{
		float push_fRatio = Director.getInstance().getWindowSize().width/480;
		WYRect r = WYRect.make(0.5f*(ws.width-(430*push_fRatio)),ws.height/2-(350*push_fRatio)/2,(430*push_fRatio),(400*push_fRatio));
		return of_create_label_sprite(r, PubTexture2D.make(PubTextureManager.dialog_bg),10);
	}
	
	public Sprite showPurchaseItemDialog()
	{
		float push_fRatio = Director.getInstance().getWindowSize().width/480;
		WYRect r = WYRect.make(0.5f*(ws.width-(463*push_fRatio)),ws.height/2-(429*push_fRatio)/2,(463*push_fRatio),(429*push_fRatio));
		return of_create_label_sprite(r, PubTexture2D.make(PubTextureManager.purchasebg),10);
	}
	
	public Sprite showPurchaseDialog()
	{
		float push_fRatio = Director.getInstance().getWindowSize().width/480;
		// For a 480x800 window the ratio is 1, giving x = 0.5*(480-442) = 19 and y = 400 - 172 =
		// 228 for a 442x344 box.
		WYRect r = WYRect.make(0.5f*(ws.width-(442*push_fRatio)),ws.height/2-(344*push_fRatio)/2,(442*push_fRatio),(344*push_fRatio));
		return of_create_label_sprite(r, PubTexture2D.make(PubTextureManager.purchasebg),10);
	}
	
	public Sprite showPurchaseShopDialog()
	{
		float push_fRatio = Director.getInstance().getWindowSize().width/480;
		// Full design-size background: at ratio 1 on a 480x800 window it covers the screen from
		// (0, 0).
		WYRect r = WYRect.make(0.5f*(ws.width-(480*push_fRatio)),ws.height/2-(800*push_fRatio)/2,(480*push_fRatio),(800*push_fRatio));
		return of_create_label_sprite(r, PubTexture2D.make(PubTextureManager.purchase_shop_main_bg),10);
	}
	
	public Sprite showPurchaseDialogBg()
	{
		float push_fRatio = Director.getInstance().getWindowSize().width/480;
		WYRect r = WYRect.make(0.5f*(ws.width-(442*push_fRatio)),ws.height/2-(344*push_fRatio)/2,(442*push_fRatio),(344*push_fRatio));
		return of_create_label_sprite(r, PubTexture2D.make(PubTextureManager.purchasebg),10);
	}
	
	/**
	 * Prints engine memory use and this layer's child count for debugging.
	 */
	public void showFree()
	{
		Director.getInstance().printMemoryUsage();

		MyLog.d("",">>>>>>>>>>>>>>>>childCount:"+this.getChildCount());
	}

	/**
	 * A Toast must be created on a thread with a Looper, so the message is posted to the
	 * activity's UI thread rather than shown from the caller's thread.
	 */
	public void showToast(Activity act,int strID)
	{
	      act.runOnUiThread(new ToastRunnable(act,strID));
	 }

	/**
	 * Holds the activity and string id until run on the UI thread; the toast uses the Director's
	 * context while the text comes from act.
	 */
	public class ToastRunnable implements Runnable {
		Activity act;
		int strID;

		public ToastRunnable(Activity act,int strID)
		{
			this.act = act;
			this.strID = strID;
		}

		public void run() {
			Toast.makeText(Director.getInstance().getContext(), act.getString(strID), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Same as above, with number passed as a format argument to the string resource.
	 */
	public void showToast(Activity act,int strID,int number)
	{
	      act.runOnUiThread(new FormattedToastRunnable(act,strID,number));
	 }

	public class FormattedToastRunnable implements Runnable {
		Activity act;
		int strID;
		int number;

		public FormattedToastRunnable(Activity act,int strID,int number)
		{
			this.act = act;
			this.strID = strID;
			this.number = number;
		}

		public void run() {
			Toast.makeText(Director.getInstance().getContext(), act.getString(strID, number), Toast.LENGTH_LONG).show();
		}

	}

	//跳转到新的场景
	public void toLayer(float dt,int t)
	{
		System.out.println("toLayer()----------");
		// Takes dt first like the scheduled ts_ methods; builds a fresh scene holding only a
		// PubLoadLayer of type t and swaps it in, so the loading screen carries out the actual
		// transition.
		Scene scene = Scene.make();
		scene.autoRelease(true);
		scene.addChild(new PubLoadLayer(g, t));
		Director.getInstance().replaceScene(scene);
	}

}
