/*
 * Dialog that lets the user pick a tag in one language and returns it to the caller. On creation
 * it resolves the language and builds the views. It asks the server once for a general tag list
 * and shows those tags while the input has fewer than two characters. Typing two or more
 * characters schedules a search through a Handler after a 450 ms pause, and the IME search key
 * sends one at once. Responses are told apart by their request timeout value and passed to one of
 * two handler classes. Those handlers fill suggestedTags or searchResults, and updateResults
 * redraws the list from them; tapping a tag returns it.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.Tag;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchTagDialogActivity extends DialogActivity {

    private static final String SEARCH_URL = AppUrls.apiBaseUrl + "/Tag/Search/";
    private static final String SUGGESTED_URL = AppUrls.apiBaseUrl + "/Tag/Search/";

    private EditText searchInput;
    private View progressView;
    private Language language;
    private ViewGroup tagContainer;
    private View emptyView;
    /**
     * Guards setupUi so the general tag request goes out once per instance. It is not saved in
     * onSaveInstanceState, so a recreated activity requests again.
     */
    private boolean suggestedRequested;
    /**
     * suggestedTags stays null until its response arrives and is then replaced as a whole.
     * searchResults is cleared and refilled in place, so it is never null.
     */
    private ArrayList suggestedTags;
    private ArrayList searchResults = new ArrayList();


    /**
     * Inflated against tagContainer with attachToRoot false, so the container's layout params
     * apply while addTagViews does the actual adding.
     */
    private View createTagView(final Tag tag) {
        View view = getLayoutInflater().inflate(R.layout.list_item_tag_horizontal, tagContainer, false);
        ((TextView)view.findViewById(R.id.txt_tag_name)).setText(tag.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnTag(tag);
            }
        });
        return view;
    }

    private void addTagViews(ArrayList tags) {
        Iterator iter = tags.iterator();
        while (iter.hasNext()) {
            Tag tag = (Tag)iter.next();
            View tagView = createTagView(tag);
            tagContainer.addView(tagView);
        }
    }

    /**
     * Shows the button bar with a Close negative button. Finishing from there sets no result, so
     * the caller receives RESULT_CANCELED.
     */
    private void showErrorState() {
        showButtonBar();
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.close);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        searchInput = (EditText)findViewById(R.id.edt_search);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            public boolean onEditorAction(android.widget.TextView tv, int actionId, KeyEvent event) {
                // The IME search key sends at once and skips the 450 ms delay. Returning true
                // consumes the action; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    sendSearchRequest();
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchInput.focus();
        progressView = findViewById(R.id.loading_view_2);
        tagContainer = (ViewGroup)findViewById(R.id.linear_tags);
        emptyView = findViewById(R.id.no_tags_view);
    }

    private void updateResults() {
        // Cleared first so that repeated redraws do not stack duplicate tag views.
        tagContainer.removeAllViews();
        // At least 2 typed characters (the length that is searched) show the search results.
        // Shorter input falls back to the suggested tags when there are any.
        if (searchInput.getText().toString().length() >= 2) {
            // emptyView is left as it is on this branch and keeps its last visibility.
            addTagViews(searchResults);
        } else if (this.suggestedTags != null && this.suggestedTags.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            addTagViews(this.suggestedTags);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void sendSearchRequest() {
        Request request = new Request(SEARCH_URL);
        // 1300 is the marker onResponseDone uses to route this response to SearchTagTask, so the
        // two values must change together. The name sent is the input text at send time.
        request.setTimeout(1300);
        request.setMethod(1);
        request.putParam("lang", language.getServerParamValue());
        request.putParam("name", searchInput.getText().toString());
        makeRequest(request);
        // Shown after the request is queued, and hidden again in SearchTagTask.onFinished.
        progressView.setVisibility(View.VISIBLE);
    }

    private void requestSuggestedTags() {
        Request request = new Request(SUGGESTED_URL);
        // 1400 routes the response to SuggestedTagsTask. Only the language is sent, with no name.
        request.setTimeout(1400);
        request.setMethod(1);
        request.putParam("lang", language.getServerParamValue());
        makeRequest(request);
    }

    /**
     * Saved state wins over intent extras. With no "language" key in either, it falls back to the
     * user's default language. valueOf throws for a name that is not a Language constant.
     */
    private void restoreLanguage(Bundle savedInstanceState) {
        Bundle bundle = null;
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
        } else {
            bundle = savedInstanceState;
        }
        if (bundle != null && bundle.containsKey("language")) {
            language = Language.valueOf(bundle.getString("language"));
        } else {
            language = Language.getUserLangDefault(getContext());
        }
    }

    private void returnTag(Tag tag) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * initViews must follow setContentView because it looks the views up. The request needs the
     * language, which onCreate sets before calling this.
     */
    private void setupUi() {
        setContentView(R.layout.dialog_search_tag);
        initViews();
        if (!suggestedRequested) {
            requestSuggestedTags();
            suggestedRequested = true;
        }
        updateResults();
    }

    public static void start(Activity parent, Language type, int requestCode) {
        Intent intent = new Intent(parent, SearchTagDialogActivity.class);
        intent.putExtra("language", type.name());
        parent.startActivityForResult(intent, requestCode);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so sendSearchRequest touches views safely.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_QUERY_CHANGED) {
                sendSearchRequest();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: input "ab" removes any pending search and posts a new one in 450 ms. Typing
            // "abc" within that window removes it again and reposts, so one request goes out after
            // the pause. Deleting back to "a" clears the results, redraws with the general tags
            // and drops any pending search.
            if (s.length() < 2) {
                searchResults.clear();
                updateResults();
                handler.removeMessages(SEARCH_QUERY_CHANGED);
                if (s.length() == 0) {
                    handler.removeMessages(SEARCH_QUERY_CHANGED);
                    handler.sendMessageDelayed(handler.obtainMessage(SHOW_ALL, null), SEARCH_DELAY);
                }
            } else {
                handler.removeMessages(SEARCH_QUERY_CHANGED);
                String query = s.toString();
                handler.sendMessageDelayed(handler.obtainMessage(SEARCH_QUERY_CHANGED, query), SEARCH_DELAY);
            }
        }
    };

    /**
     * onResponse replaces the stored results; onFinished then hides the progress view and redraws
     * from whatever searchResults holds.
     */
    private class SearchTagTask extends SimpleActivity.ResponseHandler {
        public SearchTagTask(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            progressView.setVisibility(View.GONE);
            updateResults();
        }

        @Override
        protected void onResponse(ResponseObject data) {
            searchResults.clear();
            searchResults.addAll(data.getTags());
        }
    }

    private class SuggestedTagsTask extends SimpleActivity.ResponseHandler {
        public SuggestedTagsTask(Response response) {
            super(response);
        }

        /**
         * Redraws right away, so the general tags appear as soon as they arrive if the input is
         * still under two characters.
         */
        @Override
        protected void onResponse(ResponseObject data) {
            suggestedTags = data.getTags();
            updateResults();
        }
    }

    @Override
    public void onResponseDone(Response response) {

        // The timeout value is the only key here; a response with any other timeout is ignored.
        if (response.getRequest().getTimeout() == 1300) {
            new SearchTagTask(response).process();
        } else if (response.getRequest().getTimeout() == 1400) {
            new SuggestedTagsTask(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        compactLayout = true;
        super.onCreate(savedInstanceState);
        // The language must be restored before setupUi, which sends it in the first request.
        setDialogSize(true);
        restoreLanguage(savedInstanceState);
        setupUi();
        showErrorState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when set; without it restoreLanguage falls back to the user default.
        if (this.language != null) {
            outState.putString("language", this.language.name());
        }
    }

    private static final int SEARCH_QUERY_CHANGED = 100;
    private static final int SHOW_ALL = 102;
    /**
     * Delay in milliseconds between the last keystroke and the search request.
     */
    private static final int SEARCH_DELAY = 450;
}
