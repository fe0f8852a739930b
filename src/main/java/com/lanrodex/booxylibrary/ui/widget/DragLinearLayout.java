// Small replacement of the DraggableLinearLayout library (not served here): only the members the app calls.
package com.lanrodex.booxylibrary.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical list of rows that can be put in another order: a row made draggable follows the finger
 * that holds its handle and trades places with the row it passes the middle of.
 */
public class DragLinearLayout extends LinearLayout {

    /** Told each time two rows trade places, with their positions before the swap. */
    public interface OnViewSwapListener {
        /**
         * After the swap, firstView sits at secondPosition and secondView at firstPosition; the
         * two positions always differ by one.
         */
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    /**
     * While this is null, a drag never scrolls anything.
     */
    private ScrollView containerScrollView;
    /**
     * Raw screen Y of the last touch event; one field serves every handle, so it only tracks one
     * drag at a time.
     */
    private float lastY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced vertical because the swap logic compares only tops, heights and Y offsets.
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    /** The scroll view holding this layout: it scrolls along when a dragged row nears its edges. */
    public void setContainerScrollView(ScrollView scrollView) {
        this.containerScrollView = scrollView;
    }

    /** child must already be a child of this layout; dragHandle is the view inside it to hold. */
    @SuppressLint("ClickableViewAccessibility")
    public void setViewDraggable(final View child, View dragHandle) {
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the handle moves with the row,
                        // so a Y local to the handle would shift under the finger.
                        lastY = event.getRawY();
                        // Stops ancestors such as the scroll view from taking over the gesture
                        // once it starts to move.
                        requestDisallowInterceptTouchEvent(true);
                        // Consuming the down event is what brings the following move events to
                        // this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The offset grows by the finger's travel since the last event; for
                        // example, raw Y 500 then 520 moves the row 20 px down.
                        child.setTranslationY(child.getTranslationY() + event.getRawY() - lastY);
                        lastY = event.getRawY();
                        // Swapping first means the edge check sees the offset as corrected by any
                        // swap.
                        swapIfPassed(child);
                        scrollIfAtEdge(child);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A zero offset drops the row into the slot its swaps left it in.
                        child.setTranslationY(0);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void scrollIfAtEdge(View dragged) {
        if (containerScrollView == null) return;
        // For example, a row 80 px tall gets a 40 px zone at each edge and scrolls in 40 px steps.
        int edge = dragged.getHeight() / 2;
        // Adds this layout's own top to the row's place and offset, then subtracts the scroll
        // view's current scroll.
        float top = getTop() + dragged.getTop() + dragged.getTranslationY() - containerScrollView.getScrollY();
        if (top < edge) {
            // Each move event made inside the zone asks for one more step.
            containerScrollView.smoothScrollBy(0, -edge);
        } else if (top + dragged.getHeight() > containerScrollView.getHeight() - edge) {
            containerScrollView.smoothScrollBy(0, edge);
        }
    }

    private void swapIfPassed(View dragged) {
        int position = indexOfChild(dragged);
        // This is the row's middle where it is drawn; for example, top 100, height 100 and offset
        // −60 give 90.
        float middle = dragged.getTop() + dragged.getTranslationY() + dragged.getHeight() / 2f;
        View above = position > 0 ? getChildAt(position - 1) : null;
        View below = position < getChildCount() - 1 ? getChildAt(position + 1) : null;
        // With rows 100 px tall, the row above has its middle at 50, so an offset of −110 (middle
        // 40) swaps but −60 does not; at most one swap happens per move event.
        if (above != null && middle < above.getTop() + above.getHeight() / 2f) {
            swap(dragged, position, above, position - 1);
        } else if (below != null && middle > below.getTop() + below.getHeight() / 2f) {
            swap(dragged, position, below, position + 1);
        }
    }

    private void swap(View dragged, int position, View other, int otherPosition) {
        int oldTop = dragged.getTop();
        // Taking the neighbour out and putting it back at the dragged row's old index p swaps the
        // two either way: a neighbour from p−1 lands at p after the dragged row slides up, and a
        // neighbour from p+1 lands at p and pushes the dragged row to p+1.
        removeViewAt(otherPosition);
        addView(other, position);
        // Lays the rows out again at once, and moves the dragged row's offset by as much as its
        // place moved, so it stays under the finger.
        layout(getLeft(), getTop(), getRight(), getBottom());
        // To continue the example above: old top 100 and new top 0 turn an offset of −110 into
        // −10, the same place on screen.
        dragged.setTranslationY(dragged.getTranslationY() + oldTop - dragged.getTop());
        if (swapListener != null) {
            // This is called after the new layout, so both views already sit at their new indexes.
            swapListener.onSwap(dragged, position, other, otherPosition);
        }
    }
}
