/*
 * Provides the base for the debounced name searches. Each edit of the field restarts a 500 ms
 * timer. When the timer fires, it either shows the hint or, from three characters on, sends the
 * subclass's request. onResponse passes each reply to a SearchResponseTask, which passes only the
 * reply to the latest request to applyResults and then clears the searching flag. Subclasses
 * supply the request, the result list and the adapter, and createFor picks a subclass by entity
 * type.
 */
package search;

import app.api.AppUrls;
import app.api.ScaffoldFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SearchFragment extends ScaffoldFragment implements TextWatcher {

  protected static final String SEARCH_URL_PATH = AppUrls.apiBaseUrl + "/Search/FindByName/";

  private EditText searchField;
  private View emptyView;
  private View hintView;
  private View progressView2;
  private ListView listView;
  /**
   * This flag is true from when a request is sent until its reply is handled. It is kept across
   * instance state so that a recreated view can keep showing progress.
   */
  private boolean searching;

  SearchAdapter adapter;
  protected SelectionListener selectionListener;

  /**
   * A new Timer is created on every edit, because a cancelled java.util.Timer throws
   * IllegalStateException when given a new task.
   */
  private Timer searchTimer = new Timer();
  /**
   * Holds the last request sent. SearchResponseTask ignores replies to any other request.
   */
  private Request currentRequest;

  protected abstract SearchAdapter createAdapter();

  protected abstract void applyResults(ResponseObject response);

  protected abstract Request buildRequest(String query);

  protected abstract void onItemClicked(int position);

  protected abstract ArrayList getItems();

  private void initViews() {
    searchField = (EditText)findViewInContent(2131363014);
    searchField.focus();
    searchField.addTextChangedListener(this);
    emptyView = findViewInContent(2131362608);
    hintView = findViewInContent(2131364509);
    progressView2 = findViewInContent(2131363385);
    listView = (ListView)findViewInContent(2131363375);
    adapter = createAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View view, int position, long id) {
        onItemClicked(position);
      }
    });
  }

  /**
   * Hides all four views and then shows exactly one, in this order of priority: the hint below
   * three characters, then progress, then the empty view, then the list. For example, the query
   * "ab" shows the hint even while a search is running.
   */
  private void updateVisibility() {
    emptyView.setVisibility(View.GONE);
    hintView.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);
    progressView2.setVisibility(View.GONE);

    if (getQuery().length() < 3) {
      hintView.setVisibility(View.VISIBLE);
    } else if (searching) {
      progressView2.setVisibility(View.VISIBLE);
    } else if (getItems() == null || getItems().size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      listView.setVisibility(View.VISIBLE);
    }

    if (adapter != null) adapter.notifyDataSetChanged();
  }

  private void startSearch() {
    Request request = buildRequest(getQuery());
    // The same value is checked in onResponse to recognise search replies. If it were changed here
    // but not there, every search reply would be ignored.
    request.setTimeout(615);
    currentRequest = request;
    sendRequest(request);
    // The flag is set before updateVisibility so that the progress view appears at once.
    searching = true;

    updateVisibility();
  }

  private void restoreSearching(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    searching = savedInstanceState.getBoolean("searching");
  }


  @Override
  protected void markViewCreated(Bundle savedInstanceState) {
    super.markViewCreated(savedInstanceState);

    restoreSearching(savedInstanceState);
    // The layout must be set before initViews looks views up in it, and initViews must run before
    // updateVisibility touches those views.
    setContentLayout(2131559382);
    initViews();
    updateVisibility();
  }


  @Override
  public void onResponse(Response response) {
    if (response.getRequest().getTimeout() == 615)
      new SearchResponseTask(response).execute();
  }


  public String getQuery() {
    return searchField.getText().toString();
  }

  public void setSelectionListener(SelectionListener aSelectionListener) {
    selectionListener = aSelectionListener;
  }

  public interface SelectionListener {
    void onItemSelected(Parcelable entity);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  // Waits 500 ms after the last edit before searching or showing the hint.
  @Override
  public void afterTextChanged(Editable s) {

    // Cancelling drops the task left by the previous keystroke, so a search starts only after 500
    // ms pass with no further edit.
    searchTimer.cancel();
    searchTimer = new Timer();
    searchTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // This runs on the timer's own thread, possibly after the fragment has detached. With no
        // activity it returns, and otherwise it moves all view work to the UI thread.
        final Activity activity = getActivity();
        if (activity == null) return;
        if (getQuery().length() < 3) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              updateVisibility();
            }
          });
        } else {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              startSearch();
            }
          });
        }
      }
    }, 500);
  }


  protected abstract class SearchAdapter extends BaseImageAdapter {

    public SearchAdapter(Context context) {
      super(context);
    }

  }


  /**
   * Returns null for any type other than book, author or user.
   */
  public static SearchFragment createFor(BasicEntity.Type type) {
    switch (type) {
      case book: return new BookSearchFragment();
      case author: return new AuthorSearchFragment();
      case user: return new UserSearchFragment();

      default: return null;
    }
  }


  private class SearchResponseTask extends app.api.BaseFragment.BaseResponseHandler {

    private final Request request;

    public SearchResponseTask(Response response) {
      super(response);
      request = response.getRequest();
    }

    @Override
    protected void handleResponse(ResponseObject responseObject) {
      // Drops stale replies. If a newer request was sent after this one, this reply is ignored and
      // searching stays true until the newer reply arrives. When currentRequest is null, every
      // reply is accepted.
      if (currentRequest != null && request != currentRequest) return;

      applyResults(responseObject);

      searching = false;
      updateVisibility();
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean("searching", searching);
  }

  @Override
  public void onDestroyView() {
    // Cancels the pending debounce task and its timer thread before the views are torn down.
    searchTimer.cancel();
    super.onDestroyView();
  }
  

}
