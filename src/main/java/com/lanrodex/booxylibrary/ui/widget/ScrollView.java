package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {

    /**
     * Compared against the raw height measure spec value, not a size in px or dp.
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
     * measuredHeight is a packed MeasureSpec, so mode bits take part in the comparison; any spec
     * of 300 or more becomes the value 300.
     */
    private int getScrollViewHeight(int measuredHeight, int maxHeight) {
        if (measuredHeight < maxHeight) {
            return measuredHeight;
        }

        return maxHeight;
    }
}
