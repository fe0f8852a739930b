/*
 * Shared base for the article lists. It keeps the loaded articles, wraps each subclass's
 * buildRequest with the method and timeout used for paging, appends each page's articles, and
 * reads the total count from ArticlesInfo. The list is saved and restored only while the
 * user-visible hint is set, in step with the paging state kept by BaseListFragment.
 */
package app.articles;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.ArticleAdapter;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.info.ArticlesInfo;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public abstract class ArticleListFragment extends BaseListFragment implements ArticleAdapter.ArticleListHost
{
	/**
	 * Raw list of Article; restoreState can replace it with whatever the bundle holds.
	 */
	ArrayList items = new ArrayList<Article>();

	protected abstract Request buildRequest();

	@Override
	public ArrayList getArticles()
	{
		// Restore leaves the list null when the bundle lacks the key, so a fresh empty list is
		// made here.
		if (items == null)
			items = new ArrayList<Article>();

		return items;
	}

	@Override
	public void markViewCreated(Bundle savedInstanceState)
	{
		super.markViewCreated(savedInstanceState);

		restoreState(savedInstanceState);
	}

	private void restoreState(Bundle inState)
	{
		if (inState == null  ||  !getUserVisibleHint())
			return;
		
		items = inState.getParcelableArrayList("articles");
	}

	@Override
	protected Request createRequest()
	{
		Request request = buildRequest();
		// The page parameter is added later by loadNextPage on the request built here.
		request.setMethod(1);
		request.setTimeout(672);
		return request;
	}

	@Override
	protected void appendItems(ResponseObject result)
	{
		ArrayList<Article> result_items = result.getArticles();

		// A response without an article list adds nothing.
		if (result_items != null)
			getArticles().addAll(result_items);
	}

	@Override
	protected BaseImageAdapter createAdapter()
	{
		return new ArticleAdapter(getActivityInstance(), this);
	}

	@Override
	protected int parseTotalCount(ResponseObject result)
	{
		return ((ArticlesInfo) result.getInfo()).getData().getTotalArticlesCount();
	}

	@Override
	public Article getItemAt(int index)
	{
		// An index at or past the end returns null instead of throwing.
		return ((items != null  &&  index < items.size()) ? ((Article) items.get(index)) : null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past the adapter count belong to the loading footer, which is not an
		// article.
		if (position >= adapter.getCount())
			return;

		if (listener != null)
			listener.onItemOpened(position);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (getUserVisibleHint())
			outState.putParcelableArrayList("articles", items);
	}
}
