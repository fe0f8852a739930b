// Small replacement of the RecyclerView-FlexibleDivider library (not served here): only the members the app calls.
package com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider under each row of a vertical list, across the list's width inside its padding.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect) {
        // Room is kept only below the item, as tall as the divider, so the divider never covers
        // the next item.
        outRect.set(0, 0, 0, size);
    }

    @Override
    protected Rect getDividerBounds(RecyclerView parent, View child) {
        // Adds the item's rounded vertical translation so the divider moves with an animating
        // item; for example, bottom 200 and translation 9.6 give a top of 210.
        int top = child.getBottom() + Math.round(child.getTranslationY());
        // Spans the width between the list's left and right padding; with size 2, the example
        // above fills 210 to 212.
        return new Rect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
