/*
 * Shows a dialog where the user edits a stream filter, grouped into categories that each have
 * primary and secondary items, and saves it to the server. On creation it restores any saved
 * filter and then always requests the current filter from the server. Replies are routed by the
 * timeout value set on the request: 200 means the load reply, and any other value is treated as
 * the save reply. Once the filter arrives, one row is built per category, and every item view is
 * stored in itemViews so click handlers can update related items. Clicks change both the view's
 * selection and the shared filter object; OK sends the filter, and a successful save finishes with
 * RESULT_OK.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.StreamFilter;

import java.util.HashMap;

public class StreamSettingsDialogActivity extends DialogActivity {

    /**
     * Filled either from saved state or from the load reply; every item builder and click handler
     * reads and writes it, so views are only built once filterLoaded is true.
     */
    StreamFilter filter;

    //views of all filter items keyed by item, so the click handlers
    //can update the selection of related items
    private HashMap itemViews = new HashMap();
    /**
     * Set only by FilterLoadHandler; refreshContent builds the views only after this is true.
     */
    private boolean filterLoaded;
    /**
     * Keeps refreshContent from sending a second load request when it runs again after the load
     * reply.
     */
    private boolean filterRequested;
    private ViewGroup filterContainer;


    private static final String getFilterUrl = AppUrls.apiBaseUrl + "/Stream/GetFilter";
    private static final String updateFilterUrl = AppUrls.apiBaseUrl + "/Stream/UpdateFilter";

    /**
     * The caller gets RESULT_OK for requestCode only after the server accepts the update; Cancel
     * finishes without setting a result.
     */
    public static void startFor(Activity parent, int requestCode) {
        parent.startActivityForResult(new Intent(parent, StreamSettingsDialogActivity.class), requestCode);
    }

    /**
     * Builds one category row: primary items go into categoryContainer with exclusive-select
     * clicks, and secondary items go into subCategoryContainer with toggle clicks. Every item view
     * is registered in itemViews here, before any click can happen, because both click handlers
     * and clearCategory look views up there.
     */
    private View createCategoryView(final FilterCategory category, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.stream_categories_layout, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(FilterCategory.getTitleRes(category));

        ViewGroup categories = (ViewGroup) view.findViewById(R.id.categoryContainer);
        StreamFilter.StreamFilterItems[] catItems = FilterCategory.getPrimaryItems(category);
        for (StreamFilter.StreamFilterItems item : catItems) {
            View v = createItemView(item, categories, category);
            categories.addView(v);
            itemViews.put(item, v);
        }

        ViewGroup subCategories = (ViewGroup) view.findViewById(R.id.subCategoryContainer);
        catItems = FilterCategory.getSecondaryItems(category);
        for (StreamFilter.StreamFilterItems item : catItems) {
            View v = createSubItemView(item, subCategories, category);
            subCategories.addView(v);
            itemViews.put(item, v);
        }

        return view;
    }

    /**
     * Adds one row per FilterCategory constant in declaration order: books, authors, friends,
     * forum, articles, publishers.
     */
    private void populateCategories(ViewGroup rows) {
        FilterCategory[] categories = FilterCategory.values();
        for (FilterCategory category : categories) {
            View row = createCategoryView(category, rows);
            rows.addView(row);
        }
    }

    /**
     * The initial selected state mirrors the filter's value for the item; the click handler makes
     * primary items mutually exclusive within their category.
     */
    private View createItemView(StreamFilter.StreamFilterItems item, ViewGroup parent, final FilterCategory category) {
        View view = getLayoutInflater().inflate(R.layout.stream_filter_category_item_layout, parent, false);
        if (filter.getFilterItemValue(item)) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        TextView title = (TextView) view.findViewById(R.id.itemTitle);
        title.setText(item.getTitle());

        bindCategoryItemClick(item, view, category);

        return view;
    }

    /**
     * Uses the same layout as a primary item and differs only in binding the independent toggle
     * handler.
     */
    private View createSubItemView(StreamFilter.StreamFilterItems item, ViewGroup parent, FilterCategory category) {
        View view = getLayoutInflater().inflate(R.layout.stream_filter_category_item_layout, parent, false);
        if (filter.getFilterItemValue(item)) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        TextView title = (TextView) view.findViewById(R.id.itemTitle);
        title.setText(item.getTitle());

        bindAllItemClick(item, view, category);

        return view;
    }

    /**
     * Primary items behave like radio buttons that can also be switched off. Example in books with
     * books_all on: tapping books_followed gives wasSelected false, so books_all is turned off and
     * books_followed on. Tapping books_followed again gives wasSelected true, so it is turned off
     * and every secondary books item is cleared as well.
     */
    private void bindCategoryItemClick(final StreamFilter.StreamFilterItems item, final View view, final FilterCategory category) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasSelected = filter.getFilterItemValue(item);
                boolean selected = !wasSelected;

                //unselect the other primary items of the category
                StreamFilter.StreamFilterItems[] primaryItems = FilterCategory.getPrimaryItems(category);
                for (StreamFilter.StreamFilterItems items : primaryItems) {
                    View viewItem = (View) itemViews.get(items);
                    // Compares view identity, so only the clicked item takes the new state and
                    // every other primary item of the category is forced off.
                    if (viewItem == view) {
                        viewItem.setSelected(selected);
                        filter.setFilterItemValue(item, selected);
                        //deselecting a primary item also clears the secondary items
                        if (wasSelected) {
                            clearCategory(category);
                        }
                    } else {
                        viewItem.setSelected(false);
                        filter.setFilterItemValue(items, false);
                    }
                }
            }
        });
    }

    /**
     * Secondary items toggle independently of each other. If the category has nothing selected at
     * all, the first primary item is turned on first; e.g. tapping authors_rating in an empty
     * authors category turns on authors_all, then authors_rating. For friends, the first primary
     * item is friends_followed.
     */
    private void bindAllItemClick(final StreamFilter.StreamFilterItems item, final View view, final FilterCategory category) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if there is no selection in the category - preselect the first primary item
                if (!hasCategorySelection(category)) {
                    //check if there exists a primary item in the category
                    if (FilterCategory.getPrimaryItems(category).length > 0) {
                        //select the first item in the list
                        StreamFilter.StreamFilterItems first = FilterCategory.getPrimaryItems(category)[0];
                        // Both the filter value and the view are updated, so the screen and the
                        // data sent on OK stay in step.
                        filter.setFilterItemValue(first, true);
                        View view = (View) itemViews.get(first);
                        view.setSelected(true);
                    }
                }

                // Reads the current value from the filter rather than the view, so the toggle
                // follows the data the OK button will send.
                boolean selected = filter.getFilterItemValue(item);
                selected = !selected;
                view.setSelected(selected);
                filter.setFilterItemValue(item, selected);
            }
        });
    }

    /**
     * Returns true as soon as any primary or secondary item of the category is on in the filter,
     * and false when all are off.
     */
    protected boolean hasCategorySelection(FilterCategory category) {
        StreamFilter.StreamFilterItems[] primaryItems = FilterCategory.getPrimaryItems(category);
        for (StreamFilter.StreamFilterItems items : primaryItems) {
            boolean val = filter.getFilterItemValue(items);
            if (val) { return true; }
        }
        StreamFilter.StreamFilterItems[] subItems = FilterCategory.getSecondaryItems(category);
        for (StreamFilter.StreamFilterItems items : subItems) {
            boolean val = filter.getFilterItemValue(items);
            if (val) { return true; }
        }
        return false;
    }

    /**
     * Clears only the secondary items; primary items are handled by the caller's loop. Relies on
     * every secondary view already being registered in itemViews.
     */
    protected void clearCategory(FilterCategory category) {
        StreamFilter.StreamFilterItems[] subItems = FilterCategory.getSecondaryItems(category);
        for (StreamFilter.StreamFilterItems items : subItems) {
            View itemView = (View) itemViews.get(items);
            itemView.setSelected(false);
            filter.setFilterItemValue(items, false);
        }
    }

    /**
     * No result is set here, so the caller receives the default canceled result.
     */
    private void closeDialog() {
        finish();
    }

    /**
     * Must only run once filter is set, because populateCategories reads it for every item's
     * initial state.
     */
    private void setupViews() {
        setTitle(R.string.stream_title);

        setContentView(R.layout.stream_settings_layout);

        filterContainer = (ViewGroup) findViewById(R.id.settingsContainer);

        // Opens the followed-items screen; this does not change the filter held here.
        findViewById(R.id.btnFollows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFollowsActivity.launch(StreamSettingsDialogActivity.this);
            }
        });

        populateCategories(filterContainer);

        setupButtons();
    }

    /**
     * OK sends the filter and keeps the dialog open until the reply arrives; Cancel closes without
     * saving.
     */
    private void setupButtons() {
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.generic_ok);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFilterUpdate();
            }
        });

        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.generic_cancel);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * The load request is sent on every creation, even when a filter was restored, and the loaded
     * filter replaces the restored one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreFilter(savedInstanceState);

        refreshContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one restoreFilter reads.
        outState.putParcelable("streamFilter", filter);
    }

    /**
     * Loading stays visible until CloseResultHandler finishes the activity. Timeout 100 is not
     * 200, so onResponseDone routes the reply to CloseResultHandler.
     */
    protected void sendFilterUpdate() {
        showLoading();
        Request request = new Request(updateFilterUrl);
        request.setMethod(1);
        request.setTimeout(100);
        addFilterParams(request);
        makeRequest(request);
    }

    /**
     * Walks every StreamFilterItems constant but sends only those the filter contains, each keyed
     * by its enum name with "1" for on and "0" for off, e.g. books_all=1, books_followed=0.
     */
    private void addFilterParams(Request request) {
        StreamFilter.StreamFilterItems[] items = StreamFilter.StreamFilterItems.values(); //all enumerated values
        for (StreamFilter.StreamFilterItems v : items) {
            if (filter.contains(v)) {
                boolean vb = filter.getFilterItemValue(v);
                request.putParam(v.name(), vb ? "1" : "0");
            }
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // The timeout set on the request doubles as the reply's tag: 200 comes from requestFilter,
        // and anything else is taken as the save reply.
        if (response.getRequest().getTimeout() == 200) {
            new FilterLoadHandler(response).handle();
        } else {
            new CloseResultHandler(response).handle();
        }
    }

    /**
     * Null state means a fresh start; filter then stays unset until the load reply arrives.
     */
    private void restoreFilter(Bundle state) {
        if (state == null) {
            return;
        }
        Parcelable filterParcel = state.getParcelable("streamFilter");
        filter = (StreamFilter) filterParcel;
    }

    /**
     * Timeout 200 is what onResponseDone checks to send this reply to FilterLoadHandler.
     */
    private void requestFilter() {
        Request request = new Request(getFilterUrl);
        request.setMethod(1);
        request.setTimeout(200);
        makeRequest(request);

        filterRequested = true;
    }

    /**
     * Runs from onCreate and again from FilterLoadHandler. The first call sends the request and
     * shows loading; the second call skips the request, because filterRequested is set, and builds
     * the views, because filterLoaded is set.
     */
    private void refreshContent() {
        if (!filterRequested) {
            requestFilter();
        }

        if (!filterLoaded) {
            showLoading();
        } else {
            hideLoading();
            setupViews();
        }
    }

    /**
     * Replaces the filter with the server's copy, marks it loaded and re-enters refreshContent to
     * build the views.
     */
    private class FilterLoadHandler extends SimpleActivity.ResponseHandler {
        public FilterLoadHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject parsedObject) {
            filter = parsedObject.getStreamFilter();
            filterLoaded = true;
            refreshContent();
        }
    }

    /**
     * A successful save reply sets RESULT_OK and closes the dialog.
     */
    private class CloseResultHandler extends SimpleActivity.ResponseHandler {
        public CloseResultHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject parsedObject) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Each category holds a title resource, primary items that are mutually exclusive, and
     * secondary items that toggle freely. Friends has a single primary item, and forum has a
     * single secondary item.
     */
    private enum FilterCategory {
        books(R.string.genericBooks,
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.books_all,
                        StreamFilter.StreamFilterItems.books_followed
                },
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.books_comments,
                        StreamFilter.StreamFilterItems.books_rating,
                        StreamFilter.StreamFilterItems.books_discussions,
                        StreamFilter.StreamFilterItems.books_activities
                }),

        authors(R.string.genericAuthors,
            new StreamFilter.StreamFilterItems[]{
                    StreamFilter.StreamFilterItems.authors_all,
                    StreamFilter.StreamFilterItems.authors_followed
            },
            new StreamFilter.StreamFilterItems[]{
                    StreamFilter.StreamFilterItems.authors_comments,
                    StreamFilter.StreamFilterItems.authors_rating,
                    StreamFilter.StreamFilterItems.authors_discussions,
                    StreamFilter.StreamFilterItems.authors_articles
            }),

        friends(R.string.genericFriends,
            new StreamFilter.StreamFilterItems[]{
                    StreamFilter.StreamFilterItems.friends_followed
            },
            new StreamFilter.StreamFilterItems[]{
                    StreamFilter.StreamFilterItems.friends_comments,
                    StreamFilter.StreamFilterItems.friends_rating,
                    StreamFilter.StreamFilterItems.friends_discussions,
                    StreamFilter.StreamFilterItems.friends_activities
            }),

        forum(R.string.genericForum,
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.forum_all,
                        StreamFilter.StreamFilterItems.forum_followed
                },
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.forum_posts
                }),

        articles(R.string.genericArticles,
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.articles_all,
                        StreamFilter.StreamFilterItems.articles_followed
                },
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.articles_news,
                        StreamFilter.StreamFilterItems.articles_reviews,
                        StreamFilter.StreamFilterItems.articles_external_blogs
                }),

        publishers(R.string.genericPublishers,
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.publishers_all,
                        StreamFilter.StreamFilterItems.publishers_followed
                },
                new StreamFilter.StreamFilterItems[]{
                        StreamFilter.StreamFilterItems.publishers_articles,
                        StreamFilter.StreamFilterItems.publishers_discussions
                });

        static StreamFilter.StreamFilterItems[] getSecondaryItems(FilterCategory category) {
            return category.secondaryItems;
        }

        static StreamFilter.StreamFilterItems[] getPrimaryItems(FilterCategory category) {
            return category.primaryItems;
        }

        static int getTitleRes(FilterCategory category) {
            return category.titleRes;
        }

        private int titleRes;
        private StreamFilter.StreamFilterItems[] primaryItems;
        private StreamFilter.StreamFilterItems[] secondaryItems;

        /**
         * Stores the given arrays as they are; the static getters return these same arrays.
         */
        FilterCategory(int title, StreamFilter.StreamFilterItems[] primary, StreamFilter.StreamFilterItems[] secondary) {

            this.titleRes = title;
            this.primaryItems = primary;
            this.secondaryItems = secondary;
        }
    }
}
