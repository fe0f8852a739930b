/*
 * A ProgressBar that is always indeterminate and draws the library's own indeterminate drawable
 * instead of the theme's.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.Drawables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarIndeterminate extends ProgressBar {

    public ProgressBarIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarIndeterminate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the superclass constructor, so it replaces whatever indeterminate drawable the
     * style set.
     */
    private void init() {
        setIndeterminate(true);
        setIndeterminateDrawable(getResources().getDrawable(Drawables.PROGRESS_INDETERMINATE));
    }
}
