/*
 * A dialog for posting a new forum topic into the section named by sectionAlias. On each resume it
 * asks the server whether adding is allowed, using tag 1002. A refusal opens
 * Forum2AddTopicNotAllowedDialogActivity and closes with result code 1003. Send checks that the
 * title and body are filled in, then posts both with the alias, using tag 1001. Success closes
 * with RESULT_OK and cancel closes with RESULT_CANCELED. The addRequested and canAddRequested
 * flags block duplicate requests and are saved with the alias across recreation.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

public class Forum2AddTopicActivity extends DialogActivity {
    private static final String ADD_TOPIC_URL = AppUrls.apiBaseUrl + "/Forum/AddTopic/";
    private static final String CAN_ADD_TOPIC_URL = AppUrls.apiBaseUrl + "/Forum/CanAddTopic";
    private String sectionAlias;
    /**
     * True while an add request is pending; AddTopicHandler.onFinished clears it.
     */
    private boolean addRequested;
    private EditText titleEditText;
    private EditText bodyEditText;
    /**
     * Set when the permission check is sent and cleared only in CanAddTopicHandler.onResponse,
     * which lets the next onResume check again.
     */
    private boolean canAddRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNeedsLogin(true);
        restoreState(savedInstanceState);
        setContentView(R.layout.forum2_add_topic_activity);
        setTitle(R.string.f2at_add_topic_title);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; the flag stops a second check while one is already pending.
        requestCanAddTopic();
    }

    private void sendAddTopic() {
        // Taps on send are dropped while a previous add request is pending.
        if (addRequested) return;

        Request request = new Request(ADD_TOPIC_URL);
        request.setTimeout(1001);
        request.setMethod(1);
        request.putParam("name", getTopicName()); // topic title
        request.putParam("forum", sectionAlias);
        request.putParam("text", getTopicText()); // topic text
        // Set before the request goes out so that a quick second tap is dropped.
        addRequested = true;
        makeRequest(request);
    }

    private void requestCanAddTopic() {
        if (canAddRequested) return;

        Request request = new Request(CAN_ADD_TOPIC_URL);
        request.setTimeout(1002);
        request.setMethod(0);
        canAddRequested = true;
        makeRequest(request);
    }

    private String getTopicName() {
        return titleEditText.getText().toString();
    }
    private String getTopicText() {
        return bodyEditText.getText().toString();
    }

    @Override
    public void onResponseDone(Response response) {
        // The timeout value works as a request tag; any other value is ignored.
        int timeout = response.getRequest().getTimeout();
        if(timeout == 1001) {
            new AddTopicHandler(response).process();
        } else if(timeout == 1002){
            new CanAddTopicHandler(response).process();
        }
    }


    public static Intent createIntent(Context context, String sectionAlias) {
        Intent intent = new Intent(context, Forum2AddTopicActivity.class);
        intent.putExtra("sectionAlias", sectionAlias);
        return intent;
    }

    private void setupButtons() {
        showButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.f2at_send);
        getPositiveButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Title and body must each be non-empty after trimming, but getTopicName and
                // getTopicText send the text untrimmed.
                if (titleEditText.getText().toString().trim().isEmpty() ||
                        bodyEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeWarningText(getApplicationContext(), R.string.f2at_err_empty_title_or_body).show();
                } else {
                    sendAddTopic();
                }
            }
        });
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.f2at_cancel);
        getNegativeButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // RESULT_CANCELED means Forum2Activity's onActivityResult does not reload its
                // tabs.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            sectionAlias = savedInstanceState.getString("sectionAlias");
            // The Bundle keys differ from the field names and must match those in
            // onSaveInstanceState.
            addRequested = savedInstanceState.getBoolean("keyRequested");
            canAddRequested = savedInstanceState.getBoolean("keyCanAddTopicRequested");
        }
        else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // On a fresh start the alias comes from the extra that createIntent puts in.
                sectionAlias = getIntent().getExtras().getString("sectionAlias");
            }
        }
    }

    private void initViews() {
        titleEditText = (EditText) findViewById(R.id.editText1);
        // The title field takes focus first, and the soft keyboard is set to show.
        titleEditText.focus();
        bodyEditText = (EditText) findViewById(R.id.editText2);
        setupButtons();

        setShowKeyboard(true);
    }

    class AddTopicHandler extends SimpleActivity.ResponseHandler {
        public AddTopicHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Toast.makeWarningText(getApplicationContext(), R.string.connection_error).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clearing the flag lets the user send again after a failed attempt.
            addRequested = false;
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            Toast.makeWarningText(getApplicationContext(), R.string.f2at_topic_not_added).show();
        }

        @Override
        protected void onResponse(ResponseObject object) {
            Toast.makeInfoText(getApplicationContext(), R.string.f2at_topic_added).show();
            // An added topic closes the dialog with RESULT_OK, so the caller reloads its tabs.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The caller receives requestCode back in onActivityResult; Forum2Activity passes 44.
     */
    public static void launchForResult(Activity activity, String sectionAlias, int requestCode) {
        activity.startActivityForResult(createIntent(activity, sectionAlias), requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sectionAlias", sectionAlias);
        outState.putBoolean("keyRequested", addRequested);
        outState.putBoolean("keyCanAddTopicRequested", canAddRequested);
    }

    class CanAddTopicHandler extends SimpleActivity.ResponseHandler {
        public CanAddTopicHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Toast.makeWarningText(getApplicationContext(), R.string.connection_error).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();

            hideKeyboard();
            Forum2AddTopicNotAllowedDialogActivity.start(Forum2AddTopicActivity.this);
            // 1003 is neither RESULT_OK nor RESULT_CANCELED, so a caller that checks only
            // RESULT_OK does not reload.
            setResult(1003);
            finish();
        }

        @Override
        protected void onResponse(ResponseObject object) {
            // Adding is allowed; clearing the flag lets a later onResume check again.
            canAddRequested = false;
        }
    }
}
