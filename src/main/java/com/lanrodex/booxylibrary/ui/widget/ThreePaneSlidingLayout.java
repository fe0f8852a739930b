/*
 * Holds three child views side by side and shows either one of them at full width or two adjacent
 * ones split by a painted separator, sliding between these states with short animations. onMeasure
 * reads the three shown flags, settles them into a valid arrangement, and computes each pane's
 * width and its horizontal offset (fromLeft, kept in the custom LayoutParams); onLayout then
 * places every child at that offset, so hidden panes sit at negative offsets or past the right
 * edge. The public show and close methods change the flags and start animations that rewrite a
 * pane's width or fromLeft on each frame and request layout. Two panes are shown together only
 * when the showMultipane attribute is set and the width fits the minimum widths of both adjacent
 * pairs. The flags survive state saving through a Bundle, and the next measure pass reconciles
 * them with the current width.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.Styleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public class ThreePaneSlidingLayout extends ViewGroup {

	/**
	 * Duration in milliseconds passed to every slide and resize animation below.
	 */
	private static final int ANIMATION_DURATION = 150;
	
	/**
	 * Guards initPanes so the three children and their params are captured only once.
	 */
	private boolean arePanesLoaded = false;
	/**
	 * Set true at the end of onMeasure and cleared by the overridden invalidate; each show or
	 * close method checks it before relying on measured sizes.
	 */
	private boolean isInitialized = false;
	
	/**
	 * Read from the layout attributes; together with the room check it decides whether two panes
	 * may be shown at once.
	 */
	private boolean showMultipane;
	/**
	 * Only read in the constructor, to decide the initial shown flags.
	 */
	private boolean startMultipane;

	private int separatorWidth;
	private int separatorColor;

	/**
	 * After onMeasure these flags hold one of five states: a single pane alone, panes one and two,
	 * or panes two and three.
	 */
	private boolean isPaneOneShown = true;
	private boolean isPaneTwoShown = false;
	private boolean isPaneThreeShown = false;

	private View paneOne;
	private View paneTwo;
	private View paneThree;

	private LayoutParams paneOneParams;
	private LayoutParams paneTwoParams;
	private LayoutParams paneThreeParams;

	private Paint separatorPaint;

	/**
	 * Set by onRestoreInstanceState and cleared at the end of the next onMeasure, so restored
	 * flags are reconciled once.
	 */
	private boolean isRestored = false;

	/**
	 * Size from the last onMeasure; the show and close methods compute animation targets from it,
	 * so both are 0 before the first measure.
	 */
	private int layoutAvailableWidth;
	private int layoutAvailableHeight;

	public ThreePaneSlidingLayout(Context context) {
		this(context, null);
	}

	public ThreePaneSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThreePaneSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// read custom attributes
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ThreePaneSlidingLayout);

		// The finally block recycles the TypedArray even if reading an attribute throws.
		try {
			showMultipane = a.getBoolean(Styleable.ThreePaneSlidingLayout_showMultipane, false);
			startMultipane = a.getBoolean(Styleable.ThreePaneSlidingLayout_startMultipane, false);

			separatorWidth = a.getDimensionPixelSize(Styleable.ThreePaneSlidingLayout_separatorWidth, 0);
			separatorColor = a.getColor(Styleable.ThreePaneSlidingLayout_separatorColor, 0);
		} finally {
			a.recycle();
		}

		// With both pane one and pane two flagged, the first measure shows them together when two
		// panes fit; otherwise the single-pane branch keeps pane one, since it is checked first.
		if (startMultipane) {
			isPaneTwoShown = true;
		}

		separatorPaint = new Paint();
		separatorPaint.setColor(separatorColor);
		// A ViewGroup skips onDraw unless told otherwise; onDraw paints the separators.
		setWillNotDraw(false);
	}

	/**
	 * Takes children 0, 1 and 2 as panes one, two and three, so the layout needs at least three
	 * children carrying this class's LayoutParams.
	 */
	private void initPanes() {
		if (arePanesLoaded) {
			return;
		}

		paneOne = this.getChildAt(0);
		paneOneParams = (LayoutParams) paneOne.getLayoutParams();

		paneTwo = this.getChildAt(1);
		paneTwoParams = (LayoutParams) paneTwo.getLayoutParams();

		paneThree = this.getChildAt(2);
		paneThreeParams = (LayoutParams) paneThree.getLayoutParams();

		arePanesLoaded = true;
	}

	/**
	 * A new layout request makes onMeasure recompute every offset and width from the shown flags.
	 */
	private void invalidatePosition() {
		this.requestLayout();
	}

	/**
	 * Both pairs must fit, not only the pair about to be shown. Example: width 1000, separator 10,
	 * minimum widths 300, 400, 500 gives 990 >= 700 and 990 >= 900, so true; at width 800, 790 <
	 * 900 makes it false and every pane is then shown alone.
	 */
	private boolean isEnoughRoomForTwoPanes() {
		boolean onePlusTwoFit = layoutAvailableWidth - separatorWidth >= paneOneParams.minWidth + paneTwoParams.minWidth;
		boolean twoPlusThreeFit = layoutAvailableWidth - separatorWidth >= paneTwoParams.minWidth + paneThreeParams.minWidth;

		return onePlusTwoFit && twoPlusThreeFit;
	}

	private boolean shouldBeShownTwoPanes() {
		return showMultipane && isEnoughRoomForTwoPanes();
	}

	/**
	 * When this returns false, ViewGroup converts the params through generateLayoutParams, so the
	 * casts to LayoutParams in initPanes and the animations hold.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Returns to pane one alone. Before the first measure it captures the panes and calls
	 * invalidate, which keeps isInitialized false until onMeasure runs.
	 */
	public void closePaneTwo() {
        if (!isInitialized) {
            initPanes();
            invalidate();
        }

		if (!isPaneTwoShown) {
			return;
		}

        if (shouldBeShownTwoPanes()) {
            // Pane one is resized from its current width to the full width.
            Animation animOne = new ScaleAnimation(paneOne, paneOneParams.width, layoutAvailableWidth);
            animOne.setDuration(ANIMATION_DURATION);

            Animation animTwo = new ScaleAnimation(paneTwo, paneTwoParams.width, layoutAvailableWidth);
            animTwo.setDuration(ANIMATION_DURATION);

            // TranslateAnimation moves by the difference of its two positions, so pane two shifts
            // right by the full width minus its own width while it also grows.
            Animation animTwoTrans = new TranslateAnimation(paneTwo, paneTwoParams.width, layoutAvailableWidth);
            animTwoTrans.setDuration(ANIMATION_DURATION);

            // AnimationSet(true) shares one interpolator, so the move and the resize of pane two
            // run in step.
            AnimationSet animSetTwo = new AnimationSet(true);
            animSetTwo.addAnimation(animTwoTrans);
            animSetTwo.addAnimation(animTwo);

            paneOne.startAnimation(animOne);
            paneTwo.startAnimation(animSetTwo);

            isPaneOneShown = true;
            isPaneTwoShown = false;
            isPaneThreeShown = false;
        } else {
            // In single-pane mode the slide back is handled by showPaneOne.
            showPaneOne();
        }
	}

	@Override
	public void invalidate() {
		// Clearing the flag here makes the next show or close call re-run its initialization check
		// until onMeasure sets it again.
		isInitialized = false;

		super.invalidate();
	}

	public boolean isPaneOneShown() {
		return isPaneOneShown;
	}

	public boolean isPaneThreeShown() {
		return isPaneThreeShown;
	}

	public boolean isPaneTwoShown() {
		return isPaneTwoShown;
	}

	public boolean isShownMultipane() {
		// True only for the two adjacent pairs; panes one and three are never counted together.
		return (isPaneOneShown && isPaneTwoShown) || (isPaneTwoShown && isPaneThreeShown);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!isShownMultipane()) {
			return;
		}

		// Each separator is drawn directly right of pane one and pane two, separatorWidth wide and
		// the full height. With panes two and three shown, pane one sits at -(widthOne +
		// separatorWidth), so its separator spans from -separatorWidth to 0 and falls outside the
		// view.
		canvas.drawRect(paneOneParams.getFromLeft() + paneOneParams.width, 0, paneOneParams.getFromLeft() + paneOneParams.width + separatorWidth, layoutAvailableHeight, separatorPaint);
		canvas.drawRect(paneTwoParams.getFromLeft() + paneTwoParams.width, 0, paneTwoParams.getFromLeft() + paneTwoParams.width + separatorWidth, layoutAvailableHeight, separatorPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The l, t, r, b arguments are ignored; every pane, visible or not, is placed from its
		// fromLeft and width at full measured height.
		paneOne.layout(paneOneParams.getFromLeft(), 0, paneOneParams.getFromLeft() + paneOneParams.width, getMeasuredHeight());
		paneTwo.layout(paneTwoParams.getFromLeft(), 0, paneTwoParams.getFromLeft() + paneTwoParams.width, getMeasuredHeight());
		paneThree.layout(paneThreeParams.getFromLeft(), 0, paneThreeParams.getFromLeft() + paneThreeParams.width, getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children exist by the first measure, so the panes are captured here before any params
		// are read.
		initPanes();

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		layoutAvailableWidth = widthSize;

		layoutAvailableHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Reconciles saved flags with the current width. With room for two panes, a saved pane
		// three becomes panes two and three and a saved pane two becomes panes one and two;
		// without room, the saved pane three or pane two is kept alone.
		if (isRestored) {
			if (shouldBeShownTwoPanes()) {
				if (isPaneThreeShown) {
					isPaneOneShown = false;
					isPaneTwoShown = true;
				} else if (isPaneTwoShown) {
					isPaneOneShown = true;
				}
			} else {
				if (isPaneThreeShown) {
					isPaneOneShown = false;
					isPaneTwoShown = false;
				} else if (isPaneTwoShown) {
					isPaneOneShown = false;
					isPaneThreeShown = false;
				}
			}
		}

		int widthOne = 0;
		int widthTwo = 0;
		int widthThree = 0;

		// The two-pane arrangement is used only when it fits and the flags already name an
		// adjacent pair; any other state falls to the single-pane branch.
		if (shouldBeShownTwoPanes() && isShownMultipane()) {
			// The separator's width is taken out before the space is split.
			int fullWidth = layoutAvailableWidth - separatorWidth;

			int minWidthOne = paneOneParams.minWidth;
			int minWidthTwo = paneTwoParams.minWidth;
			int minWidthThree = paneThreeParams.minWidth;

			// Pane one's share follows the ratio of the minimum widths. Example: fullWidth 990,
			// minimums 300 and 400 gives 300 / 700 * 990 = 424.28, truncated to 424, so widthTwo
			// becomes 566.
			widthOne = (int) (((float) minWidthOne) / (minWidthOne + minWidthTwo) * fullWidth);
			// A maxWidth of 0 or less means no cap; params inflated from XML set it to -1.
			if ((paneOneParams.maxWidth > 0) && (widthOne > paneOneParams.maxWidth)) {
				widthOne = paneOneParams.maxWidth;
			}
			widthTwo = fullWidth - widthOne;

			// width of pane two when it is shown beside pane three
			int widthTwoBesideThree = (int) (((float) minWidthTwo) / (minWidthTwo + minWidthThree) * fullWidth);
			// With minimums 400 and 500 over 990, pane two gets 440 and pane three 550 when they
			// share the screen.
			if ((paneTwoParams.maxWidth > 0) && (widthTwoBesideThree > paneTwoParams.maxWidth)) {
				widthTwoBesideThree = paneTwoParams.maxWidth;
			}
			widthThree = fullWidth - widthTwoBesideThree;

			// Pane one shown takes precedence, so any state that includes pane one lays out panes
			// one and two.
			if (isPaneOneShown()) {
				isPaneOneShown = true;
				isPaneTwoShown = true;
				isPaneThreeShown = false;

				paneOneParams.setFromLeft(0);
				paneTwoParams.setFromLeft(widthOne + separatorWidth);
				paneThreeParams.setFromLeft(widthOne + separatorWidth + widthTwo + separatorWidth);
			} else if (isShownMultipane() && isPaneThreeShown()) {
				isPaneOneShown = false;
				isPaneTwoShown = true;
				isPaneThreeShown = true;

				// Pane one is parked just left of the view, its separator included.
				paneOneParams.setFromLeft(- widthOne - separatorWidth);
				paneTwoParams.setFromLeft(0);
				paneThreeParams.setFromLeft(widthTwoBesideThree + separatorWidth);

				// Pane two takes the width it has when shown beside pane three, not beside pane
				// one.
				widthTwo = widthTwoBesideThree;
			}
		} else {
			// Each pane gets the full width and is placed at a multiple of it. Example: width 800
			// with pane two shown gives offsets -800, 0 and 800.
			int width = layoutAvailableWidth;

			if (isPaneOneShown()) {
				isPaneOneShown = true;
				isPaneTwoShown = false;
				isPaneThreeShown = false;

				paneOneParams.setFromLeft(0);
				paneTwoParams.setFromLeft(width);
				paneThreeParams.setFromLeft(width + width);
			} else if (isPaneTwoShown()) {
				isPaneOneShown = false;
				isPaneTwoShown = true;
				isPaneThreeShown = false;

				paneOneParams.setFromLeft(- width);
				paneTwoParams.setFromLeft(0);
				paneThreeParams.setFromLeft(width);
			} else {
				isPaneOneShown = false;
				isPaneTwoShown = false;
				isPaneThreeShown = true;

				paneOneParams.setFromLeft(- width - width);
				paneTwoParams.setFromLeft(- width);
				paneThreeParams.setFromLeft(0);
			}

			widthOne = width;
			widthTwo = width;
			widthThree = width;
		}

		paneOneParams.width = widthOne;
		paneTwoParams.width = widthTwo;
		paneThreeParams.width = widthThree;

		isInitialized = true;

		// Each pane is measured at exactly its computed width; the height spec is passed through
		// unchanged.
		paneOne.measure(
			MeasureSpec.makeMeasureSpec(paneOneParams.width, MeasureSpec.EXACTLY),
			heightMeasureSpec
		);

		paneTwo.measure(
			MeasureSpec.makeMeasureSpec(paneTwoParams.width, MeasureSpec.EXACTLY),
			heightMeasureSpec
		);

		paneThree.measure(
			MeasureSpec.makeMeasureSpec(paneThreeParams.width, MeasureSpec.EXACTLY),
			heightMeasureSpec
		);

		setMeasuredDimension(layoutAvailableWidth, layoutAvailableHeight);

		// Reconciliation of restored flags happens only in the first measure after a restore.
		isRestored = false;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Params built here leave minWidth, maxWidth and fromLeft at 0.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflation from XML goes through here, the path that reads the minWidth attribute.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle from onSaveInstanceState carries the flags; any other state goes straight
		// to the superclass.
		if (state != null && state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			// Makes the next onMeasure reconcile these flags with whatever width the layout gets.
			isRestored = true;

			isPaneOneShown = bundle.getBoolean("isPaneOneShown");
			isPaneTwoShown = bundle.getBoolean("isPaneTwoShown");
			isPaneThreeShown = bundle.getBoolean("isPaneThreeShown");

			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Wraps the superclass state under "instanceState" next to the three shown flags, the keys
		// that onRestoreInstanceState reads back.
		Bundle bundle = new Bundle();

		bundle.putParcelable("instanceState", super.onSaveInstanceState());

		bundle.putBoolean("isPaneOneShown", isPaneOneShown);
		bundle.putBoolean("isPaneTwoShown", isPaneTwoShown);
		bundle.putBoolean("isPaneThreeShown", isPaneThreeShown);

		return bundle;
	}

	/**
	 * Shows pane one, beside pane two when two panes fit, otherwise alone.
	 */
	public void showPaneOne() {
        if (!isInitialized) {
            initPanes();
            invalidate();
        }

		if (isPaneOneShown) {
			return;
		}

		if (shouldBeShownTwoPanes()) {
            // Example: width 1000, minimums 300 and 400 gives 300 / 700 * 1000 = 428.57, truncated
            // to 428, and widthTwo 572.
            int widthOne = (int)(((float)paneOneParams.minWidth) / (paneOneParams.minWidth + paneTwoParams.minWidth) * layoutAvailableWidth);
            if ((paneOneParams.maxWidth > 0) && (widthOne > paneOneParams.maxWidth)) {
                widthOne = paneOneParams.maxWidth;
            }
            int widthTwo = layoutAvailableWidth - widthOne;
            if ((paneTwoParams.maxWidth > 0) && (widthTwo > paneTwoParams.maxWidth)) {
                widthTwo = paneTwoParams.maxWidth;
            }
            isPaneOneShown = true;
            isPaneTwoShown = true;
            isPaneThreeShown = false;

			paneOneParams.width = widthOne;
			// This offset has to be set before the TranslateAnimation below is built, because its
			// constructor captures the current fromLeft as the starting point; pane one then
			// slides right by widthOne, from -widthOne to 0.
			paneOneParams.setFromLeft(- widthOne);

            Animation animOne = new TranslateAnimation(paneOne, 0, widthOne);
            animOne.setDuration(ANIMATION_DURATION);

            AnimationSet animSetTwo = new AnimationSet(true);

            Animation animTwoTrans = new TranslateAnimation(paneTwo, 0, widthOne);
            animTwoTrans.setDuration(ANIMATION_DURATION);

            Animation animTwo = new ScaleAnimation(paneTwo, paneTwoParams.width, widthTwo);
            animTwo.setDuration(ANIMATION_DURATION);

            animSetTwo.addAnimation(animTwoTrans);
            animSetTwo.addAnimation(animTwo);

            // Pane three moves by the full width minus its current offset.
            Animation animThree = new TranslateAnimation(paneThree, paneThreeParams.getFromLeft(), layoutAvailableWidth);
            animThree.setDuration(ANIMATION_DURATION);

            paneOne.startAnimation(animOne);
			paneTwo.startAnimation(animSetTwo);
            paneThree.startAnimation(animThree);
        } else {
            // Each pane moves by its target minus its current offset. Example: width 800 with pane
            // two shown moves pane one from -800 to 0, pane two from 0 to 800 and pane three from
            // 800 to 1600.
            Animation animOne = new TranslateAnimation(paneOne, paneOneParams.getFromLeft(), 0);
            animOne.setDuration(ANIMATION_DURATION);

            Animation animTwo = new TranslateAnimation(paneTwo, paneTwoParams.getFromLeft(), layoutAvailableWidth);
            animTwo.setDuration(ANIMATION_DURATION);

            Animation animThree = new TranslateAnimation(paneThree, paneThreeParams.getFromLeft(), layoutAvailableWidth + layoutAvailableWidth);
            animThree.setDuration(ANIMATION_DURATION);

            paneOne.startAnimation(animOne);
            paneTwo.startAnimation(animTwo);
            paneThree.startAnimation(animThree);

            isPaneOneShown = true;
            isPaneTwoShown = false;
            isPaneThreeShown = false;
        }
	}

	/**
	 * Shows pane three, beside pane two when two panes fit, otherwise alone.
	 */
	public void showPaneThree() {
        if (!isInitialized) {
            initPanes();
            invalidate();
        }

		if (isPaneThreeShown) {
			return;
		}

        if (shouldBeShownTwoPanes()) {
            // Same ratio split as in showPaneOne, but between panes two and three.
            int widthTwo = (int)(((float)paneTwoParams.minWidth) / (paneTwoParams.minWidth + paneThreeParams.minWidth) * layoutAvailableWidth);
            if ((paneTwoParams.maxWidth > 0) && (widthTwo > paneTwoParams.maxWidth)) {
                widthTwo = paneTwoParams.maxWidth;
            }
            int widthThree = layoutAvailableWidth - widthTwo;
            if ((paneThreeParams.maxWidth > 0) && (widthThree > paneThreeParams.maxWidth)) {
                widthThree = paneThreeParams.maxWidth;
            }
            paneThreeParams.width = widthThree;

			// Coming from panes one and two: pane one slides left by widthTwo, pane two is resized
			// and moved to offset 0, and pane three moves by widthTwo minus its current offset.
			if (isPaneTwoShown) {
				Animation animOne = new TranslateAnimation(paneOne, 0, - widthTwo);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new ScaleAnimation(paneTwo, paneTwoParams.width, widthTwo);
				animTwo.setDuration(ANIMATION_DURATION);

				Animation animTwoTrans = new TranslateAnimation(paneTwo, paneTwoParams.getFromLeft(), 0);
				animTwoTrans.setDuration(ANIMATION_DURATION);

				AnimationSet animSetTwo = new AnimationSet(true);
				animSetTwo.addAnimation(animTwo);
				animSetTwo.addAnimation(animTwoTrans);

				Animation animThree = new TranslateAnimation(paneThree, paneThreeParams.getFromLeft(), widthTwo);
				animThree.setDuration(ANIMATION_DURATION);

				paneOne.startAnimation(animOne);
				paneTwo.startAnimation(animSetTwo);
				paneThree.startAnimation(animThree);
			} else {
				paneTwoParams.width = widthTwo;
				// Set before animThree is built so it starts from here. Example: width 1000 and
				// widthTwo 444 start pane three at 1444 and move it by -1000, ending at 444.
				paneThreeParams.setFromLeft(layoutAvailableWidth + widthTwo);

				Animation animOne = new TranslateAnimation(paneOne, 0, - widthTwo);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new ScaleAnimation(paneTwo, paneOneParams.width, widthTwo);
				animTwo.setDuration(ANIMATION_DURATION);

				AnimationSet animSetOne = new AnimationSet(true);
				animSetOne.addAnimation(animTwo);
				animSetOne.addAnimation(animOne);

				Animation animTwoTwo = new ScaleAnimation(paneTwo, paneTwoParams.width, widthTwo);
				animTwoTwo.setDuration(ANIMATION_DURATION);

				Animation animTwoTrans = new TranslateAnimation(paneTwo, paneTwoParams.getFromLeft(), 0);
				animTwoTrans.setDuration(ANIMATION_DURATION);

				AnimationSet animSetTwo = new AnimationSet(true);
				animSetTwo.addAnimation(animTwoTwo);
				animSetTwo.addAnimation(animTwoTrans);

				Animation animThree = new TranslateAnimation(paneThree, paneThreeParams.getFromLeft(), widthTwo);
				animThree.setDuration(ANIMATION_DURATION);

				paneOne.startAnimation(animSetOne);
				paneTwo.startAnimation(animSetTwo);
				paneThree.startAnimation(animThree);
			}

            isPaneOneShown = false;
            isPaneTwoShown = true;
            isPaneThreeShown = true;
        } else {
			// Single-pane mode: from pane one every pane moves left by twice the width; otherwise,
			// with pane two shown, every pane moves left by one width. Example: width 800 from
			// pane one brings pane three from 1600 to 0.
			if (isPaneOneShown) {
				Animation animOne = new TranslateAnimation(paneOne, 0, -2 * layoutAvailableWidth);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new TranslateAnimation(paneTwo, layoutAvailableWidth, - layoutAvailableWidth);
				animTwo.setDuration(ANIMATION_DURATION);

				Animation animThree = new TranslateAnimation(paneThree, layoutAvailableWidth * 2, 0);
				animThree.setDuration(ANIMATION_DURATION);

                paneOne.startAnimation(animOne);
				paneTwo.startAnimation(animTwo);
				paneThree.startAnimation(animThree);
			} else {
				Animation animOne = new TranslateAnimation(paneOne, -layoutAvailableWidth, -2 * layoutAvailableWidth);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new TranslateAnimation(paneTwo, 0, - layoutAvailableWidth);
				animTwo.setDuration(ANIMATION_DURATION);

				Animation animThree = new TranslateAnimation(paneThree, layoutAvailableWidth, 0);
				animThree.setDuration(ANIMATION_DURATION);

				paneOne.startAnimation(animOne);
				paneTwo.startAnimation(animTwo);
				paneThree.startAnimation(animThree);
			}

			isPaneOneShown = false;
			isPaneTwoShown = false;
			isPaneThreeShown = true;
        }
	}

	/**
	 * Shows pane two, beside pane one when two panes fit, otherwise alone.
	 */
	public void showPaneTwo() {
        if (!isInitialized) {
            initPanes();
            invalidate();
        }

		if (isPaneTwoShown) {
			return;
		}

        if (shouldBeShownTwoPanes()) {
            int widthOne = (int)(((float)paneOneParams.minWidth) / (paneOneParams.minWidth + paneTwoParams.minWidth) * layoutAvailableWidth);
            if ((paneOneParams.maxWidth > 0) && (widthOne > paneOneParams.maxWidth)) {
                widthOne = paneOneParams.maxWidth;
            }
            int widthTwo = layoutAvailableWidth - widthOne;
            if ((paneTwoParams.maxWidth > 0) && (widthTwo > paneTwoParams.maxWidth)) {
                widthTwo = paneTwoParams.maxWidth;
            }

            Animation animOne = new ScaleAnimation(paneOne, paneOneParams.width, widthOne);
            animOne.setDuration(ANIMATION_DURATION);

            AnimationSet animSetTwo = new AnimationSet(true);

            Animation animTwo = new ScaleAnimation(paneTwo, paneTwoParams.width, widthTwo);
            animTwo.setDuration(ANIMATION_DURATION);

            animSetTwo.addAnimation(animTwo);

            // Pane two moves by widthOne minus its current offset while it is resized.
            Animation animTwoTrans = new TranslateAnimation(paneTwo, paneTwoParams.getFromLeft(), widthOne);
            animTwoTrans.setDuration(ANIMATION_DURATION);

            animSetTwo.addAnimation(animTwoTrans);

            Animation animThree = new TranslateAnimation(paneThree, paneThreeParams.getFromLeft(), layoutAvailableWidth);
            animThree.setDuration(ANIMATION_DURATION);

            paneOne.startAnimation(animOne);
            paneTwo.startAnimation(animSetTwo);
            paneThree.startAnimation(animThree);

            isPaneOneShown = true;
            isPaneTwoShown = true;
            isPaneThreeShown = false;
        } else {
			// From pane one alone, every pane shifts left by one width, so pane two ends at 0.
			if (isPaneOneShown) {
				Animation animOne = new TranslateAnimation(paneOne, 0, -layoutAvailableWidth);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new TranslateAnimation(paneTwo, layoutAvailableWidth, 0);
				animTwo.setDuration(ANIMATION_DURATION);

				Animation animThree = new TranslateAnimation(paneThree, layoutAvailableWidth * 2, layoutAvailableWidth);
				animThree.setDuration(ANIMATION_DURATION);

				paneOne.startAnimation(animOne);
				paneTwo.startAnimation(animTwo);
				paneThree.startAnimation(animThree);
			} else {
				Animation animOne = new TranslateAnimation(paneOne, -layoutAvailableWidth * 2, layoutAvailableWidth);
				animOne.setDuration(ANIMATION_DURATION);

				Animation animTwo = new TranslateAnimation(paneTwo, -layoutAvailableWidth, 0);
				animTwo.setDuration(ANIMATION_DURATION);

				Animation animThree = new TranslateAnimation(paneThree, 0, layoutAvailableWidth);
				animThree.setDuration(ANIMATION_DURATION);

				paneTwo.startAnimation(animOne);
				paneTwo.startAnimation(animTwo);
				paneThree.startAnimation(animThree);
			}

			isPaneOneShown = false;
			isPaneTwoShown = true;
			isPaneThreeShown = false;
        }

	}

	/**
	 * Per-pane settings: minWidth and maxWidth drive the split between two panes, and fromLeft is
	 * the horizontal offset written by onMeasure and the animations and read by onLayout and
	 * onDraw.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams{

		public int minWidth;
		public int minimalMinWidth;
		public int maxWidth;

		/**
		 * May be negative or past the layout's width for a pane that is out of view.
		 */
		private int fromLeft;

		int getFromLeft() {
			return fromLeft;
		}

		void setFromLeft(int fromLeft) {
			this.fromLeft = fromLeft;
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ThreePaneSlidingLayout_Layout);
			try {
				// minWidth comes from the attribute, or -1 when it is absent; maxWidth of -1 means
				// no cap, since every cap check needs a value above 0.
				minWidth = a.getDimensionPixelOffset(Styleable.ThreePaneSlidingLayout_Layout_minWidth, -1);

				maxWidth = -1;
			} finally {
				a.recycle();
			}
		}
	}

	/**
	 * Writes the interpolated width into the view's LayoutParams on each frame and requests
	 * layout, without using the Transformation. Example: from 400 to 1000 at interpolatedTime 0.5
	 * writes 700.
	 */
	public class ScaleAnimation extends Animation {

		private float fromWidth;
		private float toWidth;
		private View view;

		public ScaleAnimation(View view, float fromWidth, float toWidth) {
			super();

			this.toWidth = toWidth;
			this.fromWidth = fromWidth;
			this.view = view;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
			view.requestLayout();
		}

	}

	/**
	 * Writes an interpolated fromLeft into the view's LayoutParams on each frame and requests
	 * layout; the view must carry this class's LayoutParams.
	 */
	public class TranslateAnimation extends Animation {

		private float fromPosition;
		private float toPosition;
		private View view;

		private int origFromLeft;

		public TranslateAnimation(View view, float fromPosition, float toPosition) {
			super();

			this.view = view;
			this.fromPosition = fromPosition;
			this.toPosition = toPosition;

			// Captured here, so any change to fromLeft made after construction is not seen.
			// Example: origFromLeft -800 with positions -800 and 0 gives -600 at interpolatedTime
			// 0.25.
			origFromLeft = ((LayoutParams)view.getLayoutParams()).getFromLeft();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// moves the view by the distance between the two positions, starting at its current offset
			((LayoutParams)view.getLayoutParams()).setFromLeft((int)(origFromLeft + (toPosition - fromPosition) * interpolatedTime));
			view.requestLayout();
		}

	}

}
