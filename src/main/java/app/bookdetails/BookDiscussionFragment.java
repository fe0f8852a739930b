/*
 * Shows a book's discussion list, paging rows in from the server as the user scrolls, with a
 * header for writing a new entry and a footer for load-more and error states. onScroll calls
 * loadNextPage, whose request is tagged by its timeout value. onResponse routes matching responses
 * to LoadDiscussionCallback, which appends rows, advances page and decides allLoaded. The
 * allLoaded and loadingMore flags gate every further request. After the write screen returns,
 * resetDiscussions clears the list so paging restarts from page 0, and paging state and rows are
 * kept across recreation through the instance state bundle.
 */
package app.bookdetails;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.DiscussionItem;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.DiscussionInfo;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;

import java.util.ArrayList;

import app.adapters.DiscussionAdapter;

public class BookDiscussionFragment extends BaseFragment
  implements AbsListView.OnScrollListener, DiscussionAdapter.DiscussionListener {

  private static final String DISCUSSION_URL = AppUrls.apiBaseUrl +
          "/BookItems/GetDiscussion/{book_id}";

  private ListView listView;
  private DiscussionAdapter adapter;
  private View headerView;
  private View footerView;
  /**
   * Shared by the adapter and the response handler; it is filled and emptied in place, and is
   * replaced only by restoreState, which runs before the adapter is built.
   */
  private ArrayList discussions = new ArrayList();
  private View loadingView;
  private View contentView;
  private EditText newDiscussionInput;
  /**
   * Only read here: when restored as true, the header opens in its loading state instead of its
   * input state.
   */
  private boolean myDiscussionRequested;
  /**
   * Set once the row count reaches the server total, and blocks loadNextPage until
   * resetDiscussions clears it.
   */
  private boolean allLoaded = false;
  /**
   * True from the moment a page request is sent until its rows are handled or the user taps try
   * again, so scrolling cannot send overlapping requests.
   */
  private boolean loadingMore;
  private int totalCount;

  private int page = 0;

  private void findListView() {
    listView = (ListView) findContentView(R.id.list);
  }

  private void showContentView() {
    if (loadingView == null || contentView == null) {
      return;
    }
    if (!isLoadingVisible()) {
      return;
    }
    loadingView.setVisibility(View.INVISIBLE);
    contentView.setVisibility(View.VISIBLE);
  }

  private void showLoadingView() {
    if (loadingView == null || contentView == null) {
      return;
    }
    if (!isContentVisible()) {
      return;
    }
    loadingView.setVisibility(View.VISIBLE);
    contentView.setVisibility(View.INVISIBLE);
  }

  /**
   * Header and footer are added before setAdapter, and the adapter is built over the discussions
   * list that onCreateContent restored just before this call.
   */
  private void setupList() {
    adapter = new DiscussionAdapter(getActivityInstance(), discussions);
    adapter.setListener(this);

    headerView = createHeaderView();
    listView.addHeaderView(headerView);

    footerView = createFooterView();
    listView.addFooterView(footerView);

    listView.setAdapter(adapter);
    listView.setOnScrollListener(this);
  }

  private boolean isContentVisible() {
    return contentView.getVisibility() == View.VISIBLE;
  }

  private boolean isLoadingVisible() {
    return loadingView.getVisibility() == View.VISIBLE;
  }

  /**
   * Returns early while a request is in flight or all rows are loaded; otherwise it marks loading
   * before sending, so a second scroll event that arrives before the response is ignored.
   */
  private void loadNextPage() {
    if (allLoaded || loadingMore) {
      return;
    }
    else {
      loadingMore = true;
    }

    String params = DISCUSSION_URL.replace("{book_id}", String.valueOf(getBook().getId()));
    Request request = new Request(params);
    request.setTimeout(1002);
    request.setMethod(1);
    request.putParam("page", String.valueOf(page));
    request.setCacheable(true);

    sendRequest(request);
  }

  private View createFooterView() {
    View view = getLayoutInflater().inflate(R.layout.list_item_loading, null);
    TextView reloadTv = (TextView) view.findViewById(R.id.footer_text);
    reloadTv.setText(R.string.load_more);
    return view;
  }

  /**
   * Also captures loadingView and contentView, so showContentView and showLoadingView do nothing
   * until this has run.
   */
  private View createHeaderView() {
    View view = getLayoutInflater().inflate(R.layout.list_header_write_discussion, null);

    loadingView = view.findViewById(R.id.loading_view);
    contentView = view.findViewById(R.id.content_view);

    newDiscussionInput = (EditText) view.findViewById(R.id.new_discussion_input);
    newDiscussionInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both branches use request code 1003, which onActivityResult answers by resetting the
        // list; a logged-out user passes through the login dialog first, carrying the intent for
        // the write screen.
        if (getApp().isLoggedIn()) {
          MyDiscussionActivity.startForBook(BookDiscussionFragment.this, getBook(),
                  1003);
        }
        else {
          LoginDialogActivity.launchWithIntentForResult(getActivityInstance(),
                  MyDiscussionActivity.createBookIntent(BookDiscussionFragment.this, getBook()),
                  1003);
        }
      }
    });

    if (!myDiscussionRequested) {
      newDiscussionInput.setText("");
      showContentView();
    }
    else {
      showLoadingView();
    }

    return view;
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);

    restoreState(savedInstanceState);

    setContentLayout(R.layout.common_empty_list);

    findListView();
    setupList();
  }

  @Override
  public boolean isListAtTop() {
    return HeaderScrollView.isViewScrolledToTop(listView);
  }

  @Override
  public void onUserClick(User user) {
    UserActivity.startUserProfile(getActivityInstance(), user);
  }

  /**
   * A null bundle means a fresh start and keeps the field defaults; the keys must match those
   * written in onSaveInstanceState.
   */
  private void restoreState(Bundle inState) {
    if (inState != null) {
      allLoaded = inState.getBoolean("allDiscussionLoaded");
      loadingMore = inState.getBoolean("loadingMore");
      discussions = inState.getParcelableArrayList("discussions");
      totalCount = inState.getInt("totalDiscussionCount");
      page = inState.getInt("page");
      myDiscussionRequested = inState.getBoolean("myDiscussionItemRequested");
    }
  }

  @Override
  public void onResponse(Response response) {
    // Only responses whose request carries the timeout value 1002, set in loadNextPage, are
    // handled; all others are ignored.
    if (response.getRequest().getTimeout() == 1002) {
      new LoadDiscussionCallback(response).process();
    }
  }

  /**
   * Shows the load-more footer while pages remain and hides it with GONE once allLoaded is set,
   * touching it only when it is attached to the list.
   */
  public void updateFooterVisibility() {
    if (!allLoaded) {
      if (listView.getFooterViewsCount() > 0) {
        footerView.setVisibility(View.VISIBLE);
      }
    }
    else {
      if (listView.getFooterViewsCount() > 0) {
        footerView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Resets on request code 1003 whatever the result code, so the list is refetched even when the
    // write screen was cancelled.
    if (requestCode == 1003) {
      resetDiscussions();
    }
  }

  /**
   * Empties the shared list in place and restarts at page 0 with allLoaded cleared, so the next
   * scroll past the threshold asks for the first page again.
   */
  private void resetDiscussions() {
    discussions.removeAll(discussions);
    page = 0;
    allLoaded = false;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateFooterVisibility();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean("allDiscussionLoaded", allLoaded);
    outState.putBoolean("loadingMore", loadingMore);
    outState.putParcelableArrayList("discussions", discussions);
    outState.putInt("totalDiscussionCount", totalCount);
    outState.putInt("page", page);
    outState.putBoolean("myDiscussionItemRequested", myDiscussionRequested);
  }

  /**
   * totalItemCount includes the header and footer views. Example: with 20 in total, first visible
   * 10 and 7 visible, 17 > 16 so a page is requested. With an empty list, header and footer alone
   * give 2 > 1.6, and nothing else here calls loadNextPage.
   */
  @Override
  public void onScroll(
          AbsListView view,
          int firstVisibleItem,
          int visibleItemCount,
          int totalItemCount
  ) {
    // Load the next page once the visible part passes 80% of the list
    if ((firstVisibleItem + visibleItemCount) > (totalItemCount * 0.8)) {
      loadNextPage();
    }
  }

  @Override
  public void onScrollStateChanged(
          AbsListView view,
          int scrollState
  ) {

  }

  @Override
  public void onItemPrimaryAction(DiscussionItem item) {
    UserReportDialog.Companion.startForDiscussion(requireActivity(), item);
  }

  @Override
  public boolean canShowActions(DiscussionItem item) {
    return false;
  }

  @Override
  public void onItemSecondaryAction(DiscussionItem item) {
    UserBlockDialog.Companion.startForDiscussion(requireActivity(), item);
  }

  /**
   * Handles one page response. handleResponse merges rows and clears loadingMore, while each
   * failure callback shows a footer banner and leaves loadingMore set until its try-again button
   * is tapped.
   */
  private class LoadDiscussionCallback extends BaseResponseHandler {

    public LoadDiscussionCallback(Response response) {
      super(response);
    }

    /**
     * The try-again button only hides the banner and clears loadingMore; the page is requested
     * again by the next scroll that passes the threshold.
     */
    private void showErrorBanner() {
      View view = footerView.findViewById(R.id.error_banner);
      view.setVisibility(View.VISIBLE);
      view.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          footerView.findViewById(R.id.error_banner).setVisibility(View.GONE);
          loadingMore = false;
        }
      });
    }

    @Override
    protected void onRetry() {
      super.onRetry();
      View view = footerView.findViewById(R.id.load_retry_layout);
      view.setVisibility(View.VISIBLE);
      view.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          footerView.findViewById(R.id.load_retry_layout).setVisibility(View.GONE);
          loadingMore = false;
        }
      });
    }

    @Override
    protected void onSuccess2() {
      super.onSuccess2();
      showErrorBanner();
    }

    @Override
    protected void onPartialSuccess() {
      super.onPartialSuccess();
      showErrorBanner();
    }

    @Override
    protected void handleResponse(ResponseObject obj) {
      DiscussionInfo discussionInfo = (DiscussionInfo) obj.getInfo();
      totalCount = discussionInfo.getData().getTotalDiscussionCount();

      ArrayList<DiscussionItem> items = obj.getDiscussion();
      // A null item list adds nothing, but page still advances and allLoaded can still be set, for
      // example when 10 rows are held against a total of 10.
      if (items != null) {
        discussions.addAll(items);
      }

      // All pages count as loaded once the count reaches the server total. Duplicate or extra rows
      // that push the size past the total still set the flag.
      allLoaded = discussions.size() >= totalCount;
      // Example: a total of 25 in pages of 10. After page 0 the size is 10, allLoaded is false and
      // page becomes 1; after page 2 the size is 25 and allLoaded is true.
      page++;

      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }

      updateFooterVisibility();

      loadingMore = false;

      showContentView();
    }
  }
}
