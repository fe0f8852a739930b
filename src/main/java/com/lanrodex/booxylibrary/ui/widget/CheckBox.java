/*
 * Adds nothing to AppCompatCheckBox: each constructor hands its arguments to the matching super
 * constructor, so a layout that inflates it gets AppCompatCheckBox's behaviour unchanged.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The library's check box, an AppCompat check box that layouts and bindings name beside the library's
 * TextView and EditText.
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
