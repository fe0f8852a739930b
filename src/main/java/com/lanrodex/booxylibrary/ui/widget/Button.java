/*
 * Adds nothing to AppCompatButton: each constructor hands its arguments to the matching super
 * constructor, so a layout that inflates it gets AppCompatButton's behaviour unchanged.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The library's button, an AppCompat button that layouts and bindings name beside the library's
 * TextView and EditText.
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
