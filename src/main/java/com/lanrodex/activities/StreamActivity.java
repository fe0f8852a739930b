/*
 * Shows a paged feed of stream items in a list, with a header holding a settings button and a
 * footer holding loading text and error banners. Scrolling near the end calls loadNextPage. Its
 * reply is filtered and appended to items, while page, allLoaded and loadingMore track paging, and
 * all four values survive recreation through saved state. StreamAdapter calls back into follow and
 * unfollow methods, which send requests, and into navigation methods, which open other screens or
 * URLs. Returning from stream settings or from the login dialog clears the feed so that paging
 * starts over.
 */
package com.lanrodex.activities;

import app.adapters.StreamAdapter;
import app.api.AppUrls;
import app.bookdetails.BookTab;
import app.publisher.PublisherTab;
import dashboard2.DashboardSection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Bookstore;
import com.lanrodex.booxylibrary.entities.Library;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.Stream;
import com.lanrodex.entities.StreamAction;
import com.lanrodex.entities.StreamItem;

import java.util.ArrayList;
import java.util.ListIterator;

public class StreamActivity extends Activity implements AbsListView.OnScrollListener, StreamAdapter.StreamActionListener {
    private static final String STREAM_URL = AppUrls.apiBaseUrl + "/Stream/GetStream";

    /**
     * Accumulates approved items across pages. It is also handed to the adapter through getItems,
     * so both work on this one list.
     */
    private ArrayList items = new ArrayList();
    private StreamAdapter adapter;
    private ListView listView;
    private View footerView;
    private View emptyView;
    /**
     * Set once a page returns fewer than 10 items. It stops further loads and removes the footer.
     */
    private boolean allLoaded = false;
    /**
     * True while a page request is in flight, so repeated scroll events do not send duplicate
     * requests. It is reset on success or when a retry button is pressed.
     */
    private boolean loadingMore;
    /**
     * Index of the next page to request. It starts at 0 and advances after each successful page.
     */
    private int page = 0;

    private class StreamResponseHandler extends SimpleActivity.ResponseHandler {

        public StreamResponseHandler(Response response) {
            super(response);
        }

        private void showErrorBanner() {
            View banner = footerView.findViewById(R.id.dataErrorBanner);
            banner.setVisibility(View.VISIBLE);
            banner.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.dataErrorBanner).setVisibility(View.GONE);
                    // Retry only hides the banner and clears the in-flight flag. The reload itself
                    // happens on the next onScroll that passes the threshold.
                    loadingMore = false;
                }
            });
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            View banner = footerView.findViewById(R.id.connectionErrorBanner);
            banner.setVisibility(View.VISIBLE);
            banner.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.connectionErrorBanner).setVisibility(View.GONE);
                    loadingMore = false;
                }
            });
        }

        @Override
        protected void onLoginRequired() {
            // Unlike the other errors, no banner is shown here, and the dialog's result comes back
            // in onActivityResult under request code 65000.
            AutoLoginDialogActivity.startForResult(StreamActivity.this, 65000);
        }

        @Override
        protected void onError() {
            super.onError();
            showErrorBanner();
        }

        @Override
        protected void onResponse(ResponseObject response) {
            Stream stream = response.getStream();
            ArrayList items = new ArrayList();

            // The campaign item is prepended only on the first page, when nothing has been loaded
            // yet.
            if (StreamActivity.this.items.size() == 0 && stream.getCampaign() != null) {
                items.add(stream.getCampaign());
            }

            items.addAll(stream.getItems());

            ArrayList approvedItems = new ArrayList();

            ListIterator iterator = items.listIterator();

            while (iterator.hasNext()) {
                StreamItem item = (StreamItem) iterator.next();
                // Items missing a type, a main action, or the action's item type or subtype are
                // dropped rather than shown.
                if (item.getType() == null || item.getMainAction() == null || item.getMainAction().getItemType() == null || item.getMainAction().getSubType() == null) {
                    continue;
                }
                approvedItems.add(item);
            }

            StreamActivity.this.items.addAll(approvedItems);
            // The page-size check uses the raw server count, before the campaign is added or items
            // are filtered. For example, 10 items with 3 dropped still leaves more to load, while
            // 9 items marks the end.
            if (stream.getItems().size() < 10) allLoaded = true;
            page = page + 1;
            if (adapter != null) adapter.notifyDataSetChanged();
            updateFooter();
            loadingMore = false;
            // Shown only when the whole feed is empty after filtering. loadNextPage hides it again
            // before each request.
            if (StreamActivity.this.items.size() == 0) emptyView.setVisibility(View.VISIBLE);
        }
    }

    private View createFooterView() {
        // The footer also holds the data and connection error banners that the response handler
        // finds by id.
        View view = getLayoutInflater().inflate(R.layout.loading_banner, listView, false);
        TextView noMoreBooks = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.text);
        noMoreBooks.setTextColor(getResources().getColor(R.color.lanrodex_blue));
        noMoreBooks.setText(R.string.no_more_stream);
        return view;
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.list_activity_header_stream, listView, false);
        View streamSettingsButton = view.findViewById(R.id.editButton);
        streamSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 152 is matched in onActivityResult, which resets the feed after the
                // settings change.
                StreamSettingsDialogActivity.startFor(StreamActivity.this, 152);
            }
        });
        return view;
    }

    private void setupList() {
        setContentView(R.layout.layout_simple_list);
        emptyView = (View) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector_grey);
        // This activity serves both as the context and as the adapter's action listener.
        adapter = (StreamAdapter) new StreamAdapter(this, this);
        footerView = createFooterView();
        // Header and footer are added before setAdapter, because older Android releases only
        // accept them in that order.
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private boolean isAllLoaded() {
        return allLoaded;
    }

    private void loadNextPage() {
        // Both guards are needed: allLoaded stops requests past the end, and loadingMore stops
        // parallel requests for the same page.
        if (!isAllLoaded() && !loadingMore) {
            loadingMore = true;
            Request request = new Request(STREAM_URL);
            request.setCacheable(true);
            // The timeout of 100 doubles as a tag. onResponseDone handles only replies whose
            // request carries it, so other replies are not parsed as stream pages.
            request.setTimeout(100);
            request.putParam("page", String.valueOf(page));
            emptyView.setVisibility(View.GONE);
            makeRequest(request);
        }
    }

    private void restoreState(Bundle savedState) {
        if (savedState == null) return;
        allLoaded = savedState.getBoolean("isAllLoaded");
        loadingMore = savedState.getBoolean("loadingMore");
        // Restoring items replaces the initial empty list, and page is restored with it, so
        // loading continues after the rows already fetched.
        items = savedState.getParcelableArrayList("items");
        page = savedState.getInt("page");
    }

    public static void launch(android.app.Activity source) {
        source.startActivity(new Intent(source, StreamActivity.class));
    }

    @Override
    public void unfollowPublisher(int publisherId) {
        String URL = AppUrls.apiBaseUrl + "/Publisher/DeleteFollow/" + publisherId;
        makeRequest(new Request(URL));
    }

    @Override
    public void followForum(int forumId) {
        String URL = AppUrls.apiBaseUrl + "/Forum/Follow/" + forumId;
        makeRequest(new Request(URL));
    }

    @Override
    public void followPublisher(int publisherId) {
        String URL = AppUrls.apiBaseUrl + "/Publisher/Follow/" + publisherId;
        makeRequest(new Request(URL));
    }

    @Override
    public void openPublisher(int id, String name) {
        Publisher publisher = new Publisher();
        publisher.setId(id);
        publisher.setName(name);
        PublisherActivity.start(this, publisher);
    }

    @Override
    public void openExternalBlog(int blogId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrls.blogUrl + blogId)));
    }

    @Override
    public void openLibrary(int id, String name) {
        Library library = new Library();
        library.setId(id);
        library.setName(name);
    }

    @Override
    public void openForumPosts(int topicId) {
        Forum2Activity.launchShowingTopic(this, topicId);
    }

    @Override
    public void openPublisherArticle(int publisherId, int articleId) {
        Publisher publisher = new Publisher();
        publisher.setId(publisherId);

        Article article = new Article();
        article.setId(articleId);

        // Only the ids are set, and the publisher screen opens on its news section for this
        // article.
        PublisherActivity.startWithSection(this, publisher, PublisherTab.news, article);
    }

    @Override
    public void openArticle(int id, String title, Article.Type type) {
        Article article = new Article();
        article.setId(id);
        article.setTitle(title);
        article.setType(type);

        ArticleShowActivity.start(this, article);
    }

    @Override
    public void followBook(int bookId) {
        String URL = AppUrls.apiBaseUrl + "/Book/Follow/" + bookId;
        makeRequest(new Request(URL));
    }

    @Override
    public void onResponseDone(Response response) {
        // Replies to requests with any other timeout are ignored here.
        if (response.getRequest().getTimeout() == 100)
            new StreamResponseHandler(response).process();
    }

    @Override
    public void openUser(int userId, String nick) {
        User user = new User();
        user.setId(userId);
        user.setNick(nick);
        UserActivity.startUserProfile(this, user);
    }

    @Override
    public void unfollowAuthor(int authorId) {
        String URL = AppUrls.apiBaseUrl + "/Author/DeleteFollow/" + authorId;
        makeRequest(new Request(URL));
    }

    @Override
    public void unfollowUser(int userId) {
        String URL = AppUrls.apiBaseUrl + "/Friend/DeleteFriend/" + userId;
        makeRequest(new Request(URL));
    }

    @Override
    public ArrayList getItems() {
        return items;
    }

    @Override
    public void openBookstore(int bookstoreId, String bookstoreName) {
        Bookstore bookstore = new Bookstore();
        bookstore.setId(bookstoreId);
        bookstore.setName(bookstoreName);
    }

    @Override
    public void followAuthor(int authorId) {
        String URL = AppUrls.apiBaseUrl + "/Author/Follow/" + authorId;
        makeRequest(new Request(URL));
    }

    @Override
    public void followUser(int userId) {
        String URL = AppUrls.apiBaseUrl + "/Friend/AddFriend/" + userId;
        makeRequest(new Request(URL));
    }

    @Override
    public void openAuthor(int authorId, String authorName) {
        Author author = new Author();
        author.setId(authorId);
        author.setName(authorName);
        AuthorActivity.start(this, author);
    }

    @Override
    protected DashboardSection getDashboardSection() {
        return DashboardSection.stream;
    }

    @Override
    public void openBook(int bookId, String bookName) {
        Book book = new Book();
        book.setId(bookId);
        book.setName(bookName);
        BookActivity.Companion.start(this, book);
    }

    @Override
    public void unfollowForum(int forumId) {
        String URL = AppUrls.apiBaseUrl + "/Forum/DeleteFollow/" + forumId;
        makeRequest(new Request(URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the stream settings are saved, all paging state is cleared, so the next call to
        // loadNextPage starts again from page 0.
        if (requestCode == 152 && resultCode == RESULT_OK) {
            page = 0;
            allLoaded = false;
            loadingMore = false;
            items.clear();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 65000) {
            if (resultCode == Activity.RESULT_OK) {
                page = 0;
                allLoaded = false;
                loadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
            } else {
                StartActivity.launch(this, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // State is restored before setupList, so the list is built over the restored items and
        // paging values.
        restoreState(savedState);
        setupList();
    }

    /**
     * Called when the activity is ready for user interaction.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the footer with allLoaded, which may have been set by restored state or by a
        // reply.
        updateFooter();
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that the state can be restored in {@link #onCreate} or {@link #onRestoreInstanceState}.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAllLoaded", allLoaded);
        outState.putBoolean("loadingMore", loadingMore);
        outState.putParcelableArrayList("items", items);
        outState.putInt("page", page);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row passes 80% of totalItemCount, which includes the header
        // and footer. For example, with 20 rows in total, a first visible row of 10 and 7 rows
        // visible give 17 > 16, so the next page is requested.
        if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) loadNextPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing
    }

    @Override
    public void openBookReviews(int bookId) {
        BookActivity.openBookAtSection(this, bookId, "", BookTab.comments);
    }

    @Override
    public void openAction(StreamAction action) {
        String url = action.getUrl();
        // The action's URL is opened as it is with ACTION_VIEW, and the system chooses the
        // handler.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void unfollowBook(int bookId) {
        String URL = AppUrls.apiBaseUrl + "/Book/DeleteFollow/" + bookId;
        makeRequest(new Request(URL));
    }

    public void updateFooter() {
        // Keeps the footer in step with allLoaded: it is removed once the end is reached and added
        // back after a reset. The count checks stop it from being added twice or removed when
        // absent.
        if (isAllLoaded() && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        } else if (!isAllLoaded() && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }
}
