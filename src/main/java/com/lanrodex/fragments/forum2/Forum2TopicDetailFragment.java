/*
 * Shows one forum topic: its title, follow and unfollow buttons, a reply entry, and a list of
 * posts fetched page by page as the user scrolls, plus up to two native ads kept for the adapter.
 * Scroll callbacks call loadMorePosts, which sends a posts request for the current page.
 * onResponse routes each reply by its request's timeout, and LoadPostsHandler either adopts a new
 * topic or appends posts to the held one, then advances page. The fields topic, page,
 * allPostsLoaded and loadingMore are shared by the scroll listener, the handlers and
 * instance-state saving. Post actions from TopicPostsAdapter open other activities or dialogs, and
 * a successful result reloads the topic from page zero and tells the listener.
 */
package com.lanrodex.fragments.forum2;

import app.api.AdLoader;
import app.api.AppUrls;
import app.api.BaseFragment;
import app.api.ScaffoldFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.ForumMyPostActivity;
import com.lanrodex.activities.ForumPostDeleteActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.TopicInfo;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class Forum2TopicDetailFragment extends ScaffoldFragment implements TopicPostsAdapter.PostActionListener {

    /**
     * Request codes passed to started activities and compared in onActivityResult.
     * loginRequestCode is also used when a logged-in user starts a new post, so RESULT_OK from
     * either screen reloads the topic.
     */
    private final int replyRequestCode = 3;
    private final int loginRequestCode = 4;
    private final int deleteRequestCode = 5;
    private final int editRequestCode = 6;
    private final int reportRequestCode = 7;
    private TextView titleView;
    private View followButton;
    private View unfollowButton;
    private ListView postList;
    private View loadingFooter;
    private TopicPostsAdapter adapter;
    private Topic topic;
    /**
     * Id used by the latest posts request, so loadMorePosts can keep paging before any topic has
     * arrived; it stays -1 until requestPosts runs.
     */
    private int pendingTopicId = -1;
    /**
     * Set once the loaded post count equals the server's total, and it blocks further paging until
     * resetPosts clears it.
     */
    private boolean allPostsLoaded = false;
    private boolean loadingMore = false;
    /**
     * Zero-based index of the next page to request; only a handled posts response advances it.
     */
    private int page = 0;
    /**
     * Loaded native ads, held until onDestroy destroys them; onNativeAdLoaded stops requesting
     * more once two are held.
     */
    private ArrayList nativeAds = new ArrayList();
    private TopicUpdateListener listener;

    public Forum2TopicDetailFragment() {
    }

    public void setListener(TopicUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the buttons and the topic's flag before the follow request is sent, so the screen
     * shows the new state without waiting for the server.
     */
    private void showFollowed() {
        followButton.setVisibility(View.GONE);
        unfollowButton.setVisibility(View.VISIBLE);
        topic.setFollowing(true);
        sendFollowRequest();
    }

    /**
     * Footer shown under the post list while more pages may exist; it reuses the title text id
     * from the loading layout to show the more-posts string.
     */
    private static View createFooterView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.r_forum_loading, null);
        TextView footerText = view.findViewById(R.id.forum_post_title);
        footerText.setText(R.string.forum_more_posts);
        return view;
    }

    /**
     * For example, topic 12 and page 2 give apiBaseUrl followed by /Forum/Topic/12?page=2.
     */
    private String buildPostsUrl(int topicId, int pageIndex) {
        return AppUrls.apiBaseUrl + "/Forum/Topic/" + String.valueOf(topicId) + "?page=" + String.valueOf(pageIndex);
    }

    private void showUnfollowed() {
        followButton.setVisibility(View.VISIBLE);
        unfollowButton.setVisibility(View.GONE);
        topic.setFollowing(false);
        sendUnfollowRequest();
    }

    /**
     * Reads back what onSaveInstanceState stored; a null bundle keeps the defaults of no topic and
     * page 0.
     */
    private void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        topic = bundle.getParcelable("selectedTopic");
        allPostsLoaded = bundle.getBoolean("allPostsLoaded");
        // loadingMore is not restored: no request is in flight after recreation, so a saved true
        // value would block paging.
        page = bundle.getInt("page");
    }

    /**
     * Only hides the footer; resetPosts is where it becomes visible again.
     */
    private void updateFooter() {
        if (allPostsLoaded) {
            loadingFooter.setVisibility(View.GONE);
        }
    }

    /**
     * A logged-in user goes straight to the new-post screen. Otherwise the login dialog opens
     * carrying the new-post intent, so posting continues after login. Both paths report back under
     * loginRequestCode.
     */
    private void addReplyHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.r_forum_topic_reply_header, null);
        headerView.findViewById(R.id.topic_reply_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getApp().isLoggedIn()) {
                    ForumMyPostActivity.startNewPost(Forum2TopicDetailFragment.this, topic, loginRequestCode);
                } else {
                    Intent postIntent = ForumMyPostActivity.createNewPostIntent(getActivityInstance(), topic);
                    LoginDialogActivity.launchWithIntentForResult(Forum2TopicDetailFragment.this, postIntent, loginRequestCode);
                }
            }
        });
        setContent(headerView);
        showContent();
    }

    /**
     * Runs when a posts response brings a topic other than the held one: title, follow buttons
     * from the topic's flag, reply header and adapter topic are all rebound.
     */
    private void bindTopicView() {
        titleView.setText(topic.getName());
        if (topic.isFollowing()) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        }
        addReplyHeader();
        adapter.setTopic(topic);
    }

    /**
     * Must run after setContentLayout, since every view is looked up in the content layout; the
     * footer is added before setAdapter.
     */
    private void initViews() {
        titleView = (TextView) findViewInContent(R.id.forum_post_title);
        followButton = findViewInContent(R.id.forum_topic_follow_button);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs a login, and without one only the login dialog opens and nothing
                // here changes; unfollow below has no such check.
                if (getApp().isLoggedIn()) {
                    showFollowed();
                } else {
                    LoginDialogActivity.launch(getActivityInstance());
                }
            }
        });
        unfollowButton = findViewInContent(R.id.forum_topic_unfollow_button);
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnfollowed();
            }
        });
        postList = (ListView) findViewInContent(R.id.forum_topic_list);
        loadingFooter = createFooterView(getContext());
        adapter = new TopicPostsAdapter(getActivityInstance(), this);
        postList.addFooterView(loadingFooter);
        postList.setAdapter(adapter);
        postList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fetch the next page once the user has scrolled past 80% of the list
                if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
                    // With only the footer in the list, a callback such as 0 + 1 > 1 * 0.8 passes.
                    // On a long list, first item 30 with 12 visible out of 50 gives 42 > 40 and
                    // loads. The guards in loadMorePosts stop repeated callbacks from sending
                    // overlapping requests.
                    loadMorePosts();
                }
            }
        });
        addReplyHeader();
    }

    /**
     * Ads that arrive while the activity is finishing, destroyed or being recreated are destroyed
     * at once rather than kept. Otherwise the ad is stored, the adapter is redrawn and another
     * load starts, so the chain stops after the second ad.
     */
    private void onNativeAdLoaded(Activity activity, NativeAd myAd) {
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            myAd.destroy();
            return;
        }
        nativeAds.add(myAd);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (nativeAds.size() < 2) {
            loadNativeAd();
        }
    }

    /**
     * The activity is captured at request time so the callback checks the state of that same
     * activity; requireActivity throws if the fragment is not attached.
     */
    private void loadNativeAd() {
        Activity activity = requireActivity();
        AdLoader.INSTANCE.loadNativeAd(
                activity,
                "ca-app-pub-0000000000000000/0000000000",
                nativeAd -> onNativeAdLoaded(activity, nativeAd)
        );
    }

    /**
     * Does nothing while a request is in flight or once all posts are loaded. It prefers the held
     * topic's id, falls back to the id of the last request, and with neither sends nothing.
     */
    private void loadMorePosts() {
        if (allPostsLoaded || loadingMore) {
            return;
        }
        if (topic != null) {
            requestPosts(topic.getId());
        } else if (pendingTopicId != -1) {
            requestPosts(pendingTopicId);
        }
    }

    /**
     * Timeout 9 doubles as the tag onResponse uses to send this reply to FollowResponseHandler,
     * and unfollow uses 10 the same way; changing either value breaks that routing.
     */
    private void sendFollowRequest() {
        String url = AppUrls.apiBaseUrl + "/Forum/Follow/{Id}";
        url = url.replace("{Id}", String.valueOf(topic.getId()));
        Request request = new Request(url);
        request.setTimeout(9);
        request.setMethod(0);
        startRequest(request);
    }

    /**
     * Empties the held topic's post list in place instead of dropping the topic. The next response
     * for the same id is then appended to the empty list, and page 0 is the first page again.
     */
    private void resetPosts() {
        if (topic != null && topic.getPosts() != null) {
            topic.getPosts().clear();
            adapter.notifyDataSetInvalidated();
        }
        page = 0;
        allPostsLoaded = false;
        loadingMore = false;
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.VISIBLE);
        }
    }

    private void sendUnfollowRequest() {
        String url = AppUrls.apiBaseUrl + "/Forum/DeleteFollow/{Id}";
        url = url.replace("{Id}", String.valueOf(topic.getId()));
        Request request = new Request(url);
        request.setTimeout(10);
        request.setMethod(0);
        startRequest(request);
    }

    /**
     * Always asks for the current page value, and timeout 3 marks the request as a posts page for
     * onResponse.
     */
    private void requestPosts(int topicId) {
        pendingTopicId = topicId;
        // Set before the request starts so scroll callbacks arriving in the meantime do not fire
        // duplicate page requests; it is cleared once the response has been handled.
        loadingMore = true;
        Request request = new Request(buildPostsUrl(topicId, page));
        request.setTimeout(3);
        request.setMethod(0);
        startRequest(request);
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when no topic is held yet or the ids differ; a reply carrying the held topic's id
     * counts as its next page.
     */
    private boolean isDifferentTopic(Topic incomingTopic) {
        return topic == null || (topic != null && incomingTopic.getId() != topic.getId());
    }

    /**
     * Sets the content layout before restoring state and looking up views. A restored topic only
     * gets its title and adapter binding here, and further pages come through the scroll listener.
     */
    @Override
    public void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
        setContentLayout(R.layout.r_forum_fragment_topic);
        restoreState(bundle);
        initViews();
        loadNativeAd();
        if (topic != null) {
            titleView.setText(topic.getName());
            adapter.setTopic(topic);
        }
    }

    /**
     * Clears the held topic's posts and requests page 0 for the given topic's id; when that id
     * matches the held topic, the response refills the same topic object.
     */
    public void reloadTopic(Topic topic) {
        resetPosts();
        requestPosts(topic.getId());
    }

    @Override
    public void onDestroy() {
        // Releases every ad still held; ads rejected in onNativeAdLoaded were already destroyed
        // there.
        nativeAds.forEach((nativeAd -> ((NativeAd) nativeAd).destroy()));
        super.onDestroy();
    }

    @Override
    public void onResponse(Response response) {
        // 3: posts page, 9: follow, 10: unfollow
        int responseTimeout = response.getRequest().getTimeout();
        if (responseTimeout == 3) {
            new LoadPostsHandler(response).process();
            // loadingMore is cleared again after process returns, whatever the handler did with
            // the response.
            loadingMore = false;
            NotificationService.startIfEnabled(getContext());
        }
        if (responseTimeout == 9 || responseTimeout == 10) {
            new FollowResponseHandler(response).process();
        }
    }

    @Override
    public void onPostQuote(ForumPost post) {
        // The quote action opens the post screen in edit mode under editRequestCode, so a
        // successful edit reloads the topic.
        ForumMyPostActivity.startEditPost(this, post, editRequestCode);
    }

    @Override
    public void onPostEdit(ForumPost post) {
        // Opens the report dialog for the post; nothing comes back to onActivityResult, so the
        // list is not reloaded.
        UserReportDialog.Companion.startForPost(requireActivity(), post);
    }

    @Override
    public void onPostCite(ForumPost post) {
        // Opens the cite screen under reportRequestCode, which onActivityResult treats like edit
        // and delete.
        ForumMyPostActivity.startCitePost(this, post, reportRequestCode);
    }

    @Override
    public void onPostFlag(ForumPost post) {
        // Asks for confirmation first: only onConfirm starts the delete screen, and cancelling
        // does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.forum_confirm_delete_message));
        confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                ForumPostDeleteActivity.startDeletePost(Forum2TopicDetailFragment.this, post, deleteRequestCode);
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    @Override
    public void onPostReport(ForumPost post) {
        // Opens the block dialog for the post, with no reload afterwards.
        UserBlockDialog.Companion.startForPost(requireActivity(), post);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK under the login, delete, edit or report code reloads the held topic from
        // page 0 and notifies the listener; all other results are ignored.
        if (requestCode == loginRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                reloadTopic(topic);
                if (listener != null) {
                    listener.onTopicChanged(topic);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == deleteRequestCode || requestCode == editRequestCode || requestCode == reportRequestCode)) {
            reloadTopic(topic);
            if (listener != null) {
                listener.onTopicChanged(topic);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the topic and paging state that restoreState reads back when the fragment is
        // recreated.
        super.onSaveInstanceState(outState);
        outState.putParcelable("selectedTopic", topic);
        outState.putBoolean("allPostsLoaded", allPostsLoaded);
        outState.putBoolean("loadingMore", loadingMore);
        outState.putInt("page", page);
    }

    @Override
    public void onUserClick(User user) {
        UserActivity.startUserProfile(getActivityInstance(), user);
    }

    @Override
    public void onAuthorLinkClick(int writerId) {
        Author author = new Author();
        author.setId(writerId);
        AuthorActivity.start(getActivityInstance(), author);
    }

    @Override
    public void onBookLinkClick(int bookId) {
        BookActivity.openBookById(getActivityInstance(), bookId, "");
    }

    @Override
    public void onLinkClick(String url) {
        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
        linkIntent.setData(Uri.parse(url));
        // Opens the URL in whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none does.
        startActivity(linkIntent);
    }

    public Topic getCurrentTopic() {
        return topic;
    }

    @Override
    public List getNativeAds() {
        // Returns the live list rather than a copy, so ads loaded later show up for the caller.
        return nativeAds;
    }

    public interface TopicUpdateListener {
        void onTopicChanged(Topic topic);
    }

    /**
     * Shared by follow and unfollow replies. It only passes the held topic to the listener, and
     * that topic's following flag was already changed before the request.
     */
    private class FollowResponseHandler extends BaseFragment.BaseResponseHandler {
        public FollowResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject response) {
            if (listener != null) {
                listener.onTopicChanged(topic);
            }
        }
    }

    class LoadPostsHandler extends BaseFragment.BaseResponseHandler {
        public LoadPostsHandler(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject response) {
            // A different topic replaces the held one, posts and all. For the same topic the
            // page's posts are appended, and null lists are first replaced by empty ones so addAll
            // cannot fail.
            Topic incomingTopic = response.getTopic();
            boolean isNewTopic = isDifferentTopic(incomingTopic);
            if (isNewTopic) {
                topic = incomingTopic;
            } else {
                if (topic.getPosts() == null) {
                    topic.setPosts(new ArrayList<>());
                }
                if (incomingTopic.getPosts() == null) {
                    incomingTopic.setPosts(new ArrayList<>());
                }
                topic.getPosts().addAll(incomingTopic.getPosts());
            }
            TopicInfo info = (TopicInfo) response.getInfo();
            int remainingPosts = info.getData().getAllPosts();
            int loadedPosts = topic.getPosts().size();
            // getAllPosts is compared as the total. With a total of 45 and pages of 20, 20 and 5,
            // this stays false until the third page brings the count to 45.
            allPostsLoaded = loadedPosts == remainingPosts;
            updateFooter();
            if (isNewTopic) {
                bindTopicView();
            } else {
                notifyAdapterChanged();
            }
            loadingMore = false;
            int nextPage = page;
            // Because page advances only here, if handleResponse does not run the next scroll
            // requests the same page again.
            page = nextPage + 1;
            // The lock check comes after bindTopicView because its reply header calls showContent;
            // a locked topic then hides the content again.
            if (getCurrentTopic().isLocked()) {
                hideContent();
            } else {
                showContent();
            }
        }
    }
}
