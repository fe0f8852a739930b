/*
 * Base for ListView adapters that keeps the context and a LayoutInflater made from it once, so
 * subclasses need not look the inflater up for every row.
 */
package com.lanrodex.booxylibrary.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: holds the context and its inflater for the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }
}
