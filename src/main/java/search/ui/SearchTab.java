/*
 * Lists the search result tabs, each with a title, an enabled flag, its fragment class, a
 * preference key and the results ShowTab it matches. Static helpers count each tab's items in a
 * SearchResults and pick out the enabled tabs that have any, so tab positions shift with the
 * results. Fragments are created by reflection from the tab's class.
 */
package search.ui;

import com.lanrodex.R;
import com.lanrodex.entities.SearchResults;
import com.lanrodex.entities.SearchResults.ShowTab;

import java.util.ArrayList;

public enum SearchTab {
  books(R.string.books, true, BookResultsFragment.class, "is_books", ShowTab.Books),
  authors(R.string.authors, true, AuthorsSearchResultsFragment.class, "is_authors",
      ShowTab.Authors),
  users(R.string.users, true, UserResultsFragment.class, "is_users",
      ShowTab.Users),
  /**
   * Publishers is disabled and matches no named ShowTab, so it never appears among the non-empty
   * tabs.
   */
  publishers(R.string.publishers, false, PublisherResultsFragment.class,
      "is_publishers", null);

  private int titleRes;
  private boolean enabled;
  private Class<? extends SearchResultsFragment> fragmentClass;
  private String prefKey;
  private ShowTab showTab;

  SearchTab(int title, boolean enabled, Class<? extends SearchResultsFragment> fragmentClass,
      String prefKey, ShowTab showTab) {
    this.titleRes = title;
    this.enabled = enabled;
    this.fragmentClass = fragmentClass;
    this.prefKey = prefKey;
    this.showTab = showTab;
  }

  /**
   * Returns the first tab whose ShowTab equals the response's; a null ShowTab matches publishers,
   * and no match returns null.
   */
  public static SearchTab fromResults(SearchResults response) {
    for (SearchTab tab : SearchTab.values()) {
      if (tab.showTab == response.getShowTab()) {
        return tab;
      }
    }
    return null;
  }

  /**
   * A null response or a null list counts as zero items.
   */
  public static int countItems(SearchResults response, SearchTab tab) {
    if (response == null) { return 0; }

    switch (tab) {
      case books:
        return response.getBooks()!=null ? response.getBooks().size() : 0;
      case authors:
        return response.getAuthors()!=null ? response.getAuthors().size() : 0;
      case users:
        return response.getUsers()!=null ? response.getUsers().size() : 0;
      case publishers:
        return response.getPublishers()!=null ? response.getPublishers().size() : 0;
    }
    return 0;
  }

  /**
   * Example: results with 0 books, 3 authors and 5 users give [authors, users], so index 1 is
   * users; an index past the end throws IndexOutOfBoundsException.
   */
  public static SearchTab getTabAt(SearchResults results, int index) {
    return getNonEmptyTabs(results).get(index);
  }

  public static ArrayList<SearchTab> getNonEmptyTabs(SearchResults results) {
    ArrayList<SearchTab> tabs = new ArrayList<>();
    if (results == null) { return tabs; }

    for (SearchTab tab : SearchTab.values()) {
      if (tab.enabled && SearchTab.countItems(results, tab) > 0) {
        tabs.add(tab);
      }
    }
    return tabs;
  }

  public String getPrefKey() { return prefKey; }

  /**
   * Uses the class's public no-argument constructor; on a reflection failure it prints the trace
   * and returns null.
   */
  public SearchResultsFragment createFragment(SearchResults results) {
    try {
      return fragmentClass.newInstance();

    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  public int getTitleRes() { return titleRes; }

}
