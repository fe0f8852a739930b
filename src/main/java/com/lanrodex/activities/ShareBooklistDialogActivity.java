/*
 * Fetches a shareable link for a booklist from the server and hands it to the system share chooser
 * as plain text, then closes. The booklist arrives as a parcelable intent extra from launch. It is
 * kept in saved state along with a flag recording that the request was already sent, so a
 * recreated dialog shows the loading state without requesting again. The server reply goes through
 * onResponseDone into ShareLinkResponseHandler, which either opens the chooser or shows an error
 * dialog.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.entities.ResponseObject;

public class ShareBooklistDialogActivity extends DialogActivity {
    /**
     * The booklist id is appended directly to this path, so id 42 requests .../Booklist/GetUrl/42.
     */
    private static final String SHARE_URL = AppUrls.apiBaseUrl + "/Booklist/GetUrl/";

    private Booklist booklist;
    /**
     * Set once the link request has been sent and restored from saved state, so onCreate does not
     * send a duplicate request after recreation.
     */
    private boolean linkRequested;

    private class ShareLinkResponseHandler extends SimpleActivity.ResponseHandler {

        public ShareLinkResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            showErrorDialogWithFinish(R.string.error, R.string.connection_problems, true);
        }

        @Override
        protected void onError() {
            super.onError();
            showErrorDialogWithFinish(R.string.error, R.string.something_went_wrong, true);
        }

        @Override
        protected void onResponse(ResponseObject response) {
            // The whole response body is taken as the link text to share.
            String url = response.getString();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(intent, getText(R.string.send_to)));
            // Finishing right after starting the chooser removes this dialog, so it does not stay
            // behind the share target.
            finish();
        }
    }

    /**
     * Saved state takes precedence. Only on a fresh start is the booklist read from the launch
     * intent's extras, where launch stored it under the same key.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            linkRequested = savedState.getBoolean("shareLinkRequested");
            booklist = savedState.getParcelable("booklist");
        } else if (getIntent() != null) {
            booklist = getIntent().getExtras().getParcelable("booklist");
        }
    }

    private void requestShareLink() {
        String URL = SHARE_URL + String.valueOf(booklist.getId());
        makeRequest(new Request(URL));
        linkRequested = true;
    }

    public final static void launch(SimpleActivity source, Booklist booklist) {
        Intent intent = new Intent(source, ShareBooklistDialogActivity.class);
        intent.putExtra("booklist", booklist);
        source.startActivity(intent);
    }

    @Override
    public void onResponseDone(Response response) {
        new ShareLinkResponseHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        showLoading();
        if (!linkRequested) {
            requestShareLink();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("booklist", booklist);
        outState.putBoolean("shareLinkRequested", linkRequested);
    }
}
