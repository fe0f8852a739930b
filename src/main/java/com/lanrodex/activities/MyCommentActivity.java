/*
 * A dialog-style screen where a logged-in user writes or edits their own comment on either a book
 * or an author, whichever the launching intent carries. After the first resume it sends a
 * HasComment request. The reply, routed through onResponseDone by the request's timeout value,
 * picks between the server copy and a locally stored draft, then initViews swaps in the editor
 * layout and binds it. Submitting sends an Add or Update request whose success returns RESULT_OK.
 * Each pause writes the editor contents as a timestamped draft to CommentStorage. Login prompts
 * use request code 5000, and onActivityResult either resends a pending save or resets the load
 * flags.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.CommentStorage;
import app.api.ScaffoldFragment;
import emoticon.HtmlFormatter;
import app.files.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Comment;
import com.lanrodex.booxylibrary.entities.info.CommentInfo;
import com.lanrodex.booxylibrary.entities.info.Info;
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

public class MyCommentActivity extends DialogActivity {
    private EditText commentInput;
    private TextView counterView;
    private TextView changedNotice;
    private TextView restoreBar;

    private TextView hintView;
    private CheckBox spoilerCheckBox;

    private Book book;
    private Author author;

    /**
     * Server copy of the user's comment; null means none exists yet, which makes buildSubmitUrl
     * choose an AddComment endpoint instead of UpdateComment.
     */
    private Comment comment;
    /**
     * Local draft read from or written to CommentStorage; compared with comment to decide whether
     * the changed notice and the restore bar appear.
     */
    private Comment storedComment;

    /**
     * Set once the HasComment request is sent, so onResume does not resend it on every resume.
     */
    private boolean commentRequested;
    /**
     * Becomes true after the load reply is handled; from then on onResume rebuilds the editor
     * views.
     */
    private boolean commentReceived;
    /**
     * True between sending a save and its finish, so a login result can resend the save instead of
     * restarting the load.
     */
    private boolean savingComment;

    /**
     * Editor contents kept across layout rebuilds and state saves; bindViews writes it back into
     * the freshly inflated input.
     */
    private String commentText;
    private boolean savedSpoiler;
    /**
     * Static, so the format text is read from resources once and shared by every instance; its "?"
     * is replaced with the remaining character count.
     */
    private static String charCountFormat;

    /**
     * Keeps the UI in step with typing: the counter refreshes on each change, and after a change
     * any visible changed notice collapses while the restore bar is re-evaluated.
     */
    private class CommentTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
            if (changedNotice != null) {
                if (changedNotice.getVisibility() == View.VISIBLE) {
                    ExpandCollapseAnimation.collapse(changedNotice, 70, null);
                }
            }
            refreshRestoreBar();
        }

        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            refreshCounter();
        }
    }

    /**
     * Handles the HasComment reply (request tagged 1000). Every outcome except a successful load
     * or an info status of 10 ends in an error dialog that finishes the activity.
     */
    private class LoadCommentTask extends SimpleActivity.ResponseHandler {
        public LoadCommentTask(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            showErrorDialogWithFinish(
                    2131952937,
                    2131952911,
                    true
            );
        }

        @Override
        protected void onFinish() {
            super.onFinish();

            hideLoading();
        }

        @Override
        protected void onLoginRequired() {
            // Opens the auto-login dialog; its result arrives in onActivityResult with request
            // code 5000.
            AutoLoginDialogActivity.startFromDialogForResult(MyCommentActivity.this, 5000);
        }

        @Override
        protected void onError() {
            super.onError();

            showErrorDialogWithFinish(
                    2131952937,
                    2131953757,
                    true
            );
        }

        @Override
        protected void onInfo() {
            // Status 10 loads the editor with only the local draft, leaving comment null. Status
            // 11 and any other status show different error dialogs that both finish the screen.
            Info info = (CommentInfo) getInfo();
            if (info.getStatus() == 10) {
                commentReceived = true;
                if (book != null) {
                    storedComment = CommentStorage.getBookComment(book);
                }

                // Checked after the book branch, so when both are set the author draft wins.
                if (author != null) {
                    storedComment = CommentStorage.getAuthorComment(author);
                }

                if (storedComment != null) {
                    commentText = storedComment.getText();
                    savedSpoiler = storedComment.getContainsSpoiler();
                }

                initViews();
            } else if (info.getStatus() == 11) {
                showErrorDialogWithFinish(
                        2131952937,
                        2131952903,
                        true
                );
            } else {
                showErrorDialogWithFinish(
                        2131952937,
                        2131952919,
                        true
                );
            }
        }

        /**
         * A server comment exists here. The local draft is preferred only when its time is
         * strictly greater, so with equal times the server text is used.
         */
        @Override
        protected void onResponse(ResponseObject object) {
            if (book != null) {
                storedComment = CommentStorage.getBookComment(book);
            }

            if (author != null) {
                storedComment = CommentStorage.getAuthorComment(author);
            }

            comment = object.getComment();

            // Prefer the locally stored draft when it is newer than the server copy.
            if (storedComment != null && storedComment.getTime() > comment.getTime()) {
                commentText = storedComment.getText();
                savedSpoiler = storedComment.getContainsSpoiler();
            } else {
                commentText = comment.getText();
                savedSpoiler = comment.getContainsSpoiler();
            }

            commentReceived = true;
            initViews();
        }
    }

    /**
     * Handles the save reply (request tagged 1001). Errors show a dialog but keep the screen open
     * so the user can retry.
     */
    private class SaveCommentTask extends SimpleActivity.ResponseHandler {
        public SaveCommentTask(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();

            showErrorDialog(
                    2131952937,
                    2131952911
            );
        }

        @Override
        protected void onFinish() {
            super.onFinish();

            hideLoading();
            // While the auto-login dialog runs (-1) the save stays pending, so its result resends it.
            if (getResponse().getStatus() != -1) savingComment = false;
        }

        @Override
        protected void onLoginRequired() {
            AutoLoginDialogActivity.startFromDialogForResult(MyCommentActivity.this, 5000);
        }

        @Override
        protected void onInfo() {
            showErrorDialog(
                    2131952937,
                    2131952909
            );
        }

        /**
         * On success the updated comment is kept, the caller receives RESULT_OK, and finish()
         * closes the dialog. The next onPause still writes the editor text as a draft.
         */
        @Override
        protected void onResponse(ResponseObject object) {
            showInfoToast(2131953936);

            comment = object.getComment();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The launch helpers differ only in the caller type. The result comes back with the given
     * requestCode.
     */
    public static void startForAuthor(ScaffoldFragment fragment, Author author, int requestCode) {
        fragment.startActivityForResult(
                createAuthorIntent(fragment.getContext(), author),
                requestCode
        );
    }

    public static void startForBook(ScaffoldFragment fragment, Book book, int requestCode) {
        fragment.startActivityForResult(
                createBookIntent(fragment.getContext(), book),
                requestCode
        );
    }

    public static void startForBookActivity(Activity activity, Book book, int requestCode) {
        activity.startActivityForResult(
                createBookIntent(activity, book),
                requestCode
        );
    }

    public static void startForBookDialog(DialogActivity activity, Book book, int requestCode) {
        activity.startActivityForResult(
                createBookIntent(activity, book),
                requestCode
        );
    }

    /**
     * Only the "author" extra is set; readArguments tells book and author screens apart by which
     * key is present.
     */
    public static Intent createAuthorIntent(Context context, Author author) {
        Intent intent = new Intent(context, MyCommentActivity.class);
        intent.putExtra("author", author);
        return intent;
    }

    public static Intent createBookIntent(Context context, Book book) {
        Intent intent = new Intent(context, MyCommentActivity.class);
        intent.putExtra("book", book);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Marks the screen as requiring login; onResume only starts the load when the app reports
        // a logged-in user.
        setNeedsLogin(true);
        setContentView(2131559026);

        // With a saved bundle, state comes from it; otherwise book or author comes from the intent
        // extras.
        restoreState(bundle);
        setTitle(getTitleText());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including the one before finishing, so the editor text is always
        // written as a draft once the editor views are bound.
        saveDraft();
    }

    /**
     * Restores the editor text and spoiler flag separately from restoreState. Its keys must match
     * those written in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        commentText = bundle.getString("commentText");
        savedSpoiler = bundle.getBoolean("getContainsSpoiler");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends the load request only once per activity. onActivityResult clears commentRequested
        // so the resume that follows a login result sends it again.
        if (getApp().isLoggedIn()) {
            if (!commentRequested) {
                checkExistingComment();
            }
        }

        // initViews inflates a fresh layout, and bindViews copies commentText and savedSpoiler
        // into it. The current input is captured first so unsaved typing survives the rebuild.
        if (commentReceived) {
            if (commentInput != null) {
                commentText = commentInput.getText().toString();
                savedSpoiler = spoilerCheckBox.isChecked();
            }
            initViews();
        }
    }

    /**
     * Book, author, comment, the flags and the live editor text are written under the keys that
     * restoreState and onRestoreInstanceState read.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (book != null) {
            bundle.putParcelable("book", book);
        }

        if (author != null) {
            bundle.putParcelable("author", author);
        }

        bundle.putParcelable("comment", comment);
        bundle.putParcelable("commentStored", storedComment);

        if (commentInput != null) {
            this.commentText = commentInput.getText().toString();
            bundle.putString("commentText", commentText);
        }

        if (spoilerCheckBox != null) {
            this.savedSpoiler = spoilerCheckBox.isChecked();
            bundle.putBoolean("getContainsSpoiler", savedSpoiler);
        }

        bundle.putBoolean("commentRequested", commentRequested);
        bundle.putBoolean("commentReceived", commentReceived);
        bundle.putBoolean("savingComment", savingComment);
    }

    /**
     * The request timeout doubles as a tag: 1000 marks the load request and 1001 the save request.
     * Responses with any other value are ignored.
     */
    @Override
    public void onResponseDone(Response response) {
        int timeout = response.getRequest().getTimeout();
        if (timeout == 1000) {
            new LoadCommentTask(response).handle();
        } else if (timeout == 1001) {
            new SaveCommentTask(response).handle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a login prompt, a pending save is resent on RESULT_OK or reported as failed.
        // Otherwise the load flags reset so the next onResume asks the server again.
        if (requestCode == 5000) {
            if (savingComment) {
                if (resultCode == RESULT_OK) {
                    submitComment();
                } else {
                    showErrorDialog(
                            2131952937,
                            2131952909
                    );
                }
            } else {
                commentRequested = false;
                commentReceived = false;

                initViews();
            }
        }
    }

    /**
     * The count ignores leading and trailing spaces and collapses runs of spaces. For example, "
     * good   book " becomes "good book" (9 chars), so 91 is shown. At 100 or more the value is
     * clamped to 0 and the counter hides.
     */
    private void refreshCounter() {
        if (charCountFormat == null) {
            charCountFormat = (String) getText(2131952747);
        }

        String enteredText = commentInput.getText().toString();
        String charCountString = enteredText
                .trim()
                .replaceAll(" +", " ");
        int minCharacters = 100 - charCountString.length();
        if (minCharacters < 0) {
            minCharacters = 0;
        }

        if (minCharacters == 0) {
            hideCounter();
        } else {
            showCounter();
        }

        String result = charCountFormat.replace("?", String.valueOf(minCharacters));

        counterView.setText(result);
    }

    /**
     * Chooses Add or Update by whether a server comment exists. Add uses the book or author id;
     * Update uses the comment's own id. The author branch runs whenever book is null.
     */
    private String buildSubmitUrl() {
        StringBuilder builder = new StringBuilder(AppUrls.apiBaseUrl);

        if (book != null) {
            if (comment == null) {
                builder.append("/BookItems/AddComment/");
                builder.append(book.getId());
            } else {
                builder.append("/BookItems/UpdateComment/");
                builder.append(comment.getId());
            }
        } else {
            if (comment == null) {
                builder.append("/AuthorItems/AddComment/");
                builder.append(author.getId());
            } else {
                builder.append("/AuthorItems/UpdateComment/");
                builder.append(comment.getId());
            }
        }

        return builder.toString();
    }

    private String buildHasAuthorCommentUrl() {
        return AppUrls.apiBaseUrl + "/AuthorItems/HasComment/" + author.getId();
    }

    private String buildHasBookCommentUrl() {
        return AppUrls.apiBaseUrl + "/BookItems/HasComment/" + book.getId();
    }

    /**
     * Returns early when already gone, so the collapse animation is not replayed on each
     * keystroke.
     */
    private void hideCounter() {
        if (counterView.getVisibility() == View.GONE) {
            return;
        }

        ExpandCollapseAnimation.collapse(
                counterView,
                70,
                null
        );
    }

    /**
     * The submit check uses the raw, untrimmed length, unlike refreshCounter. Shorter text only
     * shows a warning toast and sends nothing.
     */
    private void bindButtons() {
        Button submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredText = commentInput.getText().toString();

                if (enteredText.length() < 100) {
                    showWarningToast(2131953942);
                } else {
                    submitComment();
                }
            }
        });

        Button cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Only the editor text and flags are read back from the saved bundle; the spoiler flag comes
     * back through onRestoreInstanceState.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            readArguments(bundle);

            comment = bundle.getParcelable("comment");
            commentText = bundle.getString("commentText");

            commentRequested = bundle.getBoolean("commentRequested");
            commentReceived = bundle.getBoolean("commentReceived");
            savingComment = bundle.getBoolean("savingComment");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            readArguments(getIntent().getExtras());
        }
    }

    /**
     * Must run after the editor layout is set, because every view it looks up belongs to that
     * layout.
     */
    private void bindViews() {
        counterView = findViewById(R.id.counter_view);

        commentInput = findViewById(R.id.edit_text_comment);
        commentInput.setText(commentText);

        // Places the cursor at the end of the restored text; skipped when there is no text.
        if (commentText != null) {
            commentInput.setSelection(commentText.length());
        }

        CommentTextWatcher watcher = new CommentTextWatcher();
        commentInput.addTextChangedListener(watcher);

        // Asks for the soft keyboard implicitly, so the system may decline to show it.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);

        changedNotice = findViewById(R.id.changed_notice);
        // The changed notice appears for a non-empty draft when no server comment exists, or when
        // text or spoiler flag differ from it. The delayed scroll to the top then brings the
        // notice into view after layout.
        if (storedComment != null && !storedComment.getText().isEmpty()) {
            if (
                    comment == null || !storedComment.getText().equals(comment.getText()) ||
                            storedComment.getContainsSpoiler() != comment.getContainsSpoiler()
            ) {
                changedNotice.setVisibility(View.VISIBLE);
                final ScrollView scrollView = findViewById(R.id.scroll_view);
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }, 200);
            } else {
                changedNotice.setVisibility(View.GONE);
            }
        }

        restoreBar = findViewById(R.id.restore_bar);
        restoreBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestoreDialog();
            }
        });

        hintView = findViewById(R.id.comment_type_hint);

        // The checkbox starts from savedSpoiler. Clicking it re-evaluates the restore bar, because
        // the spoiler flag also counts as a difference.
        spoilerCheckBox = findViewById(R.id.checkbox_spoiler);
        spoilerCheckBox.setChecked(savedSpoiler);
        spoilerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRestoreBar();
            }
        });

        // Author comments have no spoiler option, so the checkbox is hidden and stays unchecked
        // unless savedSpoiler was true.
        if (author != null) {
            spoilerCheckBox.setVisibility(View.GONE);
        }

        // Brings counter and restore bar in line with the restored text before the user types.
        refreshCounter();
        refreshRestoreBar();
    }

    /**
     * Sends the existence check for the book or author; the author URL wins if both are set.
     */
    private void checkExistingComment() {
        Request commentRequest = null;
        if (book != null) {
            commentRequest = new Request(buildHasBookCommentUrl());
        }

        if (author != null) {
            commentRequest = new Request(buildHasAuthorCommentUrl());
        }

        commentRequest.setTimeout(1000);
        makeRequest(commentRequest);

        commentRequested = true;
    }

    private CharSequence getTitleText() {
        return getResources().getText(2131951685);
    }

    /**
     * Does nothing before views are bound, or unless both a server comment and a draft exist. The
     * bar collapses when the input and checkbox match the server copy and expands otherwise; early
     * returns avoid re-animating.
     */
    private void refreshRestoreBar() {
        if (restoreBar == null) {
            return;
        }

        if (comment != null && storedComment != null) {
            if (commentInput.getText().toString().equals(comment.getText()) &&
                    spoilerCheckBox.isChecked() == comment.getContainsSpoiler() ) {
                if (restoreBar.getVisibility() == View.GONE) {
                    return;
                }

                ExpandCollapseAnimation.collapse(
                        restoreBar,
                        70,
                        null
                );
            } else {
                if (restoreBar.getVisibility() == View.VISIBLE) {
                    return;
                }

                ExpandCollapseAnimation.expand(
                        restoreBar,
                        70,
                        null
                );
            }
        }
    }

    /**
     * After confirmation, the editor reverts to the server copy, or to empty and unchecked when
     * none exists.
     */
    private void showRestoreDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getContext(), 2131953476);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            public void onCancel() {
            }

            // After this, storedComment and comment are the same object, so the next saveDraft
            // writes its text, flag and time into comment as well.
            public void onConfirm() {
                // Confirming makes the server copy the new draft, under the author or book key.
                storedComment = comment;
                if (author != null) CommentStorage.saveAuthorComment(author, comment);
                else CommentStorage.saveBookComment(book, comment);

                if (comment != null) {
                    commentInput.setText(comment.getText());
                    spoilerCheckBox.setChecked(comment.getContainsSpoiler());
                } else {
                    commentInput.setText("");
                    spoilerCheckBox.setChecked(false);
                }

                refreshRestoreBar();
                commentInput.focus();
                commentInput.setSelection(commentInput.getText().length());
            }
        });

        dialog.show(getSupportFragmentManager());
    }

    /**
     * Only keys that are present overwrite the fields, so a bundle without "book" leaves book
     * unchanged.
     */
    private void readArguments(Bundle bundle) {
        if (bundle.containsKey("book")) {
            book = bundle.getParcelable("book");
        }

        if (bundle.containsKey("author")) {
            author = bundle.getParcelable("author");
        }
    }

    /**
     * Skipped until bindViews has run, so nothing is stored while the first reply is pending. The
     * existing draft object is reused and stamped with the current time, which LoadCommentTask
     * compares with the server time.
     */
    private void saveDraft() {
        if (commentInput == null) {
            return;
        }

        if (storedComment == null) {
            storedComment = new Comment();
        }

        storedComment.setText(commentInput.getText().toString());
        storedComment.setContainsSpoiler(spoilerCheckBox.isChecked());
        storedComment.setTime(DateFormatter.now());

        if (book != null) {
            CommentStorage.saveBookComment(book, storedComment);
        }

        if (author != null) {
            CommentStorage.saveAuthorComment(author, storedComment);
        }
    }

    /**
     * The text goes through HtmlFormatter before sending, and commentText keeps that formatted
     * version. savingComment is set only after the request is queued.
     */
    private void submitComment() {
        hideKeyboard();
        showLoading();

        Request submitRequest = new Request(buildSubmitUrl());
        // Tag 1001 routes the reply to SaveCommentTask in onResponseDone.
        submitRequest.setTimeout(1001);
        submitRequest.setMethod(1);

        commentText = commentInput.getText().toString();
        commentText = HtmlFormatter.format(commentText);
        submitRequest.putParam("text", commentText);

        savedSpoiler = spoilerCheckBox.isChecked();
        // The spoiler flag is sent as "1" or "0".
        submitRequest.putParam("is_spoiler", spoilerCheckBox.isChecked() ? "1" : "0");

        makeRequest(submitRequest);
        savingComment = true;
    }

    /**
     * Replaces the whole content view, so views bound before become detached; bindViews must
     * rebind them and re-attach listeners.
     */
    private void initViews() {
        setContentView(2131559236);

        bindViews();
        bindButtons();
        setDialogSize(true);
    }

    /**
     * Returns early when already visible, mirroring hideCounter.
     */
    private void showCounter() {
        if (counterView.getVisibility() == View.VISIBLE) {
            return;
        }

        ExpandCollapseAnimation.expand(
                counterView,
                70,
                null
        );
    }
}
