/*
 * Deletes one forum post as soon as the activity is shown, showing a loading state and reporting
 * the outcome to the caller. The post arrives under the "posts" key from startDeletePost or saved
 * state. onResume sends the request when the user is logged in, and onResponseDone hands every
 * response to DeletePostCallback, which sets the result and finishes.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

public class ForumPostDeleteActivity extends DialogActivity {
    private ForumPost post;


    /**
     * Every outcome other than success shows a warning and ends with RESULT_CANCELED; only success
     * returns RESULT_OK.
     */
    private class DeletePostCallback extends SimpleActivity.ResponseHandler {
        public DeletePostCallback(Response response) {
            super(response);
        }

        @Override protected void onRetry() {
            super.onRetry();

            Toast.makeWarningText(getApplicationContext(), R.string.common_try_again_later).show();

            setResult(RESULT_CANCELED);
            finish();
        }

        @Override protected void onFinished() {
            super.onFinished();

            hideProgress();
        }

        @Override protected void onPartialSuccess() {
            super.onPartialSuccess();

            Toast.makeWarningText(getApplicationContext(), R.string.forum_post_delete_failed).show();

            setResult(RESULT_CANCELED);
            finish();
        }

        @Override protected void onResponse(ResponseObject req) {
            Toast.makeInfoText(getApplicationContext(), R.string.forum_my_post_deleted).show();

            setResult(RESULT_OK);
            finish();
        }
    }


    private void sendDeleteRequest() {
        String url = AppUrls.apiBaseUrl + "/Forum/DeletePost/" + post.getId();

        Request req = new Request(url);
        req.setMethod(0);
        makeRequest(req);

        // Shows loading after the request is queued; DeletePostCallback's onFinished hides
        // progress once a response is handled.
        showLoading();
    }

    private void readPost(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The same "posts" key is used for the intent extra, saved state and startDeletePost,
            // so all three must stay in step.
            post = savedInstanceState.getParcelable("posts");
        } else if (getIntent() != null) {
            post = getIntent().getExtras().getParcelable("posts");
        }
    }

    //<editor-fold desc="creation">
    public static void startDeletePost(ScaffoldFragment fragment, ForumPost post, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ForumPostDeleteActivity.class);
        intent.putExtra("posts", post);

        fragment.startActivityForResult(intent, requestCode);
    }
    //</editor-fold>

    //<editor-fold desc="overrides">
    @Override public void onResponseDone(Response response) {
        new DeletePostCallback(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readPost(savedInstanceState);

        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a login or a post, nothing is sent and the loading state stays; each resume that
        // meets both conditions sends the request.
        if (getApp().isLoggedIn() && (post != null)) {
            sendDeleteRequest();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved even when null, so a recreated activity reads back null and skips the request.
        savedInstanceState.putParcelable("posts", post);
    }
    //</editor-fold>
}
