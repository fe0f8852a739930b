/*
 * Paged list of external blog posts built on BaseListFragment, with follow and unfollow actions.
 * Page requests and follow requests both come back through onResponse. Follow and unfollow
 * requests carry timeouts 444 and 445, and onResponse drops those, so only page responses reach
 * the list loader. The following flag on an item is changed at once, without waiting for a
 * response, and opening a post starts a view intent on its blog URL.
 */
package app.articles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.BlogPostAdapter;
import app.api.AppUrls;

import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ExternalBlogPost;
import com.lanrodex.booxylibrary.entities.info.ExternalBlogPostsInfo;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class ExternalBlogsFragment extends BaseListFragment implements BlogPostAdapter.BlogPostHost
{
	/**
	 * One list, returned by both getArticles and getPosts.
	 */
	ArrayList items = new ArrayList<ExternalBlogPost>();

	private final static String postsUrl = AppUrls.apiBaseUrl + "/ExternalBlog/GetPosts";
	private final static String followUrl = AppUrls.apiBaseUrl + "/ExternalBlog/Follow/";
	private final static String unfollowUrl = AppUrls.apiBaseUrl + "/ExternalBlog/DeleteFollow/";

	@Override
	protected void markViewCreated(Bundle saveInstanceState)
	{
		super.markViewCreated(saveInstanceState);

		restoreState(saveInstanceState);
	}

	private void restoreState(Bundle inState)
	{
		// Unlike ArticleListFragment, this restores whatever the fragment's visibility; a fragment
		// saved while not visible wrote an empty list, so it restores empty.
		if (inState == null)
			return;
		
		items = inState.getParcelableArrayList("articles");
	}

	@Override
	protected Request createRequest()
	{
		Request request = buildRequest();
		// Only the method is set here, so the timeout from buildRequest stays on the page request.
		request.setMethod(1);
		return request;
	}

	@Override
	protected void appendItems(ResponseObject result)
	{
		ArrayList<ExternalBlogPost> posts = result.getExternalBlogPosts();
		getArticles().addAll(posts);
	}

	@Override
	protected BaseImageAdapter createAdapter()
	{
		return new BlogPostAdapter(getActivityInstance(), this);
	}

	@Override
	protected int parseTotalCount(ResponseObject result)
	{
		return ((ExternalBlogPostsInfo) result.getInfo()).getData().getTotalArticlesCount();
	}

	@Override
	public void onResponse(Response response)
	{
		int timeout = response.getRequest().getTimeout();

		// follow / unfollow responses don't touch the list
		if (timeout == 444  ||  timeout == 445)
			return;

		super.onResponse(response);
	}

	protected Request buildRequest()
	{
		Request r = new Request(postsUrl);
		// This value differs from 444 and 445, so page responses pass the check in onResponse.
		r.setTimeout(772);
		return r;
	}

	@Override
	public ArrayList getArticles()
	{
		return items;
	}

	@Override
	public ArrayList getPosts()
	{
		return items;
	}

	@Override
	public ExternalBlogPost getItemAt(int index)
	{
		// Throws for an index outside the list, unlike ArticleListFragment's version.
		return (ExternalBlogPost) getArticles().get(index);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past the adapter count are the loading footer.
		if (position >= adapter.getCount())
			return;

		if (listener != null)
			listener.onItemOpened(position);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// When not visible, an empty list is saved so restoreState still finds the key and starts
		// with no posts.
		if (getUserVisibleHint())
			outState.putParcelableArrayList("articles", items);
		else
			outState.putParcelableArrayList("articles", new ArrayList());
	}

	@Override
	public void onPostOpened(ExternalBlogPost post)
	{
		// Example: post id 7 opens AppUrls.blogUrl followed by 7.
		String url = AppUrls.blogUrl + post.getId();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void onFollow(ExternalBlogPost item)
	{
		// Signed-out users get the login dialog and no request is sent.
		if (!getApp().isSignedIn())
		{
			LoginDialogActivity.launch(getActivity());
			return;
		}

		Request request = new Request(followUrl + item.getExternalBlog().getId());
		// 444 marks this as a follow response, which onResponse drops.
		request.setTimeout(444);
		sendRequest(request);

		// The flag is set locally before any response arrives; the response never changes it.
		item.getExternalBlog().setFollowing(true);
		// The first visible row and its pixel offset are kept so invalidating the adapter does not
		// make the list jump.
		int index = listView.getFirstVisiblePosition();
		int top = listView.getChildAt(0).getTop();
		adapter.notifyDataSetInvalidated();
		listView.setSelectionFromTop(index, top);
	}

	@Override
	public void onUnfollow(ExternalBlogPost item)
	{
		if (!getApp().isSignedIn())
		{
			LoginDialogActivity.launch(getActivity());
			return;
		}

		Request request = new Request(unfollowUrl + item.getExternalBlog().getId());
		// 445 marks this as an unfollow response, which onResponse drops.
		request.setTimeout(445);
		sendRequest(request);

		item.getExternalBlog().setFollowing(false);
		int index = listView.getFirstVisiblePosition();
		// The first visible row and its offset are restored after invalidation, as in onFollow.
		int top = listView.getChildAt(0).getTop();
		adapter.notifyDataSetInvalidated();
		listView.setSelectionFromTop(index, top);
	}
}
