/*
 * Wraps a subclass's data rows in a RecyclerView list that may also have one header row first and
 * one footer row last. It maps adapter positions to data positions by subtracting the header
 * count, gives header and footer their own view types, and puts the single header or footer View
 * into a frame holder when bound. While there are no data rows and no footer, an empty view, if
 * set, fills the footer slot. Each setter calls notifyDataSetChanged, so the whole list rebinds
 * after any change.
 */
package com.lanrodex.booxylibrary.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with an optional header view above and an optional footer view below the
 * data rows. Subclasses deal with data positions only (0 is the first data row).
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types at the bottom of the int range; a subclass's getDataItemViewType must
     * not return either of them or its rows would be treated as header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View headerView;
    private View footerView;
    private View emptyView;

    public abstract int getDataItemCount();

    /**
     * Makes the holder of a data row; a subclass overrides this and onBindDataViewHolder, which gets
     * the row's position among the data rows.
     */
    public VH onCreateDataViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("onCreateDataViewHolder is not overridden");
    }

    public void onBindDataViewHolder(VH holder, int position) {
        throw new UnsupportedOperationException("onBindDataViewHolder is not overridden");
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        footerView = null;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        setHeaderView(view);
    }

    /**
     * A view shown in the footer's place while there are no data rows.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * Drops the empty view.
     */
    public void reset() {
        emptyView = null;
        notifyDataSetChanged();
    }

    private View getFooter() {
        // Three cases: a footer set wins; no footer but some data rows gives null, so there is no
        // footer row; no footer and no data rows gives emptyView, which may itself be null.
        return footerView != null || getDataItemCount() > 0 ? footerView : emptyView;
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 data rows and a footer give 1 + 3 + 1 = 5 rows, where position 0 is
        // the header, 1 to 3 are data positions 0 to 2 and 4 is the footer.
        return getHeaderCount() + getDataItemCount() + (getFooter() == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        int dataPosition = position - getHeaderCount();
        return dataPosition < getDataItemCount() ? getDataItemViewType(dataPosition) : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // The header and footer are single views that may move between holders, so each holder
            // gets a frame and the view is put into it when bound.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : getFooter();
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A View can have only one parent, so it is detached from whatever group holds it
            // before being added to this frame; if it already sits in this frame nothing is
            // redone.
            if (view.getParent() != frame) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.removeAllViews();
                frame.addView(view);
            }
            return;
        }
        onBindDataViewHolder((VH) holder, position - getHeaderCount());
    }
}
