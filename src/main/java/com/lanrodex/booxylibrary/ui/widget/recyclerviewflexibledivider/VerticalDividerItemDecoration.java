// Small replacement of the RecyclerView-FlexibleDivider library (not served here): only the members the app calls.
package com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider right of each item of a horizontal list, over the list's height inside its padding.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect) {
        // Room is kept only to the right of the item, as wide as the divider, so the divider never
        // covers the next item.
        outRect.set(0, 0, size, 0);
    }

    @Override
    protected Rect getDividerBounds(RecyclerView parent, View child) {
        // Adds the item's rounded horizontal translation so the divider moves with an animating
        // item; for example, right 300 and translation −4.4 give a left of 296.
        int left = child.getRight() + Math.round(child.getTranslationX());
        // Spans the height between the list's top and bottom padding; with size 2, the example
        // above fills 296 to 298.
        return new Rect(left, parent.getPaddingTop(), left + size,
                parent.getHeight() - parent.getPaddingBottom());
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
