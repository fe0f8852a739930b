/*
 * Base class for the search result tabs: it builds the list view from the adapter a subclass
 * supplies, routes item clicks to onItemSelected, and hides the keyboard when scrolling starts or
 * stops. Results come from the host activity through SearchResultsCallback, so onAttach must run
 * before the list is built. Native ads load one after another from attach time, and each arriving
 * ad is kept and shown until two are held. onDestroy releases them all.
 */
package search.ui;

import app.api.AdLoader;
import app.api.ScaffoldFragment;
import app.storage.RecentHistory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.SearchActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.entities.SearchResults;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class SearchResultsFragment extends ScaffoldFragment
    implements AbsListView.OnScrollListener, NativeAdProvider {

  protected SearchResultsCallback host;
  protected ListView listView;
  protected BaseImageAdapter adapter;
  /**
   * Holds NativeAd objects; getNativeAds hands out this same list, so callers see ads as they
   * arrive.
   */
  private ArrayList nativeAds = new ArrayList();
  /**
   * Set in onDestroy so ads still loading afterwards are destroyed on arrival.
   */
  private boolean destroyed;

  public interface SearchResultsCallback {
    SearchResults getSearchResults();
    SparseArray getBooklistsById();
  }

  public abstract BaseImageAdapter createAdapter();

  /**
   * Requires the content layout to be set, because both views are looked up inside it.
   */
  private void initList() {
    View emptyView = findViewInContent(R.id.list_search_progress);
    listView = (ListView) findViewInContent(R.id.search_results_list);
    listView.setEmptyView(emptyView);

    adapter = createAdapter();
    listView.setAdapter(adapter);
    listView.setOnScrollListener(this);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSelected(position);
      }
    });
  }

  /**
   * Each kept ad triggers the next load while fewer than two are held, so loading stops after the
   * second.
   */
  private void onNativeAdLoaded(Activity activity, NativeAd nativeAd) {
    // An ad arriving after the fragment or activity is gone, or while the activity is being
    // recreated, is destroyed instead of kept.
    if (!destroyed && !activity.isDestroyed() && !activity.isFinishing()
        && !activity.isChangingConfigurations()) {
      nativeAds.add(nativeAd);
      if (adapter!=null) {
        adapter.notifyDataSetChanged();
      }

      // keep loading until two ads are available
      if (nativeAds.size() < 2) loadNativeAd(activity);

    } else {
      nativeAd.destroy();
    }
  }

  private void loadNativeAd(Activity activity) {
    String admobId = "ca-app-pub-0000000000000000/0000000000";
    AdLoader.INSTANCE.loadNativeAd(activity, admobId,
        (nativeAd) -> onNativeAdLoaded(activity, nativeAd));
  }

  /**
   * The layout must be set before initList, which looks views up in it.
   */
  @Override public void markViewCreated(Bundle sis) {
    super.markViewCreated(sis);
    setContentLayout(R.layout.fragment_search_results);
    initList();
  }

  /**
   * Throws a NullPointerException if the host is not yet attached.
   */
  protected SearchResults getSearchResults() {
    return host.getSearchResults();
  }

  public void refreshAdapter() {
    if (adapter!=null) { adapter.notifyDataSetChanged(); }
  }

  public void onItemSelected(int index) { }

  protected void trackBook(Book book) { RecentHistory.addRecentlyViewed(book); }

  @Override public void onResponse(Response r) { }

  @Override public List getNativeAds() { return nativeAds; }

  /**
   * The host must implement SearchResultsCallback; getSearchResults and getBooklistsById rely on
   * it.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof SearchResultsCallback) {
      host = (SearchResultsCallback) context;
    } else {
      throw new IllegalStateException("Activity attaching SearchResultsFragment must implement "
          + "SearchResultsFragmentCallback");
    }

    // The cast means the host must also be a SearchActivity, or attaching throws a
    // ClassCastException.
    loadNativeAd((SearchActivity) context);
  }

  @Override public void onDestroy() {
    // The flag is raised before the ads are destroyed, so a late callback will not add to the
    // list.
    destroyed = true;
    nativeAds.forEach((Consumer<NativeAd>) ad->ad.destroy());
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    // Redraws the rows on return, since the ads or the host's results may have changed while
    // paused.
    if (adapter!=null) { adapter.notifyDataSetChanged(); }
  }

  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) { }

  /**
   * Any change of scroll state, including the start of a fling, closes the soft keyboard.
   */
  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    hideSoftKeyboard();
  }
}
