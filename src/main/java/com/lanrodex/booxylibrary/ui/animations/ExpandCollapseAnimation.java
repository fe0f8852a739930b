/*
 * Animates a view's layout height to show or hide it: the static expand and collapse methods work
 * out the start and end heights, build the animation and start it on the view, and
 * applyTransformation sets the height for each frame and requests layout. At the end the height
 * goes back to WRAP_CONTENT, and a collapsed view is made GONE.
 */
package com.lanrodex.booxylibrary.ui.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows a view by growing its height from 0 to its natural height (expand), or hides it by
 * shrinking its height to 0 (collapse).
 */
public class ExpandCollapseAnimation extends Animation {

    private static final int DEFAULT_DURATION = 200;

    private final View view;
    private final int fromHeight;
    private final int toHeight;
    private final boolean expanding;

    private ExpandCollapseAnimation(View view, int fromHeight, int toHeight, boolean expanding) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.expanding = expanding;
    }

    public static void expand(View view, Animation.AnimationListener listener) {
        expand(view, DEFAULT_DURATION, listener);
    }

    /** The listener may be null. */
    public static void expand(View view, int duration, Animation.AnimationListener listener) {
        // The view is measured at its parent's width so wrapped content gets its true height; with
        // no laid-out parent the width is left unconstrained. The height spec is unconstrained so
        // the measured height is the full content height.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(parentWidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height 0 is set before the view is made visible, so it does not flash at full size
        // before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        start(new ExpandCollapseAnimation(view, 0, view.getMeasuredHeight(), true), duration, listener);
    }

    public static void collapse(View view, Animation.AnimationListener listener) {
        collapse(view, DEFAULT_DURATION, listener);
    }

    /** The listener may be null. */
    public static void collapse(View view, int duration, Animation.AnimationListener listener) {
        start(new ExpandCollapseAnimation(view, view.getHeight(), 0, false), duration, listener);
    }

    private static void start(ExpandCollapseAnimation animation, int duration,
            Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        animation.view.startAnimation(animation);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime >= 1f) {
            // Ends in the view's normal state: wrapping its content when shown, gone when hidden.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!expanding) {
                view.setVisibility(View.GONE);
            }
        } else {
            // Linear between the two heights on the interpolated time: expanding to 300 px at 0.5
            // gives 0 + (300 - 0) * 0.5 = 150 px.
            view.getLayoutParams().height = fromHeight + (int) ((toHeight - fromHeight) * interpolatedTime);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
