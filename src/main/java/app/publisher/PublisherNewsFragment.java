/*
 * Lists a publisher's news in a two-pane layout: pane one is a paged article list, pane two a
 * ViewPager of article detail pages built from the same articles list. Scrolling near the list end
 * calls loadNextPage. ArticlesResponseCallback appends each page, refreshes both adapters and
 * shows the empty view when the server has nothing. If setSelectedArticle was called, it keeps
 * loading until that article appears and then opens it. Tapping a row opens its detail page, back
 * returns to the list, and paging state survives recreation through the saved state bundle.
 */
package app.publisher;

import app.adapters.ArticleAdapter.ArticleListHost;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.articles.ArticleDetailFragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.info.ArticlesInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.ArticleAdapter;

public class PublisherNewsFragment
        extends PublisherBaseFragment
        implements ArticleListHost, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private TwoPaneLayout twoPaneLayout;
    ViewPager viewPager;
    ArticlePagerAdapter pagerAdapter;

    ListView listView;
    ArticleAdapter commentsAdapter;
    View emptyView;

    /**
     * Read by the list adapter through getArticles and by the pager through getCount and getItem,
     * so both views index the same articles by position.
     */
    ArrayList<Article> articles = new ArrayList<Article>();
    private View footerView;
    private int totalCount;
    private boolean loadingMore;
    private boolean allLoaded = false;
    private int page = 0;
    private static final String newsUrl = AppUrls.apiBaseUrl + "/Publisher/GetNews/";
    /**
     * Article to open once it has been loaded; cleared as soon as it is found.
     */
    private Article selectedArticle;

    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Live detail fragments by position, filled in instantiateItem and nulled in destroyItem,
         * so getFragmentAt returns the page currently attached.
         */
        private SparseArray<ArticleDetailFragment> fragments = new SparseArray<>();

        public ArticlePagerAdapter(FragmentManager fm) {
            // Behavior 1 is the androidx BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible detail page is resumed.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            Article article = articles.get(position);
            // Creates a fresh detail fragment per position; the state adapter saves and restores
            // fragments it has already made.
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.updateArticle(article);
            return fragment;
        }

        public ArticleDetailFragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public ArticleDetailFragment instantiateItem(ViewGroup container, int position) {
            ArticleDetailFragment fragment = (ArticleDetailFragment)super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            if(articles == null)
                return 0;

            return articles.size();
        }
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_loading_footer, null);
        TextView tv = (TextView)footerView.findViewById(R.id.item_loading_footer_textview);
        tv.setText(R.string.all_news_loaded);

        return footerView;
    }

    private Request createRequest() {
        String url = buildUrl();
        Request request = new Request(url);

        return request;
    }

    private String buildUrl() {
        // newsUrl already ends with a slash, so id 42 gives apiBaseUrl + "/Publisher/GetNews/42".
        String url = newsUrl + String.valueOf(getPublisher().getId());

        return url;
    }

    private void setupViews() {
        twoPaneLayout = (TwoPaneLayout)findViewInContent(R.id.list_and_pager_twopanelayout);
        viewPager = (ViewPager)findViewInContent(R.id.list_and_pager_pager);

        pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        listView = (ListView)findViewInContent(R.id.list_and_pager_list);
        emptyView = findViewInContent(R.id.content_empty_view);
        commentsAdapter = new ArticleAdapter(getActivityInstance(), this);

        footerView = createFooterView();
        // Added before setAdapter, as older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(commentsAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Run once at setup so that a restored, fully loaded list shows no footer, and shows the
        // empty view when it holds nothing.
        removeLoadingFooter();
        if(isAllLoaded() && articles.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // Restoring first replaces articles and allLoaded before setupViews checks them for the
        // empty view.
        restoreState(savedInstanceState);

        setContentLayout(R.layout.list_and_pager);

        setupViews();
    }

    @Override
    public boolean isScrolledToTop() {
        // While a detail page shows, the answer comes from that page's fragment, looked up by the
        // pager's current position.
        if(twoPaneLayout.isPaneTwoShown()) {
            ArticleDetailFragment currentFragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            boolean scrolledToTop = currentFragment.isAtTop();
            return scrolledToTop;
        }

        return HeaderScrollView.isViewScrolledToTop(listView);
    }

    @Override
    public boolean handleBackPressed() {
        // Consumes back only to go from the detail pane to the list; when the list is showing it
        // returns false and the host handles back.
        if(twoPaneLayout.isPaneTwoShown()) {
            twoPaneLayout.showPaneOne();
            return true;
        } else {
            return false;
        }
    }

    class ArticlesResponseCallback extends BaseResponseHandler {
        public ArticlesResponseCallback(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            ArticlesInfo info = (ArticlesInfo)responseObject.getInfo();
            // The server total is refreshed with every page.
            totalCount = info.getData().getTotalArticlesCount();

            // This local holds only the new page; the field is reached through
            // PublisherNewsFragment.this.
            ArrayList<Article> articles = responseObject.getArticles();
            PublisherNewsFragment.this.articles.addAll(articles);

            page++;

            commentsAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            // The empty view appears only when the server reports zero and nothing has been
            // collected.
            if(totalCount == 0 && PublisherNewsFragment.this.articles.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            // This runs before allLoaded is recomputed below, so it sees the state from the
            // previous page. Example: if selected id 7 is not among the first 10 articles, the
            // list jumps to its last row so the near-end scroll check can request the next page.
            // Once id 7 arrives, its page opens without animation.
            if(selectedArticle != null && !isAllLoaded()) {
                int idx = -1;
                for(Article a : PublisherNewsFragment.this.articles) {
                    if(a.getId() == selectedArticle.getId()) {
                        idx = PublisherNewsFragment.this.articles.indexOf(a);
                        break;
                    }
                }
                if(idx >= 0) {
                    showPage(idx, false);
                    selectedArticle = null;
                } else {
                    listView.setSelection(commentsAdapter.getCount() - 1);
                }
            }
            // An empty page also ends paging, even when the reported total is higher. Example:
            // total 3 and one page of 3 gives 3 >= 3.
            allLoaded = articles.isEmpty() || PublisherNewsFragment.this.articles.size() >= totalCount;

            removeLoadingFooter();

            loadingMore = false;
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // Every response is handled, since this fragment sends only page requests.
        new ArticlesResponseCallback(response).execute();
    }

    @Override
    public ArrayList getArticles() {
        return articles;
    }

    public void setSelectedArticle(Article selectedArticle) {
        this.selectedArticle = selectedArticle;
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null)
            return;

        // Keys must match those written in onSaveInstanceState.
        allLoaded = savedInstanceState.getBoolean("isAllCommentsLoaded");
        loadingMore = savedInstanceState.getBoolean("loadingMoreComments");
        articles = savedInstanceState.getParcelableArrayList("comments");
        totalCount = savedInstanceState.getInt("totalCommentsCount");
        page = savedInstanceState.getInt("page");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isAllCommentsLoaded", allLoaded);
        outState.putBoolean("loadingMoreComments", loadingMore);
        outState.putParcelableArrayList("comments", articles);
        outState.putInt("totalCommentsCount", totalCount);
        outState.putInt("page", page);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the same 80% threshold as the discussion tab. Example: 12 rows gives 9.6, so first
        // row 3 with 7 visible (10) triggers a load.
        if(firstVisibleItem + visibleItemCount > totalItemCount * 0.8)
            loadNextPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private boolean isAllLoaded() {
        return allLoaded;
    }

    private void loadNextPage() {
        if(isAllLoaded() || loadingMore)
            return;

        // Set before sending so scroll callbacks arriving in the meantime return early.
        loadingMore = true;

        Request request = createRequest();
        request.setMethod(1);
        request.putParam("page", String.valueOf(page));

        sendRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added, so the list position equals the article index used by the pager.
        selectPage(position);
    }

    private void selectPage(int position) {
        showPage(position, true);
    }

    private void showPage(int position, boolean animate) {
        // The pager jumps without its own scroll animation; only the pane switch animates, and
        // only when the user tapped a row.
        viewPager.setCurrentItem(position, false);

        if(animate)
            twoPaneLayout.showPaneTwo();
        else
            twoPaneLayout.showPaneTwoNoAnimation();
    }

    public void removeLoadingFooter() {
        // Removes the footer only after every page is in; the footer count check prevents removing
        // it twice.
        if(isAllLoaded()
                && listView.getFooterViewsCount() > 0)
            listView.removeFooterView(footerView);
    }
}
