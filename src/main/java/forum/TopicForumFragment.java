/*
 * Paged topic list for one forum section, whose alias a subclass supplies. Topics live in the host
 * forum under that alias. Scrolling near the end calls requestNextPage, which posts the next page
 * number to the section endpoint and tags the request with timeout 200, so onResponse hands only
 * those replies to TopicsResponse. That handler appends topics, marks the end when the total count
 * is reached and clears the loading flag. Its retry buttons step the page back and request again.
 */
package forum;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.entities.info.TopicsInfo;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/**
 * fragment that shows list of a given forum section
 */
public abstract class TopicForumFragment extends BaseForumFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TopicsAdapter.Listener
{

    /**
     * The alias is appended to form each section's endpoint, for example one ending in
     * /Forum/ForumDetail/books.
     */
    private static final String forumDetailUrl = AppUrls.apiBaseUrl + "/Forum/ForumDetail/";

    private ListView listView;
    private View emptyView;
    private TopicsAdapter adapter;
    private final int pageSize = 200;
    /**
     * Last page asked for. It starts at 0, so the first request sends 1; reload sets it to -1, so
     * the next request sends 0.
     */
    private int page;
    /**
     * endReached is set once the list holds the server's total count, and loading is true while a
     * request is out. Together they gate requestNextPage.
     */
    private boolean endReached;
    private boolean loading;
    private View footerView;
    private NativeAd nativeAd = null;

    /**
     * alias of the section
     * i.e. 'authors' or 'books'
     */
    public abstract String getTopicsAlias();

    private View createFooter(){
        // Inflated without a parent; setupList attaches it with addFooterView.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.v2_forum_footer, null);
        TextView footerText = footer.findViewById(R.id.footerText);
        footerText.setText(R.string.forum_loading);
        return footer;
    }

    /**
     * The footer is added before setAdapter. There is no header, so click positions equal topic
     * indexes.
     */
    private void setupList(){
        listView = (ListView) findViewInContent(R.id.list);
        listView.setFooterDividersEnabled(false);
        emptyView = findViewInContent(R.id.empty);

        adapter = new TopicsAdapter(getActivityInstance(), this);

        footerView = createFooter();
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        setContentLayout(R.layout.v2_base_forum_fragment);
        setupList();
    }

    /**
     * Hook called before the layout is built; subclasses may override it.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        //nothing to do in base class
    }

    @Override
    public void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        onCreateContent(savedInstanceState);

        initView();
    }

    @Override
    public ArrayList getTopics() {
        // Returns the host forum's live list for this alias, so appending or clearing here changes
        // the shown data.
        return getForumHost().getForum().getTopicsByAlias(getTopicsAlias());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Asks for the next page once the last visible row passes 80% of all rows, footer
        // included. requestNextPage ignores repeated calls while loading.
        if (firstVisible + visibleCount > (totalCount * 0.8)) {
            requestNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Positions at or past the topic count belong to the footer. For example, with 3 topics,
        // position 3 is ignored.
        if (i >= getTopics().size()) {
            return;
        }

        if (getForumHost() != null) {
            Topic topic = adapter.getItem(i);
            topic.setNewPost(false);

            //try to preserve scroll position

            int index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            int top = v.getTop();

            adapter.notifyDataSetChanged();

            listView.setSelectionFromTop(index, top);

            getForumHost().onTopicClicked(this, topic);
        }
    }

    @Override
    public boolean isTopicAllowed(Topic topic) {
        return getForumHost().isTopicVisible(topic);
    }

    public void updateFooterVisibility(){
        // Hides the footer only when all topics are in and the footer is attached; otherwise it
        // stays visible to show loading or a retry button.
        if(endReached && listView.getFooterViewsCount()>0){
            footerView.setVisibility(View.GONE);
        }else{
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    private void requestNextPage(){
        // Allows one request at a time and none after the end. The page advances before sending,
        // so the counter names the page in flight.
        if(!loading && !endReached){
            loading = true;

            Request request = new Request(forumDetailUrl + getTopicsAlias());
            request.setMethod(1);
            // The timeout value doubles as the tag that onResponse checks.
            request.setTimeout(200);

            page++;
            request.putParam("page", String.valueOf(page));

            sendRequest(request);
        }
    }

    @Override
    public void onResponse(Response response) {
        // Replies with any other timeout value are ignored.
        if(response.getRequest().getTimeout() == 200){
            new TopicsResponse(response).process();
        }
    }

    @Override
    public void onDestroy() {
        if(nativeAd != null){
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void reload() {
        // Resets paging and flags, then empties the host forum's list for this alias before
        // requesting page 0.
        page = -1;
        loading = false;
        endReached = false;
        getTopics().clear();
        adapter.notifyDataSetChanged();
        updateFooterVisibility();
        requestNextPage();
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 468 with RESULT_OK, the section reloads and the host is told its topics
        // changed.
        switch (requestCode){
            case 468 :
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        this.reload();
                        getForumHost().onTopicsChanged(this);
                        break;
                }
                break;
        }
    }

    /**
     * Handles one page reply. onSuccess2 and onPartialSuccess bind the footerRetry button, and
     * onRetry binds the footerError one.
     */
    private class TopicsResponse extends BaseResponseHandler {

        public TopicsResponse(Response response) {
            super(response);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            bindRetryFooter();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            bindRetryFooter();
        }

        private void bindRetryFooter(){
            View footerRetry = footerOf(TopicForumFragment.this).findViewById(R.id.footerRetry);
            footerRetry.setVisibility(View.VISIBLE);
            footerRetry.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerOf(TopicForumFragment.this).findViewById(R.id.footerRetry).setVisibility(View.GONE);

                    // Stepping the page back and clearing loading lets requestNextPage pass its
                    // gate and resend the same page. For example, page 3 becomes 2, and page 3 is
                    // requested again.
                    setPage(TopicForumFragment.this, pageOf(TopicForumFragment.this)-1);
                    setLoading(TopicForumFragment.this, false);

                    requestNextPageOf(TopicForumFragment.this);
                }
            });
        }

        @Override
        protected void onRetry() {
            super.onRetry();

            View footerRetry = footerOf(TopicForumFragment.this).findViewById(R.id.footerError);
            footerRetry.setVisibility(View.VISIBLE);
            footerRetry.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    footerOf(TopicForumFragment.this).findViewById(R.id.footerError).setVisibility(View.GONE);
                    setPage(TopicForumFragment.this, pageOf(TopicForumFragment.this)-1);
                    setLoading(TopicForumFragment.this, false);

                    requestNextPageOf(TopicForumFragment.this);
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject r) {
            // Appends the page to the host forum's list before the adapter is refreshed.
            getTopics().addAll(r.getTopics());
            adapterOf(TopicForumFragment.this).notifyDataSetChanged();

            TopicsInfo topicsInfo = (TopicsInfo) getInfo();

            // The list is complete once its size reaches the total. For example, pages of 200, 200
            // and 50 with a total of 450 set endReached after the third page.
            setEndReached(TopicForumFragment.this, getTopics().size() >= topicsInfo.getData().getTotalTopicsCount());
            updateFooterVisibility();
            // Loading is cleared last, after the footer state is settled, so scrolling can request
            // again.
            setLoading(TopicForumFragment.this, false);
        }
    }

    /**
     * Static accessors the inner TopicsResponse uses to reach the fragment's private state.
     */
    static TopicsAdapter adapterOf(TopicForumFragment fragment){
        return fragment.adapter;
    }

    static View footerOf(TopicForumFragment fragment){
        return fragment.footerView;
    }

    static void setPage(TopicForumFragment forumFragment, int page){
        forumFragment.page = page;
    }
    static int pageOf(TopicForumFragment forumFragment){
        return forumFragment.page;
    }

    static void setLoading(TopicForumFragment forumFragment, boolean loading){
        forumFragment.loading = loading;
    }

    static void setEndReached(TopicForumFragment forumFragment, boolean endReached){
        forumFragment.endReached = endReached;
    }

    static void requestNextPageOf(TopicForumFragment forumFragment){
        forumFragment.requestNextPage();
    }

}
