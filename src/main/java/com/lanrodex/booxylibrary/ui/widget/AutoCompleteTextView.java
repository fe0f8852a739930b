/*
 * Completing text field with a focus helper that takes focus and raises the soft keyboard after a
 * short delay.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The library's completing text field, with focus() as the library's EditText has it.
 */
public class AutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the focus and opens the keyboard once the field can take them (100 ms later). */
    public void focus() {
        // Posted to the view's message queue with a delay, so the focus request and keyboard call
        // run on the UI thread 100 ms later rather than during the caller's own work.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested before showSoftInput, since the keyboard is shown for the
                // view that has focus.
                requestFocus();
                imm.showSoftInput(AutoCompleteTextView.this, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }
}
