/*
 * Lays out the first two children either side by side or one at a time, sliding between them.
 * onMeasure chooses each pane's width and left offset (kept in the custom LayoutParams as
 * fromLeft) from the available width, the panes' minWidth/maxWidth and whether pane two is shown,
 * and onLayout places each child at that offset over the full height. showPaneTwo and closePaneTwo
 * animate those same widths and offsets with the inner ScaleAnimation and TranslateAnimation,
 * which request a layout on every frame. The shown state is saved in a Bundle, and restoring it
 * forces the widths to be recomputed on the next measure.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * ViewGroup with two panes.
 */
public class TwoPaneLayout extends ViewGroup {

	/**
	 * Gap in pixels left between the panes in split mode; the background painted in separatorColor
	 * shows through it.
	 */
	private int separatorWidth;
	private int separatorColor;
	private boolean isPaneTwoShown = false;
	/**
	 * False until initPanes caches the children; invalidate() clears it so the next measure reads
	 * the children again.
	 */
	private boolean isInitialized = false;
	/**
	 * Width from the last measure pass; a change in it makes onMeasure recompute both panes.
	 */
	private int layoutAvailableWidth;
	private int layoutAvailableHeight;
	private View paneTwo;
	private LayoutParams paneTwoParams;
	private View paneOne;
	private LayoutParams paneOneParams;
	/**
	 * Set by onRestoreInstanceState so that the next onMeasure recomputes widths even when the
	 * width is unchanged.
	 */
	private boolean isRestored = false;
	private boolean showMultipane;

	public TwoPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.TwoPaneLayout);
		try {
			showMultipane = styledAttributes.getBoolean(Styleables.TwoPaneLayout_showMultipane, false);
			separatorWidth = styledAttributes.getDimensionPixelSize(Styleables.TwoPaneLayout_separatorWidth, 0);
			separatorColor = styledAttributes.getColor(Styleables.TwoPaneLayout_separatorColor, 0);
		} finally {
			styledAttributes.recycle();
		}

		// The layout's own background acts as the separator, since only the gap between the panes
		// leaves it visible.
		setBackgroundColor(separatorColor);
	}

	public TwoPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoPaneLayout(Context context) {
		this(context, null);
	}

	/**
	 * Reads children 0 and 1 and casts their params to this class's LayoutParams, so at least two
	 * children must be added before the first measure.
	 */
	private void initPanes() {
		paneOne = getChildAt(0);
		paneOneParams = (LayoutParams) paneOne.getLayoutParams();
		paneTwo = getChildAt(1);
		paneTwoParams = (LayoutParams) paneTwo.getLayoutParams();
		isInitialized = true;
	}

	/**
	 * Split mode needs the width minus the separator to hold both minimum widths; for example,
	 * width 1000, separator 10 and minWidths 300 and 500 give 990 >= 800, so both panes fit.
	 */
	private boolean isEnoughRoomForMultipane() {
		return layoutAvailableWidth - separatorWidth >= paneOneParams.minWidth + paneTwoParams.minWidth;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * In split mode pane one grows back to the full width while pane two slides right until its
	 * left edge reaches the layout's right edge; in single-pane mode both slide right by the full
	 * width. The flag changes at once, not when the 70 ms animation ends.
	 */
	public void closePaneTwo() {
		if (!isPaneTwoShown) {
			return;
		}

		if (showMultipane && isEnoughRoomForMultipane()) {

			int availableWidth = layoutAvailableWidth;

			Animation scaleAnimation1 = new ScaleAnimation(paneOne, paneOneParams.width, availableWidth);
			paneOne.startAnimation(scaleAnimation1);

			int translateBy2 = layoutAvailableWidth - LayoutParams.getFromLeft(paneTwoParams);
			Animation translateAnimation2 = new TranslateAnimation(paneTwo, translateBy2);
			paneTwo.startAnimation(translateAnimation2);
		} else {
			int translateBy = layoutAvailableWidth;

			Animation translateAnimation1 = new TranslateAnimation(paneOne, translateBy);
			paneOne.startAnimation(translateAnimation1);

			Animation translateAnimation2 = new TranslateAnimation(paneTwo, translateBy);
			paneTwo.startAnimation(translateAnimation2);
		}

		isPaneTwoShown = false;
	}

	/**
	 * Clearing the flag makes the next onMeasure fetch the children again.
	 */
	@Override
	public void invalidate() {
		this.isInitialized = false;
		super.invalidate();
	}

	/**
	 * In split mode pane one stays visible even while pane two is shown.
	 */
	public boolean isPaneOneShown() {
		if (showMultipane && isEnoughRoomForMultipane()) {
			return true;
		} else {
			return !isPaneTwoShown;
		}
	}

	public boolean isPaneTwoShown() {
		return isPaneTwoShown;
	}

	public boolean isShownMultipane() {
		return showMultipane && isEnoughRoomForMultipane();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are ignored; a hidden pane gets a negative offset or one at or past the
		// width, which places it off screen.
		paneOne.layout(LayoutParams.getFromLeft(paneOneParams), 0, LayoutParams.getFromLeft(paneOneParams) + paneOneParams.width, getMeasuredHeight());
		paneTwo.layout(LayoutParams.getFromLeft(paneTwoParams), 0, LayoutParams.getFromLeft(paneTwoParams) + paneTwoParams.width, getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isInitialized) {
			initPanes();
		}

		layoutAvailableHeight = MeasureSpec.getSize(heightMeasureSpec);
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);

		// Widths are recomputed only on a width change or after a restore; otherwise the values
		// that the animations wrote into the params are kept, so each animation frame's
		// requestLayout does not undo them.
		if (newWidth != layoutAvailableWidth || !isInitialized || isRestored) {
			isRestored = false;

			layoutAvailableWidth = newWidth;

			int width1, width2;

			if (showMultipane && isEnoughRoomForMultipane()) {

				// Example: minWidths 300 and 500 in a width of 1000 give ratio 0.375, so pane one
				// gets 375 and pane two 625; with maxWidth 350, pane one gets 350 and pane two
				// 650.
				float ratio = (float) paneOneParams.minWidth / (paneOneParams.minWidth + paneTwoParams.minWidth);
				width1 = (int) (ratio * layoutAvailableWidth);
				if (paneOneParams.maxWidth > 0 && width1 > paneOneParams.maxWidth) {
					width1 = paneOneParams.maxWidth;
				}
				width2 = layoutAvailableWidth - width1;
				// With pane two hidden, pane one fills the width and pane two, placed at width
				// plus the separator, starts off screen to the right.
				if (!isPaneTwoShown) {
					width1 = layoutAvailableWidth;
					width2 = layoutAvailableWidth;
				}

				LayoutParams.setFromLeft(paneOneParams, 0);

				LayoutParams.setFromLeft(paneTwoParams, width1 + separatorWidth);

			} else {
				width1 = layoutAvailableWidth;
				width2 = layoutAvailableWidth;

				// In single-pane mode the shown pane sits at 0 and the other is offset by one full
				// width to the left or right.
				if (isPaneTwoShown) {
					LayoutParams.setFromLeft(paneOneParams, -layoutAvailableWidth);
					LayoutParams.setFromLeft(paneTwoParams, 0);
				} else {
					LayoutParams.setFromLeft(paneOneParams, 0);
					LayoutParams.setFromLeft(paneTwoParams, layoutAvailableWidth);
				}
			}

			paneOneParams.width = width1;
			paneTwoParams.width = width2;
		}

		// Each child is measured at exactly its chosen width and with the layout's height spec.
		paneOne.measure(MeasureSpec.makeMeasureSpec(paneOneParams.width, MeasureSpec.EXACTLY), heightMeasureSpec);
		paneTwo.measure(MeasureSpec.makeMeasureSpec(paneTwoParams.width, MeasureSpec.EXACTLY), heightMeasureSpec);

		setMeasuredDimension(layoutAvailableWidth, layoutAvailableHeight);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Reads the Bundle written by onSaveInstanceState; setting isRestored makes the next
		// onMeasure place the panes for the restored state.
		if (state != null && state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			isPaneTwoShown = bundle.getBoolean("isPaneTwoShown", false);
			isRestored = true;
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The parent's state is nested under "instanceState" so that onRestoreInstanceState can
		// unwrap it.
		Bundle b = new Bundle();
		b.putParcelable("instanceState", super.onSaveInstanceState());
		b.putBoolean("isPaneTwoShown", isPaneTwoShown);
		return b;
	}

	/**
	 * Only stores the flag; the panes are placed in the new mode when onMeasure next recomputes,
	 * which happens after a width change or a restore.
	 */
	public void setShowMultipane(boolean showMultipane) {
		this.showMultipane = showMultipane;
	}

	public void showPaneOne() {
		closePaneTwo();
	}

	/**
	 * In split mode pane one shrinks to its share, and pane two slides left by its width while
	 * scaling to it; with width 1000, separator 10 and shares 375 and 625, pane two moves from
	 * 1010 to 385.
	 */
	public void showPaneTwo() {
		if (isPaneTwoShown) {
			return;
		}

		if (showMultipane && isEnoughRoomForMultipane()) {

			float ratio = (float) paneOneParams.minWidth / (paneOneParams.minWidth + paneTwoParams.minWidth);
			int width1 = (int) (ratio * layoutAvailableWidth);
			if (paneOneParams.maxWidth > 0 && width1 > paneOneParams.maxWidth) {
				width1 = paneOneParams.maxWidth;
			}
			int widthTo1 = width1;
			int width2 = layoutAvailableWidth - width1;
			int widthTo2 = width2;

			int translateBy1 = -width2;

			Animation scaleAnimation1 = new ScaleAnimation(paneOne, paneOneParams.width, widthTo1);
			// The set runs the translate and the scale of pane two together, sharing one
			// interpolator.
			AnimationSet transitionAnimationSet2 = new AnimationSet(true);
			Animation translateAnimation2 = new TranslateAnimation(paneTwo, translateBy1);
			Animation scaleAnimation2 = new ScaleAnimation(paneTwo, paneTwoParams.width, widthTo2);
			transitionAnimationSet2.addAnimation(translateAnimation2);
			transitionAnimationSet2.addAnimation(scaleAnimation2);

			paneOne.startAnimation(scaleAnimation1);
			paneTwo.startAnimation(transitionAnimationSet2);
		} else {
			int translateBy = -layoutAvailableWidth;

			Animation translateAnimation1 = new TranslateAnimation(paneOne, translateBy);
			paneOne.startAnimation(translateAnimation1);

			Animation translateAnimation2 = new TranslateAnimation(paneTwo, translateBy);
			paneTwo.startAnimation(translateAnimation2);
		}

		isPaneTwoShown = true;
	}

	/**
	 * Sets the end positions of showPaneTwo directly in the params, with no animation.
	 */
	public void showPaneTwoNoAnimation() {
		if (isPaneTwoShown) {
			return;
		}

		if (showMultipane && isEnoughRoomForMultipane()) {
			// Pane one takes its share of minWidths, capped by maxWidth; pane two takes the rest
			// and starts past the separator.
			float ratio = (float) paneOneParams.minWidth / (paneOneParams.minWidth + paneTwoParams.minWidth);
			int width1 = (int) (ratio * layoutAvailableWidth);
			if (paneOneParams.maxWidth > 0 && width1 > paneOneParams.maxWidth) {
				width1 = paneOneParams.maxWidth;
			}
			int width2 = layoutAvailableWidth - width1;
			paneOneParams.width = width1;
			paneTwoParams.width = width2;

			LayoutParams.setFromLeft(paneTwoParams, width1 + separatorWidth);
		} else {
			int translateBy = -layoutAvailableWidth;

			LayoutParams.setFromLeft(paneOneParams, LayoutParams.getFromLeft(paneOneParams) + translateBy);
			LayoutParams.setFromLeft(paneTwoParams, LayoutParams.getFromLeft(paneTwoParams) + translateBy);
		}

		isPaneTwoShown = true;
	}

	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Only width and height are copied, so minWidth and maxWidth start at 0.
	 */
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * minWidth and maxWidth come from XML and are -1 when the attribute is absent; a maxWidth of 0
	 * or less means no cap. fromLeft is the x offset that onLayout uses and the animations change.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int minWidth;
		public int maxWidth;
		private int fromLeft;

		static int getFromLeft(LayoutParams lp) {
			return lp.fromLeft;
		}

		static void setFromLeft(LayoutParams lp, int fromLeft) {
			lp.fromLeft = fromLeft;
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray styledAttributes = c.obtainStyledAttributes(attrs, Styleables.TwoPaneLayout_Layout);
			try {
				minWidth = styledAttributes
						.getDimensionPixelOffset(Styleables.TwoPaneLayout_Layout_minWidth, -1);
				maxWidth = styledAttributes
						.getDimensionPixelOffset(Styleables.TwoPaneLayout_Layout_maxWidth, -1);
			} finally {
				styledAttributes.recycle();
			}
		}
	}

	/**
	 * Each frame writes the interpolated width into the view's params and asks for a layout, so
	 * the width really changes rather than the drawing being scaled; for example, going from 1000
	 * to 375, the half-way frame sets (375 - 1000) * 0.5 + 1000 = 687.
	 */
	public class ScaleAnimation extends Animation {

		private float toWidth;
		private float fromWidth;
		private View view;

		public ScaleAnimation(View view, float fromWidth, float toWidth) {
			this.toWidth = toWidth;
			this.fromWidth = fromWidth;
			this.view = view;

			this.setDuration(70);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ViewGroup.LayoutParams viewParams = view.getLayoutParams();
			viewParams.width = (int) ((toWidth - fromWidth) * interpolatedTime + fromWidth);
			view.requestLayout();
		}
	}

	/**
	 * Captures the view's fromLeft when the animation is created, then on each frame sets it to
	 * that value plus delta times the interpolated time and asks for a layout.
	 */
	public class TranslateAnimation extends Animation {

		private int origFromLeft;
		private int delta;
		private View view;

		public TranslateAnimation(View view, int delta) {
			this.view = view;
			this.delta = delta;

			this.origFromLeft = LayoutParams.getFromLeft((LayoutParams) view.getLayoutParams());

			this.setDuration(70);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			LayoutParams viewParams = (LayoutParams) view.getLayoutParams();
			LayoutParams.setFromLeft(viewParams, (int) (origFromLeft + delta * interpolatedTime));
			view.requestLayout();
		}
	}
}
