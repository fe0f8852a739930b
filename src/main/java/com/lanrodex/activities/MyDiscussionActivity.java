/*
 * Lets the user write a discussion entry for a book, an author or a publisher and send it as a
 * single request carrying the HTML-formatted text. The launch intent or a saved bundle supplies
 * the entity, and the entity picks the endpoint. Send goes through sendDiscussion. The requested
 * flag blocks a second send until the first succeeds or a login completes. Replies reach
 * DiscussionResponseHandler through onResponseDone, which matches them by the 1000 timeout value.
 * A network error opens the auto-login dialog, and a successful login resends the entry from
 * onActivityResult.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import emoticon.HtmlFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

public class MyDiscussionActivity extends DialogActivity {
    /**
     * Request code for the auto-login dialog; onActivityResult matches it to decide between
     * resending and showing the not-logged-in error.
     */
    private static final int LOGIN_REQUEST_CODE = 5000;

    /**
     * Interprets the reply to the send request; onResponseDone builds one per matching response
     * and calls process on it, and these overrides add toasts, the login flow and the activity
     * result on top of the base handler.
     */
    class DiscussionResponseHandler extends SimpleActivity.ResponseHandler {
        public DiscussionResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Toast.makeWarningText(getApplicationContext(), R.string.message_error_connection).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // The auto-login dialog (-1) reports back here, which resends the entry.
            if (getResponse().getStatus() != -1) finish();
        }

        @Override
        protected void onNetworkError() {
            // Skips super and opens the auto-login dialog instead; when it returns RESULT_OK,
            // onActivityResult clears requested and sends again.
            AutoLoginDialogActivity.startFromDialogForResult(MyDiscussionActivity.this, LOGIN_REQUEST_CODE);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            Toast.makeWarningText(getApplicationContext(), R.string.message_not_logged_write_discussion).show();
        }

        @Override
        protected void onResponse(ResponseObject obj) {
            hideKeyboard();
            Toast.makeInfoText(getApplicationContext(), R.string.message_review_sent_for_verification).show();
            // Clearing the guard allows another send, and RESULT_OK tells the screen that started
            // this one for a result that the entry went through.
            requested = false;
            setResult(RESULT_OK);
        }
    }

    private EditText inputField;
    /**
     * Guard against duplicate sends: set just before the request goes out, cleared on a successful
     * response or after a successful login, and kept across recreation through the saved state.
     */
    private boolean requested;
    private Book book;
    private Author author;
    private Publisher publisher;
    private String inputText;

    /**
     * While requested is true every call returns at once, so repeated taps on Send produce a
     * single request.
     */
    private void sendDiscussion() {
        if (requested) {
            return;
        }

        Request request = new Request(buildRequestUrl());
        // The timeout value doubles as a tag: onResponseDone handles only responses whose request
        // carries exactly 1000.
        request.setTimeout(1000);
        request.setMethod(1);

        request.putParam("text", getInputText());

        // Set before makeRequest so that a tap arriving while the request is pending is ignored.
        requested = true;
        makeRequest(request);
    }

    private CharSequence getTitleText() {
        return getResources().getText(R.string.discussion_link);
    }

    /**
     * Uses the first non-null of book, author and publisher, in that order; a book with id 42
     * gives apiBaseUrl + "/BookItems/AddDiscussion/42". Returns null when none of the three was
     * supplied.
     */
    private String buildRequestUrl() {
        if (book != null) {
            return AppUrls.apiBaseUrl + "/BookItems/AddDiscussion/" + book.getId();
        } else if (author != null) {
            return AppUrls.apiBaseUrl + "/AuthorItems/AddDiscussion/" + author.getId();
        } else if (publisher != null) {
            return AppUrls.apiBaseUrl + "/Publisher/AddDiscussion/" + publisher.getId();
        } else {
            return null;
        }
    }

    private String getInputText() {
        // Null when the input view has not been looked up yet; otherwise the typed text run
        // through HtmlFormatter.
        return inputField != null ? HtmlFormatter.format(inputField.getText().toString()) : null;
    }

    public static void startForAuthor(ScaffoldFragment fragment, Author author, int requestCode) {
        Intent intent = createAuthorIntent(fragment, author);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForBook(ScaffoldFragment fragment, Book book, int requestCode) {
        Intent intent = createBookIntent(fragment, book);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForPublisher(ScaffoldFragment fragment, Publisher publisher, int requestCode) {
        Intent intent = createPublisherIntent(fragment, publisher);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Each factory puts exactly one entity under its own key, and readArguments reads the keys
     * back in the order book, author, publisher.
     */
    public static Intent createAuthorIntent(ScaffoldFragment fragment, Author author) {
        Intent intent = new Intent(fragment.getActivity(), MyDiscussionActivity.class);
        intent.putExtra("author", author);
        return intent;
    }

    public static Intent createBookIntent(ScaffoldFragment fragment, Book book) {
        Intent intent = new Intent(fragment.getActivity(), MyDiscussionActivity.class);
        intent.putExtra("book", book);
        return intent;
    }

    public static Intent createPublisherIntent(ScaffoldFragment fragment, Publisher publisher) {
        Intent intent = new Intent(fragment.getActivity(), MyDiscussionActivity.class);
        intent.putExtra("publisher", publisher);
        return intent;
    }

    /**
     * Send calls sendDiscussion; Cancel hides the keyboard and goes through confirmClose so typed
     * text is not dropped without asking.
     */
    private void setupButtons() {
        showButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.button_send);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDiscussion();
            }
        });

        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.button_cancel);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                confirmClose();
            }
        });
    }

    /**
     * A saved bundle takes priority over the launch intent, so after recreation the entity, the
     * text and the sent flag come from onSaveInstanceState. With neither a bundle nor extras, all
     * three entity fields stay null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
            inputText = savedInstanceState.getString("inputText");
            requested = savedInstanceState.getBoolean("requestedAddDiscussionItem");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            readArguments(getIntent().getExtras());
        }
    }

    private void initViews() {
        inputField = findViewById(R.id.discussion_input);
        setupButtons();
    }

    /**
     * Only the first key found is read, so a bundle holding both book and author yields just the
     * book.
     */
    private void readArguments(Bundle bundle) {
        if (bundle.containsKey("book")) {
            book = bundle.getParcelable("book");
        } else if (bundle.containsKey("author")) {
            author = bundle.getParcelable("author");
        } else if (bundle.containsKey("publisher")) {
            publisher = bundle.getParcelable("publisher");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNeedsLogin(true);

        setContentView(R.layout.my_discussion_activity);
        setTitle(getTitleText());

        // initViews must follow setContentView because it looks views up in that layout;
        // restoreState only fills fields and runs after it.
        initViews();
        restoreState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the input each time the screen returns to the foreground.
        inputField.focus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same precedence as readArguments, so only one entity is written and then read back.
        if (book != null) {
            outState.putParcelable("book", book);
        } else if (author != null) {
            outState.putParcelable("author", author);
        } else if (publisher != null) {
            outState.putParcelable("publisher", publisher);
        }
        outState.putString("inputText", inputText);
        outState.putBoolean("requestedAddDiscussionItem", requested);
    }

    /**
     * Closes the screen, asking for confirmation first when text has been entered.
     */
    protected void confirmClose() {
        // Whitespace-only text counts as empty: "   " trims to length 0 and the screen closes
        // without the dialog.
        if (inputField.getText().toString().trim().length() == 0) {
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage(getContext(), R.string.message_discard_review);
            dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    finish();
                }

                // Declining keeps the screen open with its text intact.
                @Override
                public void onCancel() {

                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // Only the reply to sendDiscussion's request, tagged with 1000, is handled here; any other
        // response is ignored.
        if (response.getRequest().getTimeout() == 1000) {
            new DiscussionResponseHandler(response).process();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // requested must be cleared first, or sendDiscussion would return at its guard and
                // nothing would be resent.
                requested = false;
                sendDiscussion();
            } else {
                // The login dialog came back without RESULT_OK, so the entry is not resent and an
                // error dialog is shown instead.
                showErrorDialog(R.string.title_not_logged, R.string.message_not_logged_write_discussion);
            }
        }
    }
}
