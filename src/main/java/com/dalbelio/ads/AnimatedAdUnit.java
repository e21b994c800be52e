/*
 * Ad unit that slides its root view vertically by its own height and toggles a background view
 * found by id in the activity. Each animation or visibility change is posted to the UI thread, and
 * animations do nothing while m_rootView is null.
 */
package com.dalbelio.ads;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AnimatedAdUnit extends AdUnit
{
	// Animation Logic
	ViewGroup m_rootView;
	View m_bkgView;
	
	boolean m_isVisible;
	
	// Constructor
	AnimatedAdUnit(Activity context, MAXImpl maxImpl, String adUnitId, int bkgViewId)
	{
		super(context, maxImpl, adUnitId);
		
		// findViewById may return null, which is why the background methods check m_bkgView.
		m_bkgView = m_context.findViewById(bkgViewId);
	}
	
	public void animateOut(final int duration)
	{
		m_context.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (m_rootView != null)
				{
					slideDown(m_rootView, duration);
				}
			}
		});
	}
	
	public void animateIn(final int duration)
	{
		m_context.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (m_rootView != null)
				{
					slideUp(m_rootView, duration);
				}
			}
		});
	}
	
	/**
	 * Moves from one view height below its place back to rest; e.g. height 150 and duration 300
	 * travel 150 px in 300 ms. A view not yet laid out has height 0 and does not move.
	 */
	public void slideUp(View view, int duration)
	{
		int height = view.getHeight();
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY", height, 0);
		animator.setDuration(duration);
		animator.start();
	}
	
	/**
	 * Reverse of slideUp: from rest to one view height lower.
	 */
	public void slideDown(View view, int duration)
	{
		int height = view.getHeight();
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY", 0, height);
		animator.setDuration(duration);
		animator.start();
	}
	
	public void disableBkg()
	{
		m_maxImpl.log("disableBkg " + toString());
		if (m_bkgView != null)
		{
			// The visibility change is posted to the UI thread, so it happens after this method
			// returns.
			m_context.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					m_bkgView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void enableBkg()
	{
		m_maxImpl.log("enableBkg " + toString());
		if (m_bkgView != null)
		{
			m_context.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					m_bkgView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
