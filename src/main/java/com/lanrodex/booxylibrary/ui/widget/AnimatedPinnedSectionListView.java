/*
 * ListView from the pinnedsection library with one shortcut: a smooth scroll that leaves the given
 * row at the very top.
 */
package com.lanrodex.booxylibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.halfbit.pinnedsection.PinnedSectionListView;

/**
 * List whose section headers stay pinned at the top while their rows scroll, with a smooth scroll
 * that brings a row to the top.
 */
public class AnimatedPinnedSectionListView extends PinnedSectionListView {

    public AnimatedPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls smoothly until the row at position is at the top of the list. */
    public void smoothScrollToPositionFromTop(int position) {
        // Offset 0 means the row's top edge ends flush with the list's top edge.
        smoothScrollToPositionFromTop(position, 0);
    }
}
