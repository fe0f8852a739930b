/*
 * Collects nick, password and email, validates them, posts them to the registration endpoint and,
 * on success, logs in with the same nick and password. A button click goes through
 * handleRegisterClick to submitRegistration, which runs validateForm and then calls notifyStarted
 * and sendRegistrationRequest. Responses arrive in onResponseDone, which recognises the
 * registration response by its timeout value of 945 and hands it to RegistrationResponseHandler;
 * every other response goes to the superclass. The handler turns connection and status errors into
 * notifyError codes and, on success, reads the fields again and calls loginWith.
 */
package com.lanrodex.login;

import app.api.AppUrls;

import app.login.AccountFragment;
import app.login.EmailLoginFragment;

import app.login.LoginMethod;

import app.files.AppUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.ui.dialog.ErrorDialog;

// Registers a new Lanrodex account and logs in with it
public class RegisterLanrodexService extends EmailLoginFragment {

    private View rootView;
    private EditText nickField;
    private EditText passwordField;
    private EditText emailField;
    private CheckBox termsCheckBox;
    /**
     * Built once, when the class is initialised, by appending the path to AppUrls.apiBaseUrl.
     */
    private static final String registrationUrl = AppUrls.apiBaseUrl + "/Account/Registration";

    /**
     * Trims all three values, then checks them in order and stops at the first failure: empty
     * fields, a nick over 21 characters, a password under 5, then the terms checkbox. Example:
     * nick "reader", password "abcd" and a filled email pass the empty check and the nick check (6
     * ≤ 21), but 4 < 5 shows the password dialog and returns false.
     */
    private boolean validateForm() {
        String nick = nickField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String email = emailField.getText().toString().trim();

        if (nick.isEmpty() || password.isEmpty() || email.isEmpty()) {
            Toast.makeWarningText(getContext(), R.string.input_verification_fail).show();
            // This check marks every empty field, not only the first; the later checks each mark a
            // single field.
            if(nick.length() == 0) nickField.showError();
            if(password.length() == 0) passwordField.showError();
            if(email.length() == 0) emailField.showError();
            return false;
        }
        // A nick of exactly 21 characters is still accepted; 22 fails. Spaces around it were
        // trimmed and are not counted.
        if (nick.length() > 21 ) {
            ErrorDialog dialog = new ErrorDialog();
            dialog.setMessage(getContext(), R.string.validator_nick_len_max_chars);
            dialog.show(getChildFragmentManager());
            nickField.showError();
            return false;
        }
        // A trimmed password of 5 characters passes; 4 fails.
        if (password.length() < 5 ) {
            ErrorDialog dialog = new ErrorDialog();
            dialog.setMessage(getContext(), R.string.validator_password_len_min_chars);
            dialog.show(getChildFragmentManager());
            passwordField.showError();
            return false;
        }
        if (!termsCheckBox.isChecked()) {
            Toast.makeWarningText(getContext(), R.string.terms_checkbox_hint).show();
            return false;
        }
        return true;
    }

    private void setupTermsText() {
        TextView termsText = rootView.findViewById(R.id.text);
        termsCheckBox = rootView.findViewById(R.id.checkbox);

        ClickableSpan imprintSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = AppUtils.createViewIntent(
                        AppUrls.getImprintUrl());
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = AppUtils.createViewIntent(
                        AppUrls.getTermsUrl());
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        CharSequence termsTitle = getText(R.string.login_tos_link_header);

        String imprint = "{terms_of_use}";
        String terms = "{privacy_policy}";

        AppUtils.setLinkTexts(getContext(), termsText, termsTitle,
                new String[]{imprint, terms},
                new CharSequence[]{getString(R.string.title_terms), getString(R.string.privacy_policy)},
                new ClickableSpan[]{imprintSpan, termsSpan});
    }

    private void setupViews() {
        nickField = rootView.findViewById(R.id.name);
        passwordField = rootView.findViewById(R.id.password);
        emailField = rootView.findViewById(R.id.email);

        View registerButton = rootView.findViewById(R.id.button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRegisterClick(RegisterLanrodexService.this);
            }
        });

        setupTermsText();
    }

    private static void handleRegisterClick(RegisterLanrodexService service) {
        service.submitRegistration();
    }

    /**
     * Reads and trims the fields again instead of reusing values from validateForm, so the request
     * carries the validated text as long as the fields are not edited in between.
     */
    private void sendRegistrationRequest() {
        String nick = nickField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String email = emailField.getText().toString().trim();

        Request request = new Request(registrationUrl);
        // onResponseDone uses this timeout value as the tag for a registration response, so the
        // two numbers must stay the same.
        request.setTimeout(945);
        request.setMethod(1);
        request.putParam("email", email);
        request.putParam("nick", nick);
        request.putParam("password", password);
        sendRequest(request);
    }

    private void submitRegistration() {
        if (!validateForm()) return;

        // Runs only after validation passes, so a rejected form never sends a start notification.
        notifyStarted(this);
        sendRegistrationRequest();
    }

    @Override
    public AccountFragment.ServiceType getServiceType() {
        return LoginMethod.lanrodex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        rootView = i.inflate(R.layout.fragment_register_lanrodex, container, false);
        setupViews();

        return rootView;
    }

    @Override
    public void onResponseDone(Response response) {
        // The timeout set in sendRegistrationRequest is the only thing that tells a registration
        // response apart from others; any other value goes to the inherited handling.
        if (response.getRequest().getTimeout() == 945) {
            RegistrationResponseHandler handler =
                    new RegistrationResponseHandler(response);
            handler.process();
        } else {
            super.onResponseDone(response);
        }
    }

    /**
     * Works only after onCreateView has assigned emailField; called earlier, it hits a null field.
     */
    public void setEmail(String email) {
        emailField.setText(email);
    }

    /**
     * A non-static inner class, so it reaches the enclosing fragment's fields and notifyError; it
     * is built only for the registration response.
     */
    private class RegistrationResponseHandler extends ResponseProcessor {
        public RegistrationResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            // Reports code 10 after the superclass has handled the connection error.
            notifyError(RegisterLanrodexService.this, 10);
        }

        @Override
        protected void onFinished() {
            super.onFinished();

        }

        @Override
        protected void onResponse(BasicResponseObject response) {
            Toast.makeInfoText(RegisterLanrodexService.this.getContext(), R.string.account_created).show();

            // Nick and password are read from the fields again when the response arrives, so they
            // must still hold what was registered; the password goes to loginWith as trimmed text,
            // just as it was sent.
            String nick = nickField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            loginWith(nick, password);
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            // Turns the status string into a notifyError code: EMAIL_ERROR gives 102,
            // NICK_ALREADY_USED gives 100, EMAIL_ALREADY_USED gives 101, and any other status
            // gives 103.
            String resp = getResponseObject().getStatusString();
            if (resp.equals("EMAIL_ERROR")) {
                notifyError(RegisterLanrodexService.this, 102);
            } else if (resp.equals("NICK_ALREADY_USED")) {
                notifyError(RegisterLanrodexService.this, 100);
            } else if (resp.equals("EMAIL_ALREADY_USED")) {
                notifyError(RegisterLanrodexService.this, 101);
            } else {
                notifyError(RegisterLanrodexService.this, 103);
            }
        }
    }
}
