/*
 * Maps each kind of article list to its fragment class and title string. createFragment builds the
 * class by reflection, so every listed class needs a public no-argument constructor.
 */
package app.articles;

import com.lanrodex.R;

public enum ArticleListType
{
	all(AllArticlesFragment.class, R.string.all_news),
	bookNews(BookNewsFragment.class, R.string.book_news),
	reviews(ReviewsFragment.class, R.string.book_reviews),
	news(NewsFragment.class, R.string.news),
	video(VideosFragment.class, R.string.video),
	externalBlogs(ExternalBlogsFragment.class, R.string.external_blogs);

	private int titleRes;
	private Class fragmentClass;

	ArticleListType(Class fragmentClass, int titleRes)
	{
		this.fragmentClass = fragmentClass;
		this.titleRes = titleRes;
	}

	public BaseListFragment createFragment()
	{
		try
		{
			return (BaseListFragment) fragmentClass.newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		// Returns null when instantiation fails, after printing the stack trace.
		return null;
	}

	public int getTitleRes()
	{
		return titleRes;
	}
}
