/*
 * Paged list screen driven by scrolling. markViewCreated restores the paging state, inflates the
 * list and attaches a loading footer. onScroll then calls loadNextPage, which sends
 * createRequest's request with a page parameter, and ListLoadTask appends the results, updates
 * totalCount, page and allLoaded, and removes the footer once everything is loaded. The
 * loadingMore flag keeps only one page request in flight. Subclasses supply the adapter, request,
 * item list and response parsing, and the host activity is told about changes through
 * ArticleListListener.
 */
package app.articles;

import app.api.BaseFragment;
import app.api.ScaffoldFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public abstract class BaseListFragment extends ScaffoldFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	BaseImageAdapter adapter;
	ListView listView;
	View emptyView;
	/**
	 * Set to the host activity when it implements the interface; null after detach.
	 */
	ArticleListListener listener;
	private View footerView;
	/**
	 * Total from the last response; allLoaded becomes true once the list holds at least this many
	 * items.
	 */
	private int totalCount;
	private boolean allLoaded = false;
	private boolean loadingMore;
	/**
	 * Zero-based index of the next page to request.
	 */
	private int page = 0;

	protected abstract BaseImageAdapter createAdapter();
	protected abstract Request createRequest();
	protected abstract void appendItems(ResponseObject result);
	protected abstract int parseTotalCount(ResponseObject result);
	public abstract ArrayList getArticles();

	public interface ArticleListListener
	{
		public void onItemOpened(int index);
		public void onListUpdated(BaseListFragment fragment);
	}

	@Override
	protected void markViewCreated(Bundle savedInstanceState)
	{
		super.markViewCreated(savedInstanceState);

		restoreState(savedInstanceState);
		setContentLayout(R.layout.article_list);
		setupViews();
	}

	private void setupViews()
	{
		listView = (ListView) findViewInContent(R.id.article_list_view);
		emptyView = findViewInContent(R.id.empty_view);
		adapter = createAdapter();
		footerView = createFooterView();
		// The footer is part of the list's rows and counts in onScroll's totalItemCount. So an
		// empty list still has one visible row, and 0 + 1 > 0.8 triggers the first page.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	private void restoreState(Bundle inState)
	{
		// State is restored only when it was saved, which happens only while the user-visible hint
		// is set.
		if (inState == null  ||  !getUserVisibleHint())
			return;

		allLoaded = inState.getBoolean("isAllLoaded");
		loadingMore = inState.getBoolean("loadingMore");
		totalCount = inState.getInt("totalArticlesCount");
		page = inState.getInt("page");
	}
	
	private View createFooterView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View content = inflater.inflate(R.layout.article_list_footer, null);
		TextView titleText = (TextView) content.findViewById(R.id.article_footer_title);
		titleText.setText(R.string.loading);
		return content;
	}

	@Override
	public void onResponse(Response response)
	{
		new ListLoadTask(response).process();
	};
	
	class ListLoadTask extends BaseFragment.BaseResponseHandler
	{
		public ListLoadTask(Response raw)
		{
			super(raw);
		}
		
		@Override
		protected void onRetry()
		{
			super.onRetry();

			setContentLayout(R.layout.error_retry);
			findViewInContent(R.id.retry_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Retry starts over from page 0 with an empty list and a rebuilt list view and
					// footer, so scrolling requests the first page again.
					page = 0;
					getArticles().clear();
					allLoaded = false;
					adapter.notifyDataSetChanged();

					if (listener != null)
						listener.onListUpdated(BaseListFragment.this);

					setContentLayout(R.layout.article_list_reload);
					setupViews();
				}
			});

			// Cleared so the rebuilt list can send a new request.
			loadingMore = false;
		}

		@Override
		protected void handleResponse(ResponseObject result)
		{
			// Read before appending so that allLoaded below compares the list size with this
			// response's total.
			totalCount = parseTotalCount(result);

			appendItems(result);
			adapter.notifyDataSetChanged();

			if (listener != null)
				listener.onListUpdated(BaseListFragment.this);

			// Example: with a total of 45 and pages of 20, the third page brings the size to 45 >=
			// 45 and loading stops. A total of 0 stops at once and shows the empty view.
			allLoaded = (getArticles().size() >= totalCount);

			if (isAllLoaded()  &&  getArticles().size() == 0)
				emptyView.setVisibility(View.VISIBLE);

			// page advances only here, after a response has been appended.
			page++;
			removeFooterIfDone();
			loadingMore = false;
		}
	}

	// loads the next page once 80% of the list has been scrolled into view
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Example: with 20 rows including the footer, first visible 10 plus 7 visible gives 17 >
		// 16, so the next page is requested. loadNextPage ignores the many repeated calls while a
		// request is running or all items are loaded.
		if (firstVisibleItem + visibleItemCount > totalItemCount * 0.80)
			loadNextPage();
	}

	private boolean isAllLoaded()
	{
		return allLoaded;
	}

	private void removeFooterIfDone()
	{
		if (isAllLoaded()  &&  (listView.getFooterViewsCount() > 0))
			listView.removeFooterView(footerView);
	}

	private void loadNextPage()
	{
		if (isAllLoaded()  ||  loadingMore)
			return;
		
		loadingMore = true;
		
		Request request  = createRequest();
		request.putParam("page", String.valueOf(page));
		sendRequest(request);
	}

	public Object getItemAt(int position){
		// Throws for an index outside the list, unlike the subclasses' overrides.
		return getArticles().get(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	public void scrollToPosition(int index)
	{
		listView.setSelection(index);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Only a host that implements the listener is kept; any other host gets no callbacks.
		if (context instanceof ArticleListListener)
			listener = (ArticleListListener) context;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Reapplied on resume because a restored allLoaded state needs the newly created footer
		// removed and, for an empty list, the empty view shown.
		removeFooterIfDone();

		if (isAllLoaded()  &&  (getArticles() != null)  &&  (getArticles().size() == 0))
			emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (getUserVisibleHint())
		{
			outState.putBoolean("isAllLoaded", allLoaded);
			outState.putBoolean("loadingMore", loadingMore);
			outState.putInt("totalArticlesCount", totalCount);
			outState.putInt("page", page);
		}
	}
}
