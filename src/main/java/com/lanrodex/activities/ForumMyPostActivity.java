/*
 * Lets the user write a forum post in one of three modes: a new post in a topic, a post that cites
 * another, or an edit of an existing post. The static start methods put the mode ordinal and a
 * topic or post into the intent, and readState restores them. showContent then either builds the
 * editor at once (new post) or first fetches the post from the server. Send and save issue
 * requests tagged through their timeout value, and onResponseDone routes each response to its
 * callback, which reports the result to the caller and finishes. A network error opens an
 * auto-login dialog, after which the send is repeated.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.ui.emoji.EmojiView;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

import emoticon.Emoji;
import emoticon.HtmlFormatter;
import forum.CiteParser;

public class ForumMyPostActivity extends DialogActivity {
    /**
     * Stored by ordinal in intents and saved state, so reordering these constants changes what
     * existing extras decode to.
     */
    private enum PostMode {
        newPost, editPost, citePost
    }

    /**
     * Stays newPost when neither the intent nor saved state carries a "mode" key.
     */
    PostMode mode = PostMode.newPost;
    private Topic topic;
    private ForumPost post;
    private String inputText;
    /**
     * Block a second add or edit while one is in flight; each is set just before makeRequest and
     * cleared in its callback's onFinished.
     */
    private boolean requestedAddNewPost, requestedEditPost;
    private EditText inputEdit;
    private EmojiView emojiView;
    private View emojiButton;
    /**
     * requested means the post fetch has been issued, and received means its response has arrived;
     * both are saved so that a recreated activity neither refetches nor shows the editor before
     * the post is known.
     */
    private boolean requested, received;
    private static final String GET_POST_URL = AppUrls.apiBaseUrl + "/Forum/GetPost/";


    /**
     * Tags for requests: each outgoing request stores one of these as its timeout, and
     * onResponseDone compares getTimeout() against them to choose a handler. REQUEST_AUTOLOGIN is
     * instead the request code for the auto-login dialog.
     */
    private static final int REQUEST_AUTOLOGIN   = 5000,
                             REQUEST_GET_POST    =  444,
                             REQUEST_ADD_POST    = 1000,
                             REQUEST_EDIT_POST   = 1001;


    /**
     * On success it returns RESULT_OK and closes; on retry or partial success it only warns,
     * leaving the editor open so the user can send again.
     */
    class AddPostCallback extends SimpleActivity.ResponseHandler {
        public AddPostCallback(Response response) {
            super(response);
        }

        @Override protected void onRetry() {
            super.onRetry();

            Toast.makeWarningText(getContext(), R.string.common_try_again_later).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            requestedAddNewPost = false;
        }

        @Override
        protected void onNetworkError() {
            // Asks the user to log in again; onActivityResult resends the post when that dialog
            // returns RESULT_OK.
            AutoLoginDialogActivity.startFromDialogForResult(ForumMyPostActivity.this, REQUEST_AUTOLOGIN);
        }

        @Override protected void onPartialSuccess() {
            super.onPartialSuccess();

            Toast.makeWarningText(getContext(), R.string.common_server_error).show();
        }

        @Override
        protected void onResponse(ResponseObject req) {
            Toast.makeInfoText(getContext(), R.string.forum_my_post_sent).show();

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Same handling as AddPostCallback, but it clears requestedEditPost instead of
     * requestedAddNewPost.
     */
    class EditPostCallback extends SimpleActivity.ResponseHandler {
        public EditPostCallback(Response response) {
            super(response);
        }

        @Override protected void onRetry() {
            super.onRetry();

            Toast.makeWarningText(getContext(), R.string.common_try_again_later).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            requestedEditPost = false;
        }

        @Override
        protected void onNetworkError() {
            AutoLoginDialogActivity.startFromDialogForResult(ForumMyPostActivity.this, REQUEST_AUTOLOGIN);
        }

        @Override protected void onPartialSuccess() {
            super.onPartialSuccess();

            Toast.makeWarningText(getContext(), R.string.common_server_error).show();
        }

        @Override protected void onResponse(ResponseObject req) {
            Toast.makeInfoText(getContext(), R.string.forum_my_post_sent).show();

            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Handles the fetch of the post being cited or edited; success stores the server copy and
     * reruns showContent, which now builds the editor.
     */
    private class LoadPostCallback extends SimpleActivity.ResponseHandler {
        public LoadPostCallback(Response response) {
            super(response);
        }

        @Override protected void onRetry() {
            super.onRetry();

            // A failed fetch leaves nothing to cite or edit, so the error dialog ends the
            // activity.
            showErrorDialogWithFinish(
                R.string.common_error,
                R.string.common_try_again_later,
                true
            );
        }

        @Override protected void onResponse(ResponseObject req) {
            // Replaces the post from the intent with the server copy, whose text initEditor loads.
            post = req.getPost();
            received = true;

            showContent();
        }
    }


    private CharSequence getTitleText() {
        // Cite mode shares the new-post title, since it also creates a post.
        if (mode != PostMode.editPost) {
            return getResources().getText(R.string.forum_action_new_post);
        }
        return getResources().getText(R.string.forum_action_edit_post);
    }


    //<editor-fold desc="private methods">
    private String getAddPostUrl() {
        // A cite is added to the topic of the post it quotes; e.g. citing a post whose topic id is
        // 42 gives apiBaseUrl + "/Forum/AddPost/42". Edit mode never reaches here, since both send
        // paths route it to sendEditPost.
        int topicId = (mode == PostMode.newPost) ? topic.getId() : post.getTopicId();
        return AppUrls.apiBaseUrl + "/Forum/AddPost/" + topicId;
    }

    private String getEditPostUrl() {
        return AppUrls.apiBaseUrl + "/Forum/EditPost/" + post.getId();
    }

    private String getInputText() {
        // Returns null only before initEditor has bound the field; otherwise the text, emoji spans
        // included, goes through HtmlFormatter.format before sending.
        return (inputEdit != null) ? HtmlFormatter.format(inputEdit.getText().toString()) : null;
    }

    private void setupButtons() {
        // Replaces the loading state once the editor is ready.
        hideLoading();

        getPositiveButton().setVisibility(View.VISIBLE);

        // The positive button's label and action follow the mode: edit saves through sendEditPost,
        // while new and cite send through sendAddPost.
        if (mode != PostMode.editPost) {
            getPositiveButton().setText(R.string.forum_action_send);
            getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    hideKeyboard();
                    sendAddPost();
                }
            });
        } else {
            getPositiveButton().setText(R.string.forum_action_save);
            getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    hideKeyboard();
                    sendEditPost();
                }
            });
        }

        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.common_cancel);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void setupListeners() {
        // Needs inputEdit already bound, since the emoji listener and the text watcher below both
        // use it.
        emojiButton = findViewById(R.id.emoji_button);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                emojiView.toggle();
            }
        });

        emojiView = (EmojiView)findViewById(R.id.emoji_view);
        emojiView.setEmojiViewListener(new EmojiView.EmojiSelectListener() {
            @Override public void onEmojiSelected(Emoji emoji) {
                if (emoji != null) {
                    int start = inputEdit.getSelectionStart();
                    int end = inputEdit.getSelectionEnd();

                    // A negative start means the field has no cursor, so the emoji goes at the
                    // end.
                    if (start < 0) {
                        inputEdit.append(HtmlFormatter.createEmojiSpan(getContext(), emoji));
                    } else {
                        // The selection ends can be reversed; e.g. start 5 and end 2 replace
                        // characters 2 to 5 with the emoji span.
                        inputEdit.getText().replace(
                            Math.min(start, end),
                            Math.max(start, end),
                            HtmlFormatter.createEmojiSpan(getContext(), emoji)
                        );
                    }
                }
            }
        });
        // Starts collapsed; the emoji button toggles it.
        emojiView.hide();

        // Deleting a character next to or inside an emoji removes the whole emoji span
        inputEdit.addTextChangedListener(new TextWatcher() {
            // Turned off while this watcher deletes a span itself, because that delete fires
            // onTextChanged again and must not start a second removal.
            private boolean enabled = true;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable text = inputEdit.getText();
                int selStart = inputEdit.getSelectionStart();
                ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);

                // A before count larger than count means characters were removed rather than
                // added.
                if (enabled && (before > count) && (spans.length > 0)) {
                    for (ImageSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        // Picks the first image span whose range touches the cursor after the
                        // deletion; e.g. with a span over 3..5 and the cursor at 4, characters 3
                        // to 5 go. Returning after one removal stops the loop from using offsets
                        // read before the delete.
                        if (spanStart <= selStart && selStart <= spanEnd) {
                            enabled = false;
                            inputEdit.getText().delete(spanStart, spanEnd);
                            enabled = true;
                            return;
                        }
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Saved state takes precedence over intent extras, so a recreated activity keeps its fetch
     * flags and any post already received.
     */
    private void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);

            inputText = savedInstanceState.getString("inputText");
            requestedAddNewPost = savedInstanceState.getBoolean("requestedAddNewPost");
            requestedEditPost = savedInstanceState.getBoolean("requestedEditPost");
            requested = savedInstanceState.getBoolean("requested");
            received = savedInstanceState.getBoolean("received");
        } else if ((getIntent() != null) &&
                   (getIntent().getExtras() != null)) {
            readArguments(getIntent().getExtras());
        }
    }

    private void initEditor() {
        inputEdit = (EditText)findViewById(R.id.input);
        inputEdit.focus();

        // Edit shows the post text as is; cite wraps it in a cite block and puts the cursor at the
        // end, after the quote. Both turn emoticon markup into spans, and a new post starts empty.
        if ((post != null) && (mode == PostMode.editPost)) {
            inputEdit.setText(HtmlFormatter.replaceEmoticonsInString(getContext(), post.getText()));
        } else if ((post != null) && (mode == PostMode.citePost)) {
            inputEdit.setText(HtmlFormatter.replaceEmoticonsInString(getContext(), formatCite(post.getText())));
            inputEdit.setSelection(inputEdit.getText().length());
        }

        setupListeners();
        setupButtons();

        setContentReady(true);

    }

    /**
     * Each key is optional, so a bundle that lacks one leaves that field unchanged.
     */
    private void readArguments(final Bundle arguments) {
        if (arguments.containsKey("mode")) {
            // Decodes the ordinal written by the start methods or onSaveInstanceState; an ordinal
            // outside the enum throws.
            mode = PostMode.values()[arguments.getInt("mode")];
        }

        if (arguments.containsKey("topic")) {
            topic = arguments.getParcelable("topic");
        }

        if (arguments.containsKey("post")) {
            post = arguments.getParcelable("post");
        }
    }
    //</editor-fold>


    //<editor-fold desc="overrides">
    @Override public void onResponseDone(Response response) {
        // The timeout carries the tag set in sendAddPost, sendEditPost or fetchPost; any other
        // value is ignored.
        int timeout = response.getRequest().getTimeout();

        if (timeout == REQUEST_GET_POST) {
            new LoadPostCallback(response).process();
        } else if (timeout == REQUEST_ADD_POST) {
            new AddPostCallback(response).process();
        } else if (timeout == REQUEST_EDIT_POST) {
            new EditPostCallback(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedsLogin(true);
        readState(savedInstanceState);

        // Also runs after recreation, where the restored requested and received flags decide
        // whether to fetch again or go straight to the editor.
        showContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // The ordinal written here must match the PostMode order that readArguments decodes
        // against.
        if (mode != null) {
            outstate.putInt("mode", mode.ordinal());
        }

        if (topic != null) {
            outstate.putParcelable("topic", topic);
        }

        if (post != null) {
            outstate.putParcelable("post", post);
        }

        outstate.putString("inputText", inputText);
        outstate.putBoolean("requestedAddNewPost", requestedAddNewPost);
        outstate.putBoolean("requestedEditPost", requestedEditPost);
        outstate.putBoolean("requested", requested);
        outstate.putBoolean("received", received);
    }

    @Override
    protected void  onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the auto-login result is handled here; other request codes are left to the
        // superclass.
        if (requestCode == REQUEST_AUTOLOGIN) {
            if (resultCode == RESULT_OK) {
                // Only edit mode resends through sendEditPost; new and cite posts are added.
                if (mode != PostMode.editPost) {
                    sendAddPost();
                } else {
                    sendEditPost();
                }
            } else {
                // A declined or failed login leaves the unsent text in the editor and shows an
                // error.
                showErrorDialog(R.string.common_error,
                                R.string.common_error_autologin_dialog_message);
            }
        }
    }
    //</editor-fold>

    private String formatCite(String text) {
        // Passes the text through CiteParser.stripCite, then wraps it in a block naming the post's
        // author; e.g. nick "ann" and text "hi" give [cite="ann"]hi, a newline, [/cite] and two
        // newlines.
        text = CiteParser.stripCite(text);
        text = "[cite=\"" + post.getUser().getNick() + "\"]" + text + "\n" + "[/cite]\n\n";

        return text;
    }


    private void sendAddPost() {
        // A tap while a send is pending is ignored until AddPostCallback's onFinished clears the
        // flag.
        if (requestedAddNewPost) return;

        Request request = new Request(getAddPostUrl());
        request.setTimeout(REQUEST_ADD_POST);
        request.setMethod(1);
        request.putParam("text", getInputText());

        requestedAddNewPost = true;

        makeRequest(request);
    }

    private void sendEditPost() {
        // Same guard as sendAddPost, but for edits.
        if (requestedEditPost) return;

        Request request = new Request(getEditPostUrl());
        request.setTimeout(REQUEST_EDIT_POST);
        request.setMethod(1);
        request.putParam("text", getInputText());

        requestedEditPost = true;

        makeRequest(request);
    }


    //<editor-fold desc="creation">
    public static Intent createNewPostIntent(Activity activity, Topic topic) {
        // Builds the same extras as startNewPost, for callers that launch the intent themselves;
        // the "mode" and "topic" keys must match readArguments.
        Intent intent = new Intent(activity, ForumMyPostActivity.class);
        intent.putExtra("mode", PostMode.newPost.ordinal());
        intent.putExtra("topic", topic);

        return intent;
    }
    public static void startNewPost(ScaffoldFragment fragment, Topic topic, int reqcode) {
        Intent intent = new Intent(fragment.getActivity(), ForumMyPostActivity.class);
        intent.putExtra("mode", PostMode.newPost.ordinal());
        intent.putExtra("topic", topic);

        fragment.startActivityForResult(intent, reqcode);
    }

    /**
     * Cite and edit pass a post rather than a topic; showContent then fetches that post by id
     * before the editor opens.
     */
    public static void startCitePost(ScaffoldFragment fragment, ForumPost post, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), ForumMyPostActivity.class);
        intent.putExtra("mode", PostMode.citePost.ordinal());
        intent.putExtra("post", post);

        fragment.startActivityForResult(intent, reqCode);
    }
    public static void startEditPost(ScaffoldFragment fragment, ForumPost post, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ForumMyPostActivity.class);
        intent.putExtra("mode", PostMode.editPost.ordinal());
        intent.putExtra("post", post);

        fragment.startActivityForResult(intent, requestCode);
    }

    //</editor-fold>

    //<editor-fold desc="content">
    private void showContent() {
        // Cite and edit need the post text from the server, while a new post builds the editor at
        // once.
        if (mode != PostMode.newPost) {
            // The fetch is issued once per activity, even across recreation, because requested is
            // saved and restored.
            if (!requested) {
                fetchPost();
                requested = true;
            }

            if (!received) {
                // The loading layout stays until LoadPostCallback sets received and calls back
                // here.
                setContentView(R.layout.activity_loading_retry);
            } else {
                setContentView(R.layout.activity_forum_my_post);
                setTitle(getTitleText());
                initEditor();
            }
        } else {
            setContentView(R.layout.activity_forum_my_post);
            setTitle(getTitleText());
            initEditor();
        }
    }

    private void fetchPost() {
        // Uses the id of the post passed in, so cite and edit need a post extra; e.g. id 7 gives
        // GET_POST_URL + "7".
        String url = GET_POST_URL + post.getId();
        Request request = new Request(url);
        request.setTimeout(REQUEST_GET_POST);

        makeRequest(request);
    }
    //</editor-fold>
}
