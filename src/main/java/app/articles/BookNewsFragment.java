/*
 * Article list limited to book news. It asks the filtered-articles endpoint with type book_news,
 * and ArticleListFragment adds paging, parsing, state saving and display.
 */
package app.articles;

import app.api.AppUrls;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;

public class BookNewsFragment extends ArticleListFragment
{
	private final static String filteredArticlesUrl = AppUrls.apiBaseUrl + "/Article/GetFilteredArticles";

	@Override
	public void onResponse(Response response)
	{
		super.onResponse(response);
	}

	@Override
	protected Request buildRequest()
	{
		Request request = new Request(filteredArticlesUrl);
		request.putParam("type", "book_news");
		return request;
	}
}
