/*
 * Shows a paged list of ranked books for one ranking type, language and optional category, with
 * native ads mixed in by the adapter. markViewCreated restores state and builds the views, header
 * and first ad load. onScroll then requests categories once, and asks for the next page once
 * rankingType is set, categories have arrived and the user nears the end of the list. Every
 * response passes through onResponseDone, which hands it to the categories or books handler. The
 * books handler appends the page and advances page, endReached and loading. Changing the ranking
 * or category resets this paging state, and reloadPending makes an in-flight response be dropped
 * in favour of page 0.
 */
package com.lanrodex.fragments.BookRanking;

import app.api.AdLoader;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.api.ScaffoldFragment;
import app.adapters.LanguageAdapter;
import app.ranking.RankingType;
import app.files.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.info.BooksInfo;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.CategoryPickerDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class BookRankingFragment extends ScaffoldFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, CategoryPickerDialog.CategoryPickerDialogListener, BookRankingAdapter.BookRankingListener {

    private static final String LADDER_DETAIL_URL = AppUrls.apiBaseUrl + "/Ladder/Detail";
    private static final String CATEGORIES_URL = AppUrls.apiBaseUrl + "/Search/CategoriesPublishers";

    /**
     * Built in initViews with this fragment as its listener, so its rows read the same books and
     * nativeAds lists that getBooks and getNativeAds return.
     */
    BookRankingAdapter adapter;

    private RankingType rankingType;
    private Category category;
    /**
     * Becomes true when a page comes back with no books; it hides the footer and blocks further
     * page requests until changeRanking or onCategoryPick resets it.
     */
    private boolean endReached = false;
    private boolean loading;
    private boolean reloadPending;
    /**
     * Zero-based index of the next page to request. It goes up by one after each handled books
     * response and returns to 0 on any reset.
     */
    private int page = 0;
    private int booksCount;
    private TextView categoryLabel;
    private View scrollToTopButton;
    /**
     * Keeps onScroll from sending the categories request more than once; changeRanking clears it
     * so categories are fetched again for the new language.
     */
    boolean categoriesRequested;
    ListView listView;
    View emptyView;
    /**
     * Stays null until the first page arrives and is set back to null on each reset; getBooks
     * hides this by returning an empty list.
     */
    private ArrayList<Book> books;
    private ArrayList<Category> categories;

    /**
     * Holds at most two ads kept by addNativeAd; onDestroy destroys each of them.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private Language language;
    private View footerView;
    Spinner languageSpinner;

    /**
     * Inflated against listView for its layout params but not attached; initViews adds it as the
     * list footer.
     */
    private View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.item_image_title_list_footer, listView, false);
        TextView title = footerView.findViewById(R.id.title);
        title.setText(R.string.loading);

        return footerView;
    }

    /**
     * Always sends type and lang, and adds category only when one is picked, so rankingType and
     * language must both be set. loadNextPage adds the page parameter.
     */
    private @NonNull Request buildBooksRequest() {
        Request request = new Request(LADDER_DETAIL_URL);
        request.putParam("type", rankingType.getParamValue());
        request.putParam("lang", language.getServerParamValue());

        if (category != null) {
            request.putParam("category", String.valueOf(category.getId()));
        }
        return request;
    }

    /**
     * The footer is added before setAdapter, which older ListView versions require.
     */
    private void initViews() {
        categoryLabel = findViewInContent(R.id.category_label);
        scrollToTopButton = findViewInContent(R.id.scroll_to_top_button);
        listView = findViewInContent(R.id.list);
        emptyView = findViewInContent(R.id.empty_view);
        adapter = new BookRankingAdapter(rankingType, getActivityInstance(), this);
        footerView = createFooterView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        updateFooterVisibility();

        // Shows the empty view right away when the ranking is already known to have no books.
        if (isEndReached() && (books == null || books.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        languageSpinner = findViewInContent(R.id.language_spinner);
        LanguageAdapter langAdapter = new LanguageAdapter(getActivityInstance(), false);
        languageSpinner.setAdapter(langAdapter);
        // Selection uses the enum ordinal, so LanguageAdapter's rows must follow Language's
        // declaration order.
        int pos = language.ordinal();
        languageSpinner.setSelection(pos);
        languageSpinner.post(new Runnable() {
                                 @Override
                                 public void run() {
                                 }
                             }
        );
    }

    /**
     * Fills {type} and {category} in the template, then colours and underlines the category name.
     * For example, a template "{type} in {category}" with type title "Top" and category "Fantasy"
     * gives "TOP in Fantasy", and the span runs from index 7 to 14.
     */
    private void updateHeader() {
        if (rankingType == null) {
            categoryLabel.setText("");
            return;
        }

        CharSequence category_text;
        String category_name;

        if (category == null) {
            category_text = getText(R.string.category_label);
            category_name = getString(R.string.category_all);
        } else {
            category_text = getText(R.string.category_label_type);
            category_name = category.getName();
        }
        this.language.getLanguageReadable(getContext());
        String types = getString(rankingType.getTitleRes()).toUpperCase();
        CharSequence labelFormatted = TextUtils.replace(category_text, new String[]{"{type}", "{category}"}, new String[]{types, category_name});

        SpannableStringBuilder spannable = new SpannableStringBuilder(labelFormatted);
        int start = labelFormatted.toString().indexOf(category_name);
        int end = start + category_name.length();

        spannable.setSpan(new ForegroundColorSpan(AppUtils.resolveThemeAttr(getActivityInstance(), R.attr.colorPrimary)), start, end, 0);
        spannable.setSpan(new UnderlineSpan(), start, end, 0);
        categoryLabel.setText(spannable, TextView.BufferType.SPANNABLE);
        // Before categories arrive, the picker opens with an empty list; the second list passed is
        // always empty.
        categoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryPickerDialog categoryPickerDialog = new CategoryPickerDialog();
                if (categories == null) {
                    categoryPickerDialog.setCategories(new ArrayList(),new ArrayList());
                } else {
                    categoryPickerDialog.setCategories(categories, new ArrayList<>());
                }
                categoryPickerDialog.setCategoryPickerDialogListener(BookRankingFragment.this);

                categoryPickerDialog.show(getChildFragmentManager());
            }
        });
    }

    /**
     * The footer stays in the list and is only hidden or shown, so list positions keep the footer
     * row in both states.
     */
    private void updateFooterVisibility() {
        if (isEndReached()) {
            if (listView.getFooterViewsCount() > 0) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEndReached() {
        return endReached;
    }

    /**
     * Ads that arrive while the activity is finishing, destroyed or being recreated are destroyed
     * rather than kept. Each kept ad starts another load until two are held: the first ad makes
     * the size 1 and triggers a load, and the second makes it 2 and stops.
     */
    private void addNativeAd(Activity activity, NativeAd nativeAd) {
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }

        nativeAds.add(nativeAd);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (nativeAds.size() < 2) {
            loadNativeAd(activity);
        }
    }

    private void loadNextPage() {
        // The loading flag stops duplicate page requests while scrolling fires onScroll
        // repeatedly; it is cleared once the page's response is handled, failed or not.
        if (!isEndReached() && !loading) {
            // Makes the list visible again in case a previous empty result swapped it for the
            // empty view.
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            updateFooterVisibility();

            loading = true;
            Request lpRequest = buildBooksRequest();
            lpRequest.setMethod(1);
            lpRequest.putParam("page", String.valueOf(page));
            sendRequest(lpRequest);
        }
    }


    /**
     * Each ad delivered by the loader goes through addNativeAd, which decides whether to keep it.
     */
    private void loadNativeAd(Activity activity) {
        AdLoader.INSTANCE.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000000", ad ->
                addNativeAd(activity, ad));
    }

    /**
     * Categories are fetched for the current language only.
     */
    private void loadCategories() {
        Request cRequest = new Request(CATEGORIES_URL);
        cRequest.setMethod(1);
        // The request code identifies the categories response in onResponseDone.
        cRequest.setTimeout(156);
        cRequest.putParam("lang", language.getServerParamValue());
        sendRequest(cRequest);
        categoriesRequested = true;
    }

    /**
     * On a fresh start only the language is set, so rankingType stays null. Until changeRanking
     * runs, the header stays blank and onScroll requests no pages. The keys read here match those
     * written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            language = Language.getUserLang(getContext());
            return;
        }

        String typeName = savedInstanceState.getString("type");
        if (typeName != null) {
            rankingType = RankingType.valueOf(typeName);
        }
        category = savedInstanceState.getParcelable("category");

        String langName = savedInstanceState.getString("lang");
        if (langName != null) {
            language = Language.valueOf(langName);
        }
    }

    @Override
    public void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // Must run before initViews, which reads language for the spinner and rankingType for the
        // adapter.
        restoreState(savedInstanceState);
        setContentLayout(R.layout.fragment_book_ranking_layout);
        initViews();
        // Runs after initViews because it writes into categoryLabel.
        updateHeader();
        updateFooterVisibility();

        loadNativeAd(requireActivity());
    }

    @Override
    public void onResponseDone(Response response) {
        // Request code 156 marks the categories request set in loadCategories; every other
        // response is treated as a page of books.
        if (response.getRequestTimeout() == 156) {
            final CategoriesResponseHandler handler = new CategoriesResponseHandler(response);
            handler.process();
        } else if (reloadPending) {
            // A page asked for before the ranking, language or category changed is dropped, and
            // page 0 of the new choice is requested.
            reloadPending = false;
            loading = false;
            loadNextPage();
        } else {
            final BooksResponseHandler handler = new BooksResponseHandler(response);
            handler.process();
        }
    }

    @Override
    public List getNativeAds() {
        return nativeAds;
    }

    /**
     * Never returns null, so callers need no null check before the first page arrives.
     */
    @Override
    public List getBooks() {
        return books == null ? new ArrayList() : books;
    }

    /**
     * Clears categories as well as paging, because the new language may have different categories;
     * onScroll fetches them again.
     */
    public void changeRanking(@NonNull RankingType type, Language language) {
        this.rankingType = type;
        this.language = language;
        adapter.setRankingType(type);

        this.category = null;
        this.categories = null;
        this.categoriesRequested = false;
        this.endReached = false;
        this.page = 0;
        this.books = null;

        adapter.notifyDataSetChanged();

        // Set before loadNextPage: while a request is in flight, loadNextPage does nothing, and
        // the pending response triggers the page 0 request instead.
        if (loading) reloadPending = true;
        loadNextPage();
        updateFooterVisibility();
        updateHeader();
    }

    @Override
    public void onCategoryPick(Category category) {
        // Two nulls, or two categories with the same id, count as no change, so picking the
        // current category again does not reload.
        if (this.category == null && category == null || this.category != null && category != null && this.category.getId() == category.getId()) {
            // Category did not change.
            return;
        }

        this.category = category;
        this.endReached = false;
        this.page = 0;
        this.books = null;

        updateFooterVisibility();
        updateHeader();

        adapter.notifyDataSetChanged();

        // Same rule as in changeRanking: a request still in flight is answered with a fresh page
        // 0.
        if (loading) reloadPending = true;
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        nativeAds.forEach(NativeAd::destroy);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (books == null)
            return;

        // Rejects positions beyond the loaded rows, such as the footer row, which comes after all
        // list items, and ad rows.
        if (i < 0 || i >= adapter.getCount() || adapter.getItemViewType(i) == 1) {
            return;
        }

        final Book book = adapter.getItem(i);
        BookActivity.Companion.start(requireActivity(), book);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rankingType != null) {
            outState.putString("type", rankingType.name());
        }
        // category may be null; restoreState then reads it back as null.
        outState.putParcelable("category", category);
        if (language != null) {
            outState.putString("lang", language.name());
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button hides only when there are no rows or the first visible row sits exactly at
        // the top.
        if (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0) {
            scrollToTopButton.setVisibility(View.GONE);
        } else {
            scrollToTopButton.setVisibility(View.VISIBLE);
        }

        if (categories == null && !categoriesRequested) {
            loadCategories();
        }

        // Loads once the rows seen pass 80% of the total, which includes the footer. With 20
        // items, first 10 and 7 visible, 17 > 16 starts a load. No pages load until categories
        // arrive.
        if (rankingType != null && categories != null && firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
            loadNextPage();
        }
    }

    /**
     * Appends each page to books and advances the paging state.
     */
    private class BooksResponseHandler extends BaseResponseHandler {

        public BooksResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void handleResponseObject(ResponseObject responseObject) {
            BooksInfo info = (BooksInfo) responseObject.getInfo();
            booksCount = info.getData().getBooksCount();

            ArrayList<Book> books = responseObject.getBooks();
            if (BookRankingFragment.this.books == null) BookRankingFragment.this.books = new ArrayList<Book>();
            BookRankingFragment.this.books.addAll(books);

            // Tested on this page's own list, so only an empty page ends paging, not the running
            // total.
            endReached = books.size() == 0;
            page++;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooterVisibility();
            loading = false;

            // Only an empty first page shows the empty view; after earlier pages, books is
            // non-empty.
            if (isEndReached() && (BookRankingFragment.this.books == null || BookRankingFragment.this.books.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        /**
         * loading is also cleared here, so it is reset even when handleResponseObject does not
         * run.
         */
        @Override
        protected void onFinished() {
            super.onFinished();
            loading = false;
        }
    }

    /**
     * Storing categories is what lets onScroll begin requesting pages.
     */
    private class CategoriesResponseHandler extends BaseResponseHandler {

        public CategoriesResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void handleResponseObject(ResponseObject responseObject) {
            categories = responseObject.getCategoriesPublishers().getCategories();
            adapter.notifyDataSetChanged();
        }
    }
}
