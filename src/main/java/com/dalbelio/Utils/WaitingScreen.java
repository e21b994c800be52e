/*
 * Builds a full-screen, semi-transparent waiting overlay holding a clock with two animated hands
 * and an animated sandglass, and adds it to a parent view group. The constructor builds the layout
 * and attaches it hidden; showWaiting then toggles its visibility through lock-guarded helpers.
 * blockWaiting can hide the overlay and make later show requests do nothing. destroy detaches and
 * clears the overlay.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.doodleeverything.Game;

public class WaitingScreen 
{	
	private static final String TAG = "WaitingScreen";
	private static final void Log(String aMsg)
	{	
		android.util.Log.e(TAG, aMsg);
	}
	
	private static final String 	BACK_COLOR_WAITING_SCREEN		 = "#77221133";
	
	private static final String 	NAME_DRAWABLE_ROUND_SIMPLE_CLOCK = "round_the_clock";
	private static final String 	NAME_DRAWABLE_ROUND_EXTERNAL_CLOCK = "round_the_clock_pixel";

	private static final String 	NAME_DRAWABLE_SMALL_ARROW_EXTERNAL = "small_arrow_pixel";
	private static final String 	NAME_DRAWABLE_SMALL_ARROW_SIMPLE = "small_arrow";

	private static final String 	NAME_DRAWABLE_BIG_ARROW_EXTERNAL = "big_arrow_pixel";
	private static final String 	NAME_DRAWABLE_BIG_ARROW_SIMPLE = "big_arrow";

	private static final String 	NAME_DRAWABLE_SAND_EXTERNAL_CLOCK = "sandglass_pixel";
	private static final String 	NAME_DRAWABLE_SAND_SIMPLE_CLOCK = "sandglass";

	private static final String 	NAME_ANIM_SMALL_ARROW = "small_arrow_anim";
	private static final String 	NAME_ANIM_SMALL_ARROW_EXTERNAL = "small_arrow_anim_pixel";

	private static final String 	NAME_ANIM_BIG_ARROW = "big_arrow_anim";
	private static final String 	NAME_ANIM_BIG_ARROW_EXTERNAL = "big_arrow_anim_pixel";

	private static final String 	NAME_ANIM_SAND_GLASS = "sand_glass_anim";
	
	/**
	 * Root of the overlay; stays set from construction until destroy clears it.
	 */
	private ViewGroup waitingPanel = null;
	/**
	 * Mirrors whether waitingPanel is VISIBLE, so repeated show or hide calls skip setVisibility.
	 */
	Boolean visiblewaitingPanel = false;
	private final Object lock = new Object();
	
	/**
	 * While true, showWaiting leaves the panel untouched.
	 */
	boolean blockVisibleWaitingPanel = false;
	
	/**
	 * The panel is marked GONE before it joins the parent, so it is never briefly shown.
	 */
	public WaitingScreen(Context activity, ViewGroup parent, Utils.ScreenInfo screenInfo)
	{		
		waitingPanel = createWaiting(activity, screenInfo);
		waitingPanel.setVisibility(View.GONE);
		visiblewaitingPanel = false;
					
		parent.addView(waitingPanel);
		
		this.waitingHide();
	}
	
	/**
	 * Child positions are absolute pixels derived from screenInfo, so the overlay only lines up
	 * for the screen size it was built with.
	 */
	private AbsoluteLayout createWaiting(Context activity, Utils.ScreenInfo screenInfo)
	{
    	AbsoluteLayout layout = null;
    	
		ViewGroup.LayoutParams layoutParams = null;
		
		layout = new AbsoluteLayout(activity);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		
		layout.setBackgroundColor(Color.parseColor(BACK_COLOR_WAITING_SCREEN));
		// True only when the "GameShortVariant" string equals "x"; it selects the "_pixel"
		// drawables and arrow animations, while the sandglass animation is the same in both cases.
		final boolean externalProject = Game.getGameResource().getString("GameShortVariant","").compareTo("x") == 0;
		
		int idDrawableRoundClock, idDrawableSmallArrow, idDrawableBigArrow, idDrawableSandGlass;
		int idAnimSmallArrow, idAnimBigArrow, idAnimSandGlass;
		try
		{
			idDrawableRoundClock = 	Game.getGameResource().getDrawableId((externalProject)?NAME_DRAWABLE_ROUND_EXTERNAL_CLOCK:NAME_DRAWABLE_ROUND_SIMPLE_CLOCK);
			idDrawableSandGlass = 	Game.getGameResource().getDrawableId((externalProject)?NAME_DRAWABLE_SAND_EXTERNAL_CLOCK:NAME_DRAWABLE_SAND_SIMPLE_CLOCK);
			idDrawableSmallArrow = 	Game.getGameResource().getDrawableId((externalProject)?NAME_DRAWABLE_SMALL_ARROW_EXTERNAL:NAME_DRAWABLE_SMALL_ARROW_SIMPLE);
			idDrawableBigArrow = 	Game.getGameResource().getDrawableId((externalProject)?NAME_DRAWABLE_BIG_ARROW_EXTERNAL:NAME_DRAWABLE_BIG_ARROW_SIMPLE);
			
			idAnimSandGlass = Game.getGameResource().getAnimId(NAME_ANIM_SAND_GLASS);
			idAnimSmallArrow = Game.getGameResource().getAnimId((externalProject)?NAME_ANIM_SMALL_ARROW_EXTERNAL:NAME_ANIM_SMALL_ARROW);
			idAnimBigArrow = Game.getGameResource().getAnimId((externalProject)?NAME_ANIM_BIG_ARROW_EXTERNAL:NAME_ANIM_BIG_ARROW);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log("resources from HelperLayouts");
			// Any failed lookup aborts construction, so no partly built overlay reaches the
			// parent.
			throw new IllegalStateException(e);
		}
		
		Bitmap bitmapClock = BitmapFactory.decodeResource(activity.getResources(), idDrawableRoundClock);
		Bitmap bitmapSmallArrow = BitmapFactory.decodeResource(activity.getResources(), idDrawableSmallArrow);
		Bitmap bitmapBigArrow = BitmapFactory.decodeResource(activity.getResources(), idDrawableBigArrow);
		Bitmap bitmapSandGlass = BitmapFactory.decodeResource(activity.getResources(), idDrawableSandGlass);
		
		final float F_STANDART_SCREEN = 2000.0f;
		
		// Scale is the mean of screen width and height over 2000; e.g. 1080x1920 gives 3000/4000 =
		// 0.75, so a 200 px wide clock bitmap is drawn 150 px wide.
		final float scale = (screenInfo.mScreenWidth + screenInfo.mScreenHeight)/(2.0f * F_STANDART_SCREEN);
		
		float centerX = screenInfo.mScreenWidth/2.0f;
		float centerY = screenInfo.mScreenHeight/2.0f;
		
		float halfWidthClock = (bitmapClock.getWidth()/2.0f)*scale, halfHeightClock = (bitmapClock.getHeight()/2.0f)*scale;
		float halfWidthSandGlass = (bitmapSandGlass.getWidth()/2.0f)*scale, halfHeightSandGlass = (bitmapSandGlass.getHeight()/2.0f)*scale;

		// Offset that moves the clock right and the sandglass left of centre; e.g. half widths 75
		// and 45 give 120*76/49/4 ≈ 46.5 px.
		float dx = (halfWidthClock + halfWidthSandGlass)*76.0f/49.0f/2/2;
		
		int _x = (int)(centerX - halfWidthClock + dx);
		// Vertical counterpart of dx: the clock is raised by dy and the sandglass lowered by it.
		float dy = (halfHeightClock+halfHeightSandGlass)*4f/5f/2/2;
		// Casting to int truncates toward zero.
		int _y = (int)(centerY - halfHeightClock - dy);
		
		ImageView clockView = createImageView(activity, bitmapClock, _x, _y , (int)(halfWidthClock*2), (int)(halfHeightClock*2));
		
		_x = (int)(centerX - halfWidthClock + dx);
		_y = (int)(centerY - halfHeightClock - dy);
		
		// Both hands share the clock's box so they overlay its face; they are added after the
		// clock, so they draw above it.
		ImageView smallArrowView = createImageView(activity, bitmapSmallArrow, _x, _y, (int)(halfWidthClock*2), (int)(halfHeightClock*2));
		ImageView bigArrowView = createImageView(activity, bitmapBigArrow, _x, _y, (int)(halfWidthClock*2), (int)(halfHeightClock*2));
		
		// Each hand gets its own animation loaded from the resource id chosen above.
		smallArrowView.setAnimation(AnimationUtils.loadAnimation(activity, idAnimSmallArrow));
		bigArrowView.setAnimation(AnimationUtils.loadAnimation(activity, idAnimBigArrow));
		
		layout.addView(clockView);
		layout.addView(smallArrowView);
		layout.addView(bigArrowView);
		
		_x = (int)(centerX - halfWidthSandGlass - dx);
		_y = (int)(centerY - halfHeightSandGlass + dy);
		
		// The sandglass is sized with the clock's box, not its own bitmap size.
		ImageView sandView = createImageView(activity, bitmapSandGlass, _x, _y, (int)(halfWidthClock*2), (int)(halfHeightClock*2));
		sandView.setAnimation(AnimationUtils.loadAnimation(activity, idAnimSandGlass));
		
		layout.addView(sandView);
		
		return layout;
	}
	
	private ImageView createImageView(Context activity, Bitmap image, int x, int y, int width, int height)
	{
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(image);
		
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		imageView.setLayoutParams(params);
		return imageView;
	}
	
	/**
	 * Blocking also hides a visible overlay at once; unblocking does not reshow it.
	 */
	public void blockWaiting(boolean block)
	{
		blockVisibleWaitingPanel = block;
		if (blockVisibleWaitingPanel)
			waitingHide();
	}
	
	/**
	 * Returns the visibility after the call, which is always true here.
	 */
	private boolean waitingShow()
	{
		synchronized (lock)
		{
			if (!visiblewaitingPanel)
			{
				waitingPanel.setVisibility(View.VISIBLE);
				visiblewaitingPanel = true;
			}
			return visiblewaitingPanel;
		}
	}

	/**
	 * Returns the visibility after the call, which is always false here.
	 */
	private boolean waitingHide()
	{
		synchronized (lock)
		{
			if (visiblewaitingPanel)
			{
				waitingPanel.setVisibility(View.GONE);
				visiblewaitingPanel = false;
			}
			return visiblewaitingPanel;
		}
	}
	
	/**
	 * When blocked, returns the requested value unchanged without changing the panel.
	 */
	public boolean showWaiting(boolean visible)
	{
		if (blockVisibleWaitingPanel)
			return visible;
		if (visible)
			return waitingShow();
		else
			return waitingHide();
	}
	
	/**
	 * Removes the overlay from its parent, drops its children and clears the reference; exceptions
	 * are printed and swallowed.
	 */
	public void destroy()
	{
		try 
		{
			if (waitingPanel != null)
			{
				ViewManager parentView = (ViewManager)waitingPanel.getParent();
				if (parentView != null)
					parentView.removeView(waitingPanel);
				
				waitingPanel.removeAllViews();
				waitingPanel = null;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
