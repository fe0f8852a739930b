/*
 * A RecyclerView with helpers that add divider decorations between items. Each helper converts a
 * dp size to pixels and builds one divider decoration; a transparent color makes it a plain gap.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.files.AppUtils;

import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.VerticalDividerItemDecoration;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds a further decoration, so repeated calls add further dividers rather than
     * replacing earlier ones.
     */
    public void addHorizontalSpace(int sizeDp){
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(AppUtils.dpToPx(getContext(), sizeDp))
                .color(Color.TRANSPARENT)
                .build());
    }

    /**
     * Same as the transparent version but fills the gap with the given color.
     */
    public void addHorizontalSpace(int sizeDp, int color){
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(AppUtils.dpToPx(getContext(), sizeDp))
                .color(color)
                .build());
    }

    /**
     * Uses the vertical divider builder with a transparent color, giving an empty gap of sizeDp
     * converted to pixels.
     */
    public void addVerticalSpace(int sizeDp){
        addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .size(AppUtils.dpToPx(getContext(), sizeDp))
                .color(Color.TRANSPARENT)
                .build());
    }

}
