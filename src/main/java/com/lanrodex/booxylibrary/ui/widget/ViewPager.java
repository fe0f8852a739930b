/*
 * Extends the androidx ViewPager with page-margin settings read from XML attributes, a switch that
 * turns off user swipes, and slower page scrolling. While swipes are disabled, both touch methods
 * return false without calling the parent, so drags neither move pages nor are taken from child
 * views. setUserSwipeDisable only turns swipes off, and nothing in the class turns them back on.
 * setSlowAnimation uses reflection to put a ScrollerCustomDuration in place of the pager's private
 * scroller, so each scroll lasts longer.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * An extension to the default  {@link androidx.viewpager.widget.ViewPager} class, which will
 * have the ability to disable user's swipes.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	// flag which shows if user swipes are disabled
	private boolean userSwipeDisable;

	//---------------------------------------------------------------------------------
	//	Constructors.
	//---------------------------------------------------------------------------------

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttribudes(attrs);
	}

	//---------------------------------------------------------------------------------
	//	Private methods.
	//---------------------------------------------------------------------------------
	private void parseAttribudes(AttributeSet attrs) {
		// With no attributes, the parent's default margin and margin drawable stay in place.
		if (attrs == null) {
			return;
		}
		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.ViewPager);

		int pageMarginValue = a.getDimensionPixelSize(Styleables.ViewPager_pageMargin, 0);
		this.setPageMargin(pageMarginValue);
		// The color defaults to 0, which gives a transparent margin drawable.
		int pageDrawable = a.getColor(Styleables.ViewPager_pageMarginColor, 0);
		ColorDrawable colorDrawable = new ColorDrawable(pageDrawable);
		this.setPageMarginDrawable(colorDrawable);
		a.recycle();
	}

	//---------------------------------------------------------------------------------
	//	Public methods.
	//---------------------------------------------------------------------------------
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When swipes are disabled, returning false keeps the pager from ever intercepting its
		// children's touches.
		if (userSwipeDisable == false) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Multiplies the duration of every startScroll call by mScrollFactor; the default of 1 leaves
	 * it unchanged, and a factor of 4 turns a 250 ms scroll into 1000 ms.
	 */
	public class ScrollerCustomDuration extends Scroller {

		private double mScrollFactor = 1;

		public ScrollerCustomDuration(Context context) {
			super(context);
		}

		public ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * Set the factor by which the duration will change
		 */
		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (userSwipeDisable == false) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Sets slow animation according to new duration for scrolling.
	 */
	public void setSlowAnimation() {
		// Reads the private fields mScroller and sInterpolator of the androidx ViewPager and keeps
		// its interpolator while making scrolls four times longer. If a field is missing or cannot
		// be set, the exception is swallowed and the default scroller stays.
		try {
			Field scroller;
			scroller = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = androidx.viewpager.widget.ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			ScrollerCustomDuration scrollerCustomDuration = new ScrollerCustomDuration(getContext(),
					(Interpolator) interpolator.get(null));
			scrollerCustomDuration.setScrollDurationFactor(4);
			scroller.set(this, scrollerCustomDuration);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Call this method to disable a users sliding between fragments, using this method, scroll motion
	 * will be interrupted.
	 */
	public void setUserSwipeDisable() {
		this.userSwipeDisable = true;
	}
}
