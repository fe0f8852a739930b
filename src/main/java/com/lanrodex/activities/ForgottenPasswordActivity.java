/*
 * Walks the user through a password reset shown as pages of a ViewFlipper, where the page index is
 * the ordinal of the current PasswordStep. The user enters a mail address and a request asks the
 * server to send a reset mail. An intent whose data URI ends in "-<token>" jumps to the
 * new-password page, and a second request sends that token with the new password. onResponseDone
 * tells the two requests apart by the timeout value each was given, and the handlers move state
 * forward and flip the page. state, email and token are saved in the instance Bundle and restored
 * on recreation.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.entities.ResponseObject;

public class ForgottenPasswordActivity extends Activity {
    private static final String LOST_PASSWORD_URL = AppUrls.apiBaseUrl + "/Account/LostPassword/{Mail}";
    private static final String LOST_PASSWORD_CHANGE_URL = AppUrls.apiBaseUrl + "/Account/LostPasswordChange";
    /**
     * The declaration order matters because ordinal() is used as the flipper child index, so the
     * layout's children must follow this same order.
     */
    private enum PasswordStep{
        insertMail, mailSent, setNewPassword, confirmPasswordChanged
    }

    /**
     * Starts on the mail page; restoreState may replace this before the views are built.
     */
    private PasswordStep state = PasswordStep.insertMail;
    private String email;
    private String token;
    private EditText mailEditText, passwordEditText;
    private ViewFlipper flipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMenuController().lockDrawer();
        // Must run before initViews, which shows the page for whatever state this sets.
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);

        initViews();
    }

    private void initViews() {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        mailEditText = (EditText) findViewById(R.id.mailEditText);
        findViewById(R.id.mailPasswordResetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept trimmed in the field because requestPasswordReset reads it; input of only
                // spaces counts as empty.
                email = mailEditText.getText().toString().trim();
                if(email.isEmpty()){
                    showErrorDialog(R.string.lp_error_title, R.string.lp_mail_empty_error);
                    return;
                }
                requestPasswordReset();
            }
        });
        passwordEditText = (EditText) findViewById(R.id.newPasswordEditText);

        findViewById(R.id.mailPasswordChangeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the page for the current step, for example setNewPassword (ordinal 2) shows the
        // third child.
        flipper.setDisplayedChild(state.ordinal());
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // Relies on onSaveInstanceState having stored the step name under "state".
            state = PasswordStep.valueOf(savedInstanceState.getString("state"));
            email = savedInstanceState.getString("email");
            token = savedInstanceState.getString("token");
        } else if(getIntent() != null && getIntent().getData() != null){
            String s = getIntent().getData().toString();
            // The token is the text after the last hyphen, for example "…/reset-ab-42" gives "42";
            // a URI with no hyphen yields the whole string.
            String[] parts = s.split("\\-");
            token = parts[parts.length-1];
            state = PasswordStep.setNewPassword;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same token parsing as restoreState, for when the activity is already running; flipper
        // already exists here, so the page can be switched at once.
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if(data != null){
            String[] parts = data.toString().split("\\-");
            token = parts[parts.length-1];
            state = PasswordStep.setNewPassword;
            flipper.setDisplayedChild(state.ordinal());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state", state.name());
        outState.putString("email", email);
        outState.putString("token", token);
    }

    protected void requestPasswordReset(){
        // The trimmed address is put into the URL path as it is.
        String url = LOST_PASSWORD_URL.replace("{Mail}", email);
        Request request = new Request(url);
        // 100 also tags the request so that onResponseDone routes its reply to MailRequestHandler;
        // change both places together.
        request.setTimeout(100);
        makeRequest(request);
        showExtraPanel();
    }

    protected void changePassword(){
        String newPassword = passwordEditText.getText().toString().trim();
        // The trimmed password needs at least 5 characters, so "abcd" is rejected and no request
        // is sent.
        if(newPassword.length() < 5){
            showErrorDialog(R.string.lp_error_title, R.string.lp_pass_bad_error);
            return;
        }
        Request request = new Request(LOST_PASSWORD_CHANGE_URL);
        request.setMethod(1);
        // 200 is the tag that onResponseDone matches to send the reply to PasswordChangeHandler.
        request.setTimeout(200);
        request.putParam("lost_hash", token);
        request.putParam("new_pass", newPassword);
        makeRequest(request);
        showExtraPanel();
    }

    public static void launch(FragmentActivity activity){
        Intent intent = new Intent(activity, ForgottenPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onResponseDone(Response response) {
        // Replies carrying any other timeout value are ignored.
        if(response.getRequest().getTimeout() == 100){
            new MailRequestHandler(response).process();
        } else if(response.getRequest().getTimeout() == 200){
            new PasswordChangeHandler(response).process();
        }
    }

    private class MailRequestHandler extends SimpleActivity.ResponseHandler{
        public MailRequestHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.lp_error_title, R.string.connection_error);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Removes the panel that requestPasswordReset showed.
            hideExtraPanel();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // Only this status string gets the unknown-account message; any other partial result
            // gets the generic send-failure message.
            if(getInfo2().getStatusString().equals("NONEXISTENT_ACCOUNT")){
                showErrorDialog(R.string.lp_error_title, R.string.lp_nonexistent_account_error);
            } else {
                showErrorDialog(R.string.lp_error_title, R.string.lp_cant_send_mail_error);
            }
        }

        @Override
        protected void onResponse(ResponseObject object) {
            // The mail was accepted, so the screen moves to the page saying it was sent.
            state = PasswordStep.mailSent;
            flipper.setDisplayedChild(state.ordinal());
        }
    }

    private class PasswordChangeHandler extends SimpleActivity.ResponseHandler {
        public PasswordChangeHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.lp_error_title, R.string.connection_error);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideExtraPanel();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showErrorDialog(R.string.lp_error_title, R.string.lp_change_failed_error);
        }

        @Override
        protected void onResponse(ResponseObject object) {
            // Shows the final confirmation page; the state is saved with the others if the
            // activity is recreated.
            state = PasswordStep.confirmPasswordChanged;
            flipper.setDisplayedChild(state.ordinal());
        }
    }
}
