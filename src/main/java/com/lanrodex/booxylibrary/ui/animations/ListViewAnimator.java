/*
 * Changes the items behind a ListView through a callback the owning screen supplies, then makes
 * the list's adapter refresh; the callback does the data work and this class only orders the two
 * steps.
 */
package com.lanrodex.booxylibrary.ui.animations;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Removes items from, or inserts items into, the data set behind a ListView through its callback,
 * and refreshes the list.
 */
public class ListViewAnimator<T> {

    /** The list and its data set, as the screen that owns them gives them. */
    public interface ListViewAnimatorCallback<T> {
        ListView getListView();

        void removeItemsFromDataSet(List<T> items);

        void addItemsToDataSet(List<T> items, int newPos);
    }

    private final ListViewAnimatorCallback<T> callback;

    public ListViewAnimator(Context context, ListViewAnimatorCallback<T> callback) {
        this.callback = callback;
    }

    public void removeItems(List<T> items) {
        callback.removeItemsFromDataSet(items);
        notifyDataSetChanged();
    }

    /** Inserts the items so that the first of them is at position. */
    public void addItems(List<T> items, int position) {
        callback.addItemsToDataSet(items, position);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        ListAdapter adapter = callback.getListView().getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, which
        // is not a BaseAdapter, so the wrapped adapter is notified instead. Adapters that are not
        // BaseAdapter are not notified.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
