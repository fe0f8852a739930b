/*
 * A row of six check boxes from a layout works as a rating control from 0 to 5. Box 0 means "no
 * rating", and boxes 1 to 5 are filled up to the current value. A click on box n first passes n to
 * the click listener. Then, only if the bar is enabled, it calls setValue(n). setValue stores the
 * value, clamps it, redraws the boxes and notifies the change listener. The list values holds
 * boxes 1 to 5 only, so index i stands for rating i+1. Box 0 is handled separately and is visible
 * only when the value is 0.
 */
package com.lanrodex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanrodex.R;

import java.util.ArrayList;

public class EditableRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {

        void onRatingChange(int newValue);
    }

    public interface OnRatingClickListener {

        void onRatingClick(int newValue);
    }

    private OnRatingChangeListener onRatingChangeListener;
    private OnRatingClickListener onRatingClickListener;
    /**
     * Holds boxes 1 to 5 in order. Index i is checked when i+1 is not greater than value.
     */
    private ArrayList<CheckBox> values = new ArrayList<CheckBox>();
    /**
     * Starts at 0, but init does not redraw, so the boxes keep the layout's initial state until
     * setValue is first called.
     */
    private int value;

    public EditableRatingBar(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    public EditableRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private CheckBox value0;
    private CheckBox value1;
    private CheckBox value2;
    private CheckBox value3;
    private CheckBox value4;
    private CheckBox value5;

    /**
     * Clamps value. Anything below -1 becomes 0 and anything above 5 becomes 5, while -1 itself is
     * kept. For example, -3 becomes 0, -1 stays -1 and 9 becomes 5.
     */
    private void checkValue() {
        if(value<-1) {
            value = 0;
        }
        if(value>5) {
            value = 5;
        }
    }

    private void init() {

        View.inflate(getContext(), R.layout.view_editable_rating_bar, this);
        value0 = (CheckBox) findViewById(R.id.erbValue0);
        value1 = (CheckBox) findViewById(R.id.erbValue1);
        value2 = (CheckBox) findViewById(R.id.erbValue2);
        value3 = (CheckBox) findViewById(R.id.erbValue3);
        value4 = (CheckBox) findViewById(R.id.erbValue4);
        value5 = (CheckBox) findViewById(R.id.erbValue5);

        value0.setPadding(0, 0, 0, 0);
        value1.setPadding(0, 0, 0, 0);
        value2.setPadding(0, 0, 0, 0);
        value3.setPadding(0, 0, 0, 0);
        value4.setPadding(0, 0, 0, 0);
        value5.setPadding(0, 0, 0, 0);

        // value0 is left out of the list so that the loops over indices 0 to 4 touch only boxes 1
        // to 5.
        values.add(value1);
        values.add(value2);
        values.add(value3);
        values.add(value4);
        values.add(value5);

        value0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs before the enabled check, so it hears the tap even when
                // the value is not changed.
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(0);
                if(isEnabled()) setValue(0);
            }
        });
        value1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(1);
                if(isEnabled()) setValue(1);
            }
        });
        value2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(2);
                if(isEnabled()) setValue(2);
            }
        });
        value3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(3);
                if(isEnabled()) setValue(3);
            }
        });
        value4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(4);
                if(isEnabled()) setValue(4);
            }
        });
        value5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRatingClickListener != null) onRatingClickListener.onRatingClick(5);
                if(isEnabled()) setValue(5);
            }
        });
    }

    private void invalidateValues() {
        value0.setChecked(value==0);
        // For value 3, boxes 1 to 3 are checked and boxes 4 and 5 are cleared. Box 0 is checked
        // and visible only for value 0. For -1, every box is cleared and box 0 is hidden.
        for(int i=0;i<5;i++) values.get(i).setChecked((i+1)<=value);

        if(value==0) value0.setVisibility(VISIBLE);
        else value0.setVisibility(INVISIBLE);
    }

    private void valueChanged() {
        checkValue();
        invalidateValues();
    }

    public void clearValue() {
        // Only the display changes. The value field, box 0's checked state and the listeners are
        // untouched, so getValue still returns the previous value.
        for(int i=0;i<5;i++) values.get(i).setChecked(false);
        value0.setVisibility(VISIBLE);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each box is enabled or disabled with the bar. The click handlers test the bar's own
        // isEnabled, not the box's.
        super.setEnabled(enabled);

        value0.setEnabled(enabled);
        value1.setEnabled(enabled);
        value2.setEnabled(enabled);
        value3.setEnabled(enabled);
        value4.setEnabled(enabled);
        value5.setEnabled(enabled);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setOnRatingClickListener(OnRatingClickListener onRatingClickListener) {
        this.onRatingClickListener = onRatingClickListener;
    }

    public void setValue(int value) {
        // The field is clamped in valueChanged, but the change listener receives the argument as
        // passed. For example, setValue(7) stores 5 and reports 7.
        this.value = value;
        valueChanged();
        // This fires on every call, including one that repeats the current value.
        if(onRatingChangeListener!=null) onRatingChangeListener.onRatingChange(value);
    }

    public EditableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
