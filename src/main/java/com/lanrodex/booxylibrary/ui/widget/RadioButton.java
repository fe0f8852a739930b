/*
 * A RadioButton whose typeface is chosen from a font-style attribute. FontUtils maps that integer
 * to a Typeface.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.AttrIds;

import text.typeface.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButton extends AppCompatRadioButton {

    public RadioButton(Context context) {
        // Attributes are not parsed here, so the typeface stays as the base class sets it.
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.RADIO_BUTTON);
        // The style defaults to 0 when the attribute is missing; the array is recycled before the
        // typeface call because only this integer is needed.
        int fontStyle = a.getInt(AttrIds.RADIO_BUTTON_FONT_STYLE, 0);
        a.recycle();

        setTypeface(FontUtils.getTypeface(context, fontStyle));
    }
}
