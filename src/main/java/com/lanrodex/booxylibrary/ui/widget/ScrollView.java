package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {

    /**
     * Maximum height in px, compared against the size of the height measure spec.
     */
    public static final int MAX_HEIGHT = 300;

    public ScrollView(Context context) {
        this(context, null, 0);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, getScrollViewHeight(heightMeasureSpec, MAX_HEIGHT));
    }

    /**
     * measuredHeight is a packed MeasureSpec; its size is capped at maxHeight, keeping its mode,
     * and an unspecified spec becomes at most maxHeight.
     */
    private int getScrollViewHeight(int measuredHeight, int maxHeight) {
        int mode = MeasureSpec.getMode(measuredHeight);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        if (MeasureSpec.getSize(measuredHeight) < maxHeight) {
            return measuredHeight;
        }

        return MeasureSpec.makeMeasureSpec(maxHeight, mode);
    }
}
