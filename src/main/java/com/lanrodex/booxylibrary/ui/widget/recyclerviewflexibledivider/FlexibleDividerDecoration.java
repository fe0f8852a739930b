// Small replacement of the RecyclerView-FlexibleDivider library (not served here): only the members the app calls.
package com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of one colour and thickness drawn between the items of a RecyclerView: after every item
 * but the last. Subclasses say on which side of an item it goes.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Made once and shared by every divider; only its colour is set, so it fills rectangles with
     * the default fill style.
     */
    protected final Paint paint = new Paint();
    /**
     * Thickness in pixels, copied at construction, so later changes to the builder do not reach a
     * built decoration.
     */
    protected final int size;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    /** Reserves the divider's room beside the item. */
    protected abstract void setOffset(Rect outRect);

    /** The rectangle the divider of this child fills. */
    protected abstract Rect getDividerBounds(RecyclerView parent, View child);

    /**
     * Items with no adapter position (NO_POSITION) and the last item get no divider; with 5 items,
     * only positions 0 to 3 have one.
     */
    private static boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // An item without a divider keeps the offsets outRect already holds.
        if (hasDivider(view, parent, state)) {
            setOffset(outRect);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // Only attached children are visited; onDraw paints before the items, so an item that
        // overlaps a divider hides it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state)) {
                canvas.drawRect(getDividerBounds(parent, child), paint);
            }
        }
    }

    /** Sets the divider's colour and thickness; each setter returns the builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        private final Context context;
        /**
         * Light grey and 2 px unless a setter runs; if a setter is called twice, the later call
         * wins.
         */
        private int color = Color.LTGRAY;
        private int size = 2;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            // The cast holds because every concrete builder extends Builder of itself, so chained
            // calls keep the subclass type up to build().
            return (T) this;
        }

        public T colorResId(int colorId) {
            // Resolved at once through the context, so the colour is fixed when this is called.
            return color(ContextCompat.getColor(context, colorId));
        }

        /** Thickness in pixels. */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            // getDimensionPixelSize turns the dimension into whole pixels for the current display.
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }
    }
}
