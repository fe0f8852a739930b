/*
 * Sends an entity to a chosen user as a message. On first creation it opens SelectUserActivity for
 * a result. When a user comes back with RESULT_OK, it posts the entity's type and id to that
 * user's nick, and a successful response opens the conversation with that user and finishes.
 * Cancelling the picker finishes at once. The entity, the recipient and the flags go into saved
 * state, so recreation neither opens a second picker nor loses the recipient.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.files.AppUtils;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.entities.ResponseObject;

public class SendEntityToUserActivity extends DialogActivity {

    private static final String SEND_MESSAGE_URL = AppUrls.apiBaseUrl + "/Mail/SendMsg";

    /**
     * Both flags are carried through the intent and saved state. requested is set once the send
     * request has been made.
     */
    private boolean requested;
    private boolean received;

    private BasicEntity entity;

    private User recipient;
    private boolean userRequested;

    /**
     * Handles the send response. onRetry shows an error dialog after the superclass's retry
     * handling, and onResponse opens the conversation with the recipient and closes this activity.
     */
    private class SendEntityTask extends SimpleActivity.ResponseHandler {

        public SendEntityTask(Response response) {
            super(response);

        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialogWithFinish(R.string.error, R.string.transfer_interaction_forbidden, true);
        }

        @Override
        protected void onResponse(ResponseObject data) {
            ConversationDetailActivity.openConversationFromDialog(SendEntityToUserActivity.this, recipient);
            finish();
        }
    }

    /**
     * Only builds the intent with the book as "entity"; the caller decides how to launch it.
     */
    public static Intent createIntent(Activity parent, Book book) {
        Intent intent = new Intent(parent, SendEntityToUserActivity.class);
        intent.putExtra("entity", book);
        return intent;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            recipient = savedInstanceState.getParcelable("user");
            entity = savedInstanceState.getParcelable("entity");
            requested = savedInstanceState.getBoolean("requested");
            received = savedInstanceState.getBoolean("received");
            userRequested = savedInstanceState.getBoolean("userRequested");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            entity = getIntent().getExtras().getParcelable("entity");
            requested = getIntent().getExtras().getBoolean("requested");
            received = getIntent().getExtras().getBoolean("received");
        }
    }

    /**
     * Requires both recipient and entity to be set. A new random eight-character hash is generated
     * on every call.
     */
    private void sendEntity() {
        Request request = new Request(SEND_MESSAGE_URL);
        request.setMethod(1);
        request.setTimeout(444);
        request.putParam("nick", recipient.getNick());
        request.putParam("special_type", entity.getType().name());
        request.putParam("special_id", String.valueOf(entity.getId()));
        request.putParam("hash", AppUtils.randomString(8));
        makeRequest(request);
    }

    public static void start(Activity parent, BasicEntity entity) {
        Intent intent = new Intent(parent, SendEntityToUserActivity.class);
        intent.putExtra("entity", entity);
        parent.startActivity(intent);
    }

    @Override
    public void onResponseDone(Response response) {
        // Every response goes to SendEntityTask, because this activity sends only one kind of
        // request.
        new SendEntityTask(response).process();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 45 matches the request code used when launching the picker in onCreate.
        if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                recipient = data.getParcelableExtra("user");
                sendEntity();
                this.requested = true;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_send_entity_to_user);
        // userRequested is restored from saved state, so a rotation while the picker is open does
        // not launch a second picker.
        if (!userRequested) {
            SelectUserActivity.start(this, 45);
            userRequested = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requested", this.requested);
        outState.putBoolean("received", this.received);
        outState.putBoolean("userRequested", this.userRequested);
        outState.putParcelable("user", this.recipient);
        outState.putParcelable("entity", this.entity);
    }
}
