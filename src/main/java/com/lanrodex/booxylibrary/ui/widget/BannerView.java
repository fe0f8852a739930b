/*
 * A bare View whose constructors pass straight to View's own; it draws nothing itself, so all that
 * shows is the background set on it, drawn over the view's whole size.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner area of the stream whose picture is set as its background.
 */
public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
