package com.lanrodex.booxylibrary.ui.widget;

import res.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Simple layout which provide to set max width. It is same as {@code FrameLayout} but with
 * ability to set maxWidth provided by {@code maxWidth} attribute.
 */
public class SimpleLayout extends FrameLayout {

    //Holds maximal width of this view. -1 means no max width -> default.
    private int maxWidth = -1;

    public SimpleLayout(Context context) {
        this(context, null);
    }

    public SimpleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * maxWidth defaults to -1, meaning no limit.
     */
    public SimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.SIMPLE_LAYOUT);

        try {
            maxWidth = a.getDimensionPixelSize(AttrIds.SIMPLE_LAYOUT_MAX_WIDTH, -1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reduce the widthMeasureSpec if the width exceeds the maximum
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Only the size is lowered; the parent's mode is kept, so an EXACTLY spec stays exact at
        // maxWidth.
        if (maxWidth >= 0 && width > maxWidth) {
            width = maxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
