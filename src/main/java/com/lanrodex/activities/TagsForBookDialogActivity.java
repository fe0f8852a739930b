/*
 * Shows a book's details and current tags in a dialog and lets a logged-in user search tag
 * suggestions and add tags. The book comes from saved state or from the intent extras. Typing runs
 * through a TextWatcher that debounces searches via a Handler. Search and add requests are told
 * apart in onResponseDone by their timeout values, 1300 and 1400. An added tag is appended to the
 * book's tag list, the tags are redrawn and the result is set to RESULT_OK. Every resume checks
 * login state to show either the login prompt or the content, and returning from login request 124
 * rebuilds the content.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.files.AppUtils;
import app.storage.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Tag;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class TagsForBookDialogActivity extends DialogActivity {
    private static final String whisperUrl = AppUrls.apiBaseUrl + "/Tag/Whisper/";
    /**
     * The book id is appended directly to this path when adding a tag.
     */
    private static final String addTagUrl = AppUrls.apiBaseUrl + "/Tag/AddTag/";

    private Book book;

    /**
     * Holds Tag objects; it is filled only by SuggestionsResponseHandler and emptied on short
     * input or after a tag is added.
     */
    private ArrayList suggestedTags = new ArrayList();
    /**
     * Read only from the intent extras and not from saved state, so after recreation it stays
     * false.
     */
    private boolean openKeyboard;

    private EditText tagInput;
    private ViewGroup suggestionsContainer;
    private ViewGroup bookTagsContainer;
    private View progressView;
    private View loginPrompt;
    private View contentView;

    /**
     * Input shorter than 2 characters empties the suggestions and cancels any pending search.
     * Longer input replaces the pending search with one due in 450 ms, so typing "fa" and then
     * "fan" within that window sends a single request.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() < 2) {
                suggestedTags.clear();
                refreshSuggestions();
                searchHandler.removeMessages(100);

                if (s.length() == 0) {
                    searchHandler.removeMessages(100);
                    searchHandler.sendMessageDelayed(searchHandler.obtainMessage(102, null),
                            450);
                }
            } else {
                searchHandler.removeMessages(100);
                searchHandler.sendMessageDelayed(searchHandler.obtainMessage(100, s.toString()),
                        450);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only message 100 triggers a request, and the request reads the input's text at send time
     * rather than the message's object.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                requestTagSuggestions();
            }
        }
    };

    /**
     * The book travels as a Parcelable extra; the caller sees RESULT_OK once at least one tag was
     * added.
     */
    public static void startFor(Activity parent, Book book, boolean openKeyboard, int requestCode) {
        Intent intent = new Intent(parent, TagsForBookDialogActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("openKeyboard", openKeyboard);
        parent.startActivityForResult(intent, requestCode);
    }

    /**
     * Timeout 1400 marks this request for AddTagResponseHandler. Clearing the input fires the
     * watcher with length 0, which cancels any pending search.
     */
    private void addTag(String name) {
        showLoading();
        Request request = new Request(addTagUrl + book.getId());
        request.setTimeout(1400);
        request.setMethod(1);
        request.putParam("name", name);
        makeRequest(request);

        tagInput.setText("");
        suggestedTags.clear();
        refreshSuggestions();
    }

    /**
     * Tapping a suggestion adds it by name without the three-character check applied to the add
     * button.
     */
    private View createSuggestionView(final Tag tag) {
        View itemView = getLayoutInflater().inflate(R.layout.tag_suggestion_layout,
                suggestionsContainer, false);

        TextView tagName = (TextView) itemView.findViewById(R.id.tagName);
        tagName.setText(tag.getName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag(tag.getName());
            }
        });

        return itemView;
    }

    /**
     * Tapping one of the book's tags opens the list of books carrying that tag.
     */
    private View createBookTagView(final Tag tag) {
        View v = getLayoutInflater().inflate(R.layout.book_tag_item_layout,
                bookTagsContainer, false);

        TextView tagName = (TextView) v.findViewById(R.id.tagName);
        tagName.setText(tag.getName());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BooksByTagActivity.start(TagsForBookDialogActivity.this, tag);
            }
        });
        return v;
    }

    /**
     * Appends without clearing, so callers go through refreshSuggestions, which empties the
     * container first.
     */
    private void renderSuggestions() {
        for (Tag tag : (ArrayList<Tag>) suggestedTags) {
            View v = createSuggestionView(tag);
            suggestionsContainer.addView(v);
        }
    }

    /**
     * Clears and rebuilds the whole tag list from book.getTags(), so after an add it shows every
     * tag once.
     */
    private void renderBookTags() {
        bookTagsContainer.removeAllViews();
        for (Tag tag : book.getTags()) {
            View v = createBookTagView(tag);
            bookTagsContainer.addView(v);
        }
    }

    /**
     * The language icon is shown only when the book's language is not the user's language.
     */
    private void bindBookInfo() {
        ImageView langIcon = (ImageView) findViewById(R.id.languageIcon);
        if (book.getLanguage().isUserLang(getContext())) {
            langIcon.setVisibility(View.GONE);
        } else {
            langIcon.setVisibility(View.VISIBLE);
            langIcon.setImageResource(book.getLanguage().getImageSmall());
        }

        ImageView cover = (ImageView) findViewById(R.id.cover);
        TextView bookTitle = (TextView) findViewById(R.id.title);
        TextView author = (TextView) findViewById(R.id.author);
        TextView ratingPercent = (TextView) findViewById(R.id.ratingPercent);
        String url = AppUtils.bookCoverUrl(book);
        ImageLoader.loadImage(url, cover);

        bookTitle.setText(book.getName());
        author.setText(book.getAuthorsAsString());
        ratingPercent.setText(book.getRatingWithPercentSign());
    }

    /**
     * Must run after setContentView, since every view is looked up in the current layout.
     */
    private void initViews() {
        bookTagsContainer = (ViewGroup) findViewById(R.id.bookTags);
        contentView = findViewById(R.id.content);
        tagInput = (EditText) findViewById(R.id.tagInput);
        tagInput.addTextChangedListener(searchWatcher);

        tagInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // The search key sends a request at once, without the 450 ms delay; a search still
                // pending in the handler is not cancelled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestTagSuggestions();
                    return true;
                }
                return false;
            }
        });

        if (openKeyboard) {
            tagInput.focus();
        }

        progressView = findViewById(R.id.progressInd);

        suggestionsContainer = (ViewGroup) findViewById(R.id.suggestions);
        loginPrompt = findViewById(R.id.loginPrompt);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 124 is what onActivityResult checks before rebuilding the content.
                LoginDialogActivity.launchForResult(TagsForBookDialogActivity.this, 124);
            }
        });

        findViewById(R.id.btnAddTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names shorter than 3 characters show an error and send nothing.
                if (tagInput.getText().toString().length() < 3) {
                    showErrorDialog(R.string.error_dialog_title, R.string.error_tag_short);
                    return;
                }
                addTag(tagInput.getText().toString());
            }
        });
    }

    private void refreshSuggestions() {
        suggestionsContainer.removeAllViews();
        renderSuggestions();
    }

    /**
     * Sends the book id and the current input; the progress view stays visible until
     * SuggestionsResponseHandler.onFinish hides it.
     */
    private void requestTagSuggestions() {
        Request request = new Request(whisperUrl);
        request.setTimeout(1300);
        request.setMethod(1);
        request.putParam("book", String.valueOf(book.getId()));
        request.putParam("name", tagInput.getText().toString());
        makeRequest(request);

        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseDone(Response response) {
        // Replies with any other timeout value are ignored.
        if (response.getRequest().getTimeout() == 1300) {
            new SuggestionsResponseHandler(response).handle();
        } else if (response.getRequest().getTimeout() == 1400) {
            new AddTagResponseHandler(response).handle();
        }
    }

    /**
     * Saved state wins when present; otherwise the intent extras supply both the book and
     * openKeyboard.
     */
    private void restoreBook(Bundle bundle) {
        if (bundle == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                openKeyboard = bundle.getBoolean("openKeyboard");
            } else {
                bundle = null;
            }
        }

        book = bundle.getParcelable("book");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        compactLayout = true;

        super.onCreate(savedInstanceState);

        restoreBook(savedInstanceState);

        setupContent();
    }

    /**
     * Runs on create and again after returning from login, replacing the layout and rebinding all
     * listeners and book data.
     */
    private void setupContent() {
        setContentView(R.layout.tags_for_book_dialog_layout);

        initViews();

        bindBookInfo();

        renderBookTags();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so after logging in the content appears even before
        // setupContent runs.
        if (getApp().isLoggedIn()) {
            loginPrompt.setVisibility(View.GONE);
            suggestionsContainer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            loginPrompt.setVisibility(View.VISIBLE);
            suggestionsContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the login dialog, including a cancel, rebuilds the content.
        if (requestCode == 124) {
            setupContent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("book", book);
    }

    private class AddTagResponseHandler extends SimpleActivity.ResponseHandler {
        public AddTagResponseHandler(Response response) {
            super(response);
        }

        /**
         * Hides the loading that addTag showed, whatever the outcome.
         */
        @Override
        protected void onFinish() {
            super.onFinish();
            hideLoading();

        }

        @Override
        protected void onAuthError() {
            super.onAuthError();
            showErrorDialog(R.string.error_dialog_title, R.string.error_authentication);
        }

        @Override
        protected void onError() {
            super.onError();
            showErrorDialog(R.string.error_dialog_title, R.string.error_generic);
        }

        @Override
        protected void onResultError() {
            super.onResultError();
            Log.d("TagsForBookDialog", "onResultError: info status=" + String.valueOf(getResult().getStatus()));
            // Three specific statuses each map to their own message; any other status shows the
            // generic error.
            switch (getResult().getStatus()) {
                case -10004:
                    showErrorDialog(R.string.error_dialog_title, R.string.error_tag_limit);
                    break;
                case 10006:
                    showErrorDialog(R.string.error_dialog_title, R.string.error_book_nf);
                    break;
                case 10005:
                    showErrorDialog(R.string.error_dialog_title, R.string.error_tag_short);
                    break;
                default:
                    showErrorDialog(R.string.error_dialog_title, R.string.error_generic);
                    break;
            }
        }

        /**
         * The dialog stays open after a successful add; the result is set so the caller learns
         * that the book's tags changed.
         */
        @Override
        protected void onResponse(ResponseObject parsedObject) {
            Tag tag = parsedObject.getTag();
            book.getTags().add(tag);
            renderBookTags();
            setResult(RESULT_OK);
        }
    }

    private class SuggestionsResponseHandler extends SimpleActivity.ResponseHandler {
        public SuggestionsResponseHandler(Response response) {
            super(response);
        }

        /**
         * Redraws on every outcome, so a failed search shows the previous suggestions again.
         */
        @Override
        protected void onFinish() {
            super.onFinish();
            progressView.setVisibility(View.GONE);
            refreshSuggestions();
        }

        @Override
        protected void onAuthError() {
            super.onAuthError();
        }

        /**
         * Replaces rather than appends, so each reply shows only the latest matches.
         */
        @Override
        protected void onResponse(ResponseObject parsedObject) {
            suggestedTags.clear();
            suggestedTags.addAll(parsedObject.getTags());
        }
    }
}
