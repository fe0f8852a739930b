/*
 * Dashboard of external blogs with follow toggling. Row clicks do nothing, and expanding a row
 * opens the blog's page through a VIEW intent. toggleFollow sends a follow or unfollow request for
 * the item's main id, but first sends a user who is not logged in to the login dialog. Follow
 * requests carry timeout 444 and unfollow requests 445. onResponse uses those two values to pick
 * out and drop the replies, and every other response still reaches the base class.
 */
package dashboard;

import app.api.AppUrls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class ExternalBlogsFragment extends DashboardFragment {
    /**
     * Built once in the static block from AppUrls.apiBaseUrl, with the item's main id appended for
     * each request.
     */
    private static final String followUrl;
    private static final String unfollowUrl;

    /**
     * Left empty on purpose, so only expanding a row opens a blog.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onItemExpand(DashboardItem item) {
        openBlog(item);
    }

    @Override
    public void toggleFollow(DashboardItem item) {
        if (item.isItemFollowed()) {
            unfollowBlog(item);
        } else {
            followBlog(item);
        }
    }

    private void followBlog(DashboardItem item) {
        if (!getApp().isLoggedIn()) {
            LoginDialogActivity.launch(getActivity());
            return;
        }
        // For example, main id 12 gives apiBaseUrl + "/ExternalBlog/Follow/12".
        Request request = new Request(followUrl + item.getMainId());
        request.setTimeout(444);
        sendRequest(request);
        // The local flag changes as soon as the request is sent, without waiting for the reply.
        item.setItemFollowed(true);
        // The first visible position and its top offset are saved before invalidating and restored
        // afterwards, so the redrawn list stays at the same scroll position.
        int pos = listView.getFirstVisiblePosition();
        int top = listView.getChildAt(0).getTop();
        adapter.notifyDataSetInvalidated();
        listView.setSelectionFromTop(pos, top);
    }

    private void unfollowBlog(DashboardItem item) {
        if (!getApp().isLoggedIn()) {
            LoginDialogActivity.launch(getActivity());
            return;
        }
        Request request = new Request(unfollowUrl + item.getMainId());
        // Timeout 445 is the value onResponse checks to drop unfollow replies.
        request.setTimeout(445);
        sendRequest(request);
        item.setItemFollowed(false);
        int pos = listView.getFirstVisiblePosition();
        int top = listView.getChildAt(0).getTop();
        adapter.notifyDataSetInvalidated();
        listView.setSelectionFromTop(pos, top);
    }

    private void openBlog(DashboardItem item) {
        // The blog page is the main id appended to AppUrls.blogUrl, opened in whatever app handles
        // VIEW for that URL.
        String url = AppUrls.blogUrl + item.getMainId();
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    @Override
    protected void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
    }

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.external_blogs;
    }

    @Override
    public void onResponse(Response response) {
        // Follow and unfollow responses need no further handling.
        if (response.getRequest().getTimeout() == 444 || response.getRequest().getTimeout() == 445) {
            return;
        }
        super.onResponse(response);
    }


    static {
        String str = AppUrls.apiBaseUrl;
        followUrl = str + "/ExternalBlog/Follow/";
        unfollowUrl = str + "/ExternalBlog/DeleteFollow/";
    }
}
