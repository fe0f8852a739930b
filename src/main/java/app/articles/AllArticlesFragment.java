/*
 * Article list that asks the GetArticles endpoint for every article with no type filter; paging,
 * parsing, state saving and display all come from ArticleListFragment.
 */
package app.articles;

import app.api.AppUrls;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;

public class AllArticlesFragment extends ArticleListFragment
{
	private final static String articlesUrl = AppUrls.apiBaseUrl + "/Article/GetArticles";

	@Override
	protected Request buildRequest()
	{
		return new Request(articlesUrl);
	}

	@Override
	public void onResponse(Response response)
	{
		super.onResponse(response);
	}
}
