/*
 * Stacks two or three children (a tall header, an optional compact header and the content) and
 * collapses the header upward as the user drags or flings. scrolledTo holds the collapse distance,
 * from 0 up to getMaxScroll. onMeasure caches the children and their heights, onLayout shifts
 * every child up by scrolledTo, and onDraw crops the background bitmap to the visible header. All
 * touches are intercepted and fed to a GestureDetector whose listener changes scrolledTo, and
 * shifted copies are re-dispatched to the content and headers. Header opacity and the scroll
 * listener follow every change.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.OverScroller;

public class HeaderScrollView extends ViewGroup {
    private static final String                         TAG = "HeaderScrollView";
    OverScroller                                        mScroller;
    GestureDetector                                     mDetector;
    /**
     * Told of each scroll change with the position and whether the header is fully collapsed; may
     * be null.
     */
    HeaderScrollViewScrollListener headerScrollViewListener;
    /**
     * Reports whether the content is at its top; consulted on down, scroll and fling.
     */
    HeaderScrollViewContentCallback headerScrollViewContentInterface;
    /**
     * Set on each down to whether the content was at its top at that moment, so a downward drag on
     * the content expands the header only if the gesture began there; cleared once fully
     * collapsed.
     */
    boolean                                             dontScrollHeader;
    /**
     * Collapse distance in pixels: 0 is fully expanded and getMaxScroll is fully collapsed. It is
     * a float so fractional scroll distances add up.
     */
    float                                               scrolledTo = 0;
    private Paint backgorundPaint;
    private Rect destRect;
    boolean                                             initialized;
    private View contentView;
    int contentHeight;
    private View headerView;
    int headerHeight;
    private View smallHeaderView;
    int smallHeaderHeight;
    int layoutWidth;
    int layoutHeight;
    Bitmap bitmap;

    private boolean disableAdjustOpacity;

    private boolean disableScrollHeader;
    /**
     * Guards the one-time hiding of the compact header on the first measure pass.
     */
    private boolean opacityInitialized;
    private Rect srcRect;
    /**
     * Crop offset the rects were last built for; -1 forces them to be built on the first draw.
     */
    int lastOffset = -1;
    private int currY;
    /**
     * offset is in bitmap pixels, while bigOffset is the same crop converted to view pixels.
     */
    int       offset;
    int       bigOffset;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDetector = new GestureDetector(getContext(), new gestureListener());
        mScroller = new OverScroller(getContext());
        backgorundPaint = new Paint();
    }

    private int getMinScroll() {
        return 0;
    }

    /**
     * A null or empty list counts as at its top. Otherwise the list is at its top only when the
     * first item is visible and its top sits exactly on the top padding; for example, a child top
     * of 8 with padding 8 gives 0 and true.
     */
    public static boolean isViewScrolledToTop(ListView view) {
        if (view == null) {
            return true;
        }

        final int childCount = view.getChildCount();
        if (childCount == 0) {
            return true;
        }

        if (view.getFirstVisiblePosition() != 0) {
            return false;
        } else {
            View contentChild = view.getChildAt(0);
            int childTop = contentChild.getTop() - view.getPaddingTop();

            return childTop == 0;
        }
    }

    /**
     * Scales uniformly to the view width, keeping the aspect ratio: a 540-wide bitmap in a
     * 1080-wide view gets scale 2, so its height doubles too.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) layoutWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new ARGB
     * bitmap at its intrinsic size, or at the view width and header height (at least 1) when it
     * reports none, as a ColorDrawable does.
     */
    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, layoutWidth);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, headerHeight);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        int cW = bitmap.getWidth();
        int uW = layoutWidth;
        int diff = (int) ((cW / uW) / 2);
        drawable.setBounds(-1 * diff, 0, canvas.getWidth() - diff, canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * With fading disabled, the headers switch all-or-nothing on isSmallHeaderShown. Otherwise
     * they cross-fade at 1.5 times the scroll ratio: with max 200 and scrolledTo 100, opacity is
     * 0.75, so the header is at 0.25 and the compact header at 0.75. From about 133 on, the
     * compact header is fully opaque.
     */
    private void adjustOpacity() {
        if (disableAdjustOpacity) {
            if (isSmallHeaderShown()) {
                setHeaderOpacity(0);
                setSmallHeaderOpacity(1);
            } else {
                setHeaderOpacity(1);
                setSmallHeaderOpacity(0);
            }
        } else {
            float opacity = (float) (scrolledTo / getMaxScroll() * 1.5);
            if (opacity > 1) {
                opacity = 1;
            }
            setHeaderOpacity(1 - opacity);
            setSmallHeaderOpacity(opacity);
        }
    }

    private void setHeaderOpacity(float v) {
        // An instant AlphaAnimation kept after it ends sets the drawn alpha without touching the
        // view's alpha property.
        Animation alpha = new AlphaAnimation(1, v);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        headerView.startAnimation(alpha);
    }

    private void setSmallHeaderOpacity(float v) {
        if (smallHeaderView == null) {
            return;
        }
        Animation alpha = new AlphaAnimation(1, v);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        smallHeaderView.startAnimation(alpha);
    }

    /**
     * Moves the event into the content's coordinates by subtracting the content's top,
     * headerHeight minus scrolledTo. With header 300 collapsed by 100, the content top is 200, so
     * a touch at y 250 reaches the content at y 50.
     */
    public MotionEvent adjustChildEvent(MotionEvent ev) {
        MotionEvent newEvent = MotionEvent.obtain(ev);

        float dx = 0;
        float dy = -getCurrentContentOffset();

        newEvent.offsetLocation(dx, dy);
        return newEvent;
    }

    /**
     * The header is laid out starting at -scrolledTo, so adding scrolledTo maps parent y to header
     * y: collapsed by 100, a touch at y 20 lands on header y 120.
     */
    public MotionEvent adjustChildHeaderEvent(MotionEvent ev) {
        MotionEvent newEvent = MotionEvent.obtain(ev);

        float dx = 0;
        float dy = +scrolledTo;

        newEvent.offsetLocation(dx, dy);
        return newEvent;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * v is the vertical fling velocity from GestureDetector in pixels per second, negative when
     * the finger moves up. A downward fling reads the content callback, so that callback must be
     * set before one can occur.
     */
    public void fling(
            final float v) {
// collapse the header on an upward fling, expand it on a fast downward fling while the content is at its top
        if (v < 0) {
            scrollToMax();
        } else if (headerScrollViewContentInterface.isScrolledToTop() && Math.abs(v) > 1000) {
            scrollToMin();
        }
    }

    /**
     * Top edge of the content in this view's coordinates; the content always starts at the
     * header's current bottom.
     */
    public int getCurrentContentOffset() {
        return (int) (headerHeight - scrolledTo);
    }

    /**
     * Without a compact header its height stays 0, so the header can collapse completely.
     */
    public int getMaxScroll() {
        return headerHeight - smallHeaderHeight;
    }

    public float getScrolledTo() {
        return scrolledTo;
    }

    /**
     * True only when a compact header exists and scrolledTo equals the maximum exactly; the clamps
     * and the animations land on that whole value.
     */
    public boolean isSmallHeaderShown() {
        if (smallHeaderView == null) {
            return false;
        }
        return scrolledTo == getMaxScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the background bitmap scaled to the view width and cropped by the scroll, over
        // whatever super drew.
        Bitmap bitmap = getBitmapFromDrawable(getBackground());
        int cW = bitmap.getWidth();
        int cH = bitmap.getHeight();
        int uW = layoutWidth;
        int uH = headerHeight;
        // Example: a 1000x800 bitmap in a 500-wide view gives scale 0.5 and a scaled height of
        // 400; with header 300 the excess is 100, so offset becomes 100 bitmap pixels and
        // bigOffset 50 view pixels. Half the excess is cut off the top.
        offset = (int) (cH * ((float) uW / cW) - uH);
        if (offset > 0) {
            offset = (int) ((offset * 0.5) / ((float) uW / cW));
        } else {
            offset = 0;
        }
        bigOffset = ((int) (((float) uW / cW) * offset));

        // The rects are rebuilt only when the crop changes; each frame then adjusts just one edge
        // of each.
        if(offset != lastOffset) {
            srcRect = new Rect(0, offset,
                    cW, cH);
            destRect = new Rect(0, 0,
                    uW,
                    (int) (cH * ((float) uW / cW))-bigOffset);
            lastOffset = offset;
        }
        // Each frame moves the source top down by scrolledTo in bitmap pixels and raises the
        // destination bottom by scrolledTo, so the image moves with the header. With the numbers
        // above and scrolledTo 40, the source top is 180 and the destination bottom is 400 - 40 -
        // 50 = 310.
        srcRect.top = (int) ((1 / ((float) uW / cW)) * scrolledTo) + offset;
        destRect.bottom = (int) (cH * ((float) uW / cW))-(int) scrolledTo - bigOffset;
        canvas.drawBitmap(bitmap, srcRect, destRect, backgorundPaint);
    }

    @Override
    protected void onLayout(boolean b, int left, int top, int right, int bottom) {
        // Uses the children and heights cached by onMeasure. With header 300, compact header 100
        // and scrolledTo 200, the compact header sits at 0..100 and the content starts at 100.
        if (getChildCount() < 2 || getChildCount() > 3) {
            Log.e(TAG, "Child count must be either 2 or 3. Right now, there is " + getChildCount());
            return;
        }

        if (smallHeaderView != null) {
            int top1 = headerHeight - (smallHeaderHeight + (int) scrolledTo);
            int bottom1 = top1 + smallHeaderHeight;
            smallHeaderView.layout(
                    0, top1,
                    layoutWidth, bottom1
            );
        }
        // In this mode the header stays pinned at the top, while the compact header and content
        // still move with scrolledTo.
        if (disableScrollHeader) {
            headerView.layout(
                    0, 0,
                    layoutWidth, headerHeight
            );
        } else {
            headerView.layout(
                    0, (int) -scrolledTo,
                    layoutWidth, headerHeight - (int) scrolledTo
            );
        }
        int top1 = headerHeight - (int) scrolledTo;
        int contentBottom = top1 + contentHeight;
        contentView.layout(
                0, top1,
                layoutWidth, contentBottom
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2 || getChildCount() > 3) {
            Log.e(TAG, "Child count must be either 2 or 3. Right now, there is " + getChildCount());
            return;
        }
        // Children are picked by position on every pass: the first is the header, and with three
        // children the middle one is the compact header.
        headerView = getChildAt(0);
        if (getChildCount() == 3) {
            smallHeaderView = getChildAt(1);
            contentView = getChildAt(2);
        } else {
            contentView = getChildAt(1);
        }
        // The compact header is hidden once, before any scrolling, so only the full header shows
        // at first.
        if (!opacityInitialized) {
            opacityInitialized = true;
            setSmallHeaderOpacity(0);
        }

        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec);

// let header measure itself
        headerView.measure(
                MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        headerHeight = headerView.getMeasuredHeight();

        if (smallHeaderView != null) {
            smallHeaderView.measure(
                    MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
            smallHeaderHeight = smallHeaderView.getMeasuredHeight();
        }

// let content measure itself
        contentHeight = layoutHeight - smallHeaderHeight;
        contentView.measure(
                MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        );

        setMeasuredDimension(layoutWidth, layoutHeight);
        initialized = true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Only a Bundle from onSaveInstanceState carries scrolledTo; anything else goes straight
        // to super.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            scrolledTo = bundle.getFloat("scrolledTo");
            parcelable = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested inside the Bundle, so restore must unwrap it before
        // passing it on.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("scrolledTo", scrolledTo);
        return bundle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // onInterceptTouchEvent claims every event, so all touches arrive here. The detector
        // updates scrolledTo first, and then the children get shifted copies.
        boolean wasEventHandled = mDetector.onTouchEvent(event);

// send event to content / header
        MotionEvent childEvent = adjustChildEvent(event);
        // An IllegalStateException from the content's dispatch ends handling of this event before
        // the headers see it.
        try {
            contentView.dispatchTouchEvent(childEvent);
        } catch (java.lang.IllegalStateException e) {
// ignore
            return wasEventHandled;
        }
        if (isSmallHeaderShown()) {
            MotionEvent childHeaderEvent = MotionEvent.obtain(event);
            // The compact header gets the event offset by its own top, since it is laid out below
            // the parent's origin.
            childHeaderEvent.offsetLocation(0, -smallHeaderView.getTop());
            smallHeaderView.dispatchTouchEvent(childHeaderEvent);
        } else if (!disableScrollHeader) {
            MotionEvent childHeaderEvent = adjustChildHeaderEvent(event);
            headerView.dispatchTouchEvent(childHeaderEvent);
        }
        return wasEventHandled;
    }

    @SuppressLint("NewApi")
    public void scrollToMax() {
        // Animates from the current whole value to the maximum over 100 ms, re-laying out and
        // updating opacity and the listener on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                (int) getScrolledTo(), getMaxScroll()
        );
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated ints are written into scrolledTo, so the last frame equals
                        // getMaxScroll exactly and isSmallHeaderShown turns true.
                        scrolledTo = (int) valueAnimator.getAnimatedValue();
                        adjustOpacity();
                        requestLayout();
                        if (headerScrollViewListener != null) {
                            headerScrollViewListener.onScroll((int) getScrolledTo(), scrolledTo == getMaxScroll());
                        }
                    }
                }
        );
        valueAnimator.start();
    }

    @SuppressLint("NewApi")
    public void scrollToMin() {
        // Same frame-by-frame update as scrollToMax, ending at 0 with the header fully expanded.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                (int) getScrolledTo(), getMinScroll()
        );
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        scrolledTo = (int) valueAnimator.getAnimatedValue();
                        adjustOpacity();
                        requestLayout();
                        if (headerScrollViewListener != null) {
                            headerScrollViewListener.onScroll((int) getScrolledTo(), scrolledTo == getMaxScroll());
                        }
                    }
                }
        );
        valueAnimator.start();
    }

    public void setDisableAdjustOpacity(boolean disableAdjustOpacity) {
        this.disableAdjustOpacity = disableAdjustOpacity;
    }

    public void setHeaderScrollViewContentCallback(HeaderScrollViewContentCallback i) {
        headerScrollViewContentInterface = i;
    }

    public void setHeaderScrollViewScrollListener(HeaderScrollViewScrollListener listener) {
        headerScrollViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event routes all touches through onTouchEvent, which decides what the
        // children receive.
        return true;
    }

    public interface HeaderScrollViewContentCallback {
        boolean isScrolledToTop();
    }

    public interface HeaderScrollViewScrollListener {
        void onScroll(int scrolledTo, boolean isSmallHeaderShown);
    }

    /**
     * Detector callbacks that turn drags and flings into changes of scrolledTo and into synthetic
     * events for the children.
     */
    class gestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true lets the detector go on to report scroll and fling for this gesture.
            dontScrollHeader = headerScrollViewContentInterface != null &&
                    headerScrollViewContentInterface.isScrolledToTop();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // Only mostly vertical flings are acted on; the others return false.
            if (Math.abs(vY) > Math.abs(vX)) {
                fling(vY);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Sends a cancel copy to every child, unshifted, so they drop any press in progress while
         * the header moves.
         */
        private void dispatchCancelMotionEvent(MotionEvent e) {
            MotionEvent evt = MotionEvent.obtain(e);
            evt.setAction(MotionEvent.ACTION_CANCEL);
            contentView.dispatchTouchEvent(evt);
            headerView.dispatchTouchEvent(evt);
            if (smallHeaderView != null) {
                smallHeaderView.dispatchTouchEvent(evt);
            }
            evt.recycle();
        }

        /**
         * Restarts a press in the children once the header reaches full collapse. With a compact
         * header, y is shifted by its height, which matches the content's top at that point.
         */
        private void dispatchDownMotionEvent(MotionEvent e) {
            MotionEvent ev = MotionEvent.obtain(e);
            ev.setAction(MotionEvent.ACTION_DOWN);
            if (getChildCount() == 3) {
                ev.setLocation(e.getX(), e.getY() - smallHeaderHeight);
            } else {
                ev.setLocation(e.getX(), e.getY());
            }
            contentView.dispatchTouchEvent(ev);
            headerView.dispatchTouchEvent(ev);
            if (smallHeaderView != null) {
                smallHeaderView.dispatchTouchEvent(ev);
            }
            ev.recycle();
        }

        private boolean isTouchWithinView(View v, MotionEvent event) {
            Rect rect = new Rect();
            // The hit rect is in this view's coordinates, the same frame as the event's x and y.
            v.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // vY is the distance since the last callback, positive when the finger moves up;
            // mostly horizontal drags are consumed without moving anything.
            if (Math.abs(vX) > Math.abs(vY)) {
                return true;
            } else if (vY > 0) {
                // An upward drag collapses the header. With max 200, scrolledTo 190 and vY 25, the
                // sum 215 is clamped to 200 and a fresh down hands the gesture to the children;
                // below the maximum they get a cancel instead.
                if (scrolledTo < getMaxScroll()) {
                    scrolledTo = scrolledTo + vY;
                    if (scrolledTo > getMaxScroll()) {
                        scrolledTo = getMaxScroll();
                        dispatchDownMotionEvent(e2);
                    } else {
                        dispatchCancelMotionEvent(e2);
                    }
                } else {
                    scrolledTo = getMaxScroll();
                    dontScrollHeader = false;
                }
            } else if ((smallHeaderView != null && isTouchWithinView(smallHeaderView, e2)) ||
                    isTouchWithinView(headerView, e2)) {
                // A downward drag over either header expands it directly, clamped at 0.
                scrolledTo = scrolledTo + vY;
                if (scrolledTo < getMinScroll()) {
                    scrolledTo = getMinScroll();
                }
            } else {
                // A downward drag over the content expands the header only while the content is at
                // its top and was at its top at the down; otherwise scrolledTo stays and the
                // content scrolls itself.
                if (headerScrollViewContentInterface != null &&
                        headerScrollViewContentInterface.isScrolledToTop() &&
                        dontScrollHeader) {
                    scrolledTo = scrolledTo + vY;
                    if (scrolledTo < getMinScroll()) {
                        scrolledTo = getMinScroll();
                    } else {
                        dispatchCancelMotionEvent(e2);
                    }
                }
            }
            // The listener, opacity and layout are updated after every vertical scroll event,
            // including ones that left scrolledTo unchanged.
            if (headerScrollViewListener != null) {
                headerScrollViewListener.onScroll((int) getScrolledTo(), scrolledTo == getMaxScroll());
            }
            adjustOpacity();
            requestLayout();
            return true;
        }
    }
}
