/*
 * Subclass of AppCompatMultiAutoCompleteTextView whose constructors only forward to the matching
 * super ones; as with the platform widget, it completes nothing until a tokenizer and an adapter
 * are set on it.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * The library's text field that completes each token (e.g. each name after a comma).
 */
public class MultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public MultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
