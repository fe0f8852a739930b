/*
 * Builds the email-and-password login screen and logs in with a hashed password. onInflate reads
 * which of two layouts to use. onCreateView inflates it, keeps the two input fields and wires
 * three clicks: login, the forgotten-password screen and the registration screen. The login click
 * copies the field text into the inherited nick and password fields, checks them with
 * validateInput, replaces password with AppUtils.hashString of it and calls login(). After a
 * login, notifyLoggedIn passes user.isAnyBuying() to App.setDialogOpen.
 */
package com.lanrodex.login;

import app.login.AccountFragment;
import app.login.EmailLoginFragment;

import app.ui.res.StyleableIds;

import app.login.LoginMethod;

import app.files.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.activities.ForgottenPasswordActivity;
import com.lanrodex.activities.RegisterActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;

public class LoginLanrodexService extends EmailLoginFragment {

    private boolean useAltLayout;

    private EditText loginField;
    private EditText passwordField;

    /**
     * Checks the inherited nick and password fields that the click handler has just filled. It
     * stops at the first empty one, so when both are empty only the email hint and the login
     * field's error appear. The text is not trimmed, so a value made only of spaces passes.
     */
    private boolean validateInput() {
        if (nick.isEmpty()) {
            Toast.makeWarningText(getContext(), R.string.email_hint).show();
            loginField.showError();
            return false;
        }
        if (password.isEmpty()) {
            Toast.makeWarningText(getContext(), R.string.password_hint).show();
            passwordField.showError();
            return false;
        }
        return true;
    }

    @Override
    protected void notifyLoggedIn(AccountFragment sender, User user) {
        super.notifyLoggedIn(sender, user);

        App app = App.getInstance();
        app.setDialogOpen(user.isAnyBuying());
    }

    @Override
    public LoginMethod getServiceType() {
        return LoginMethod.lanrodex;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Index 0 is the layout flag, and it defaults to false; onInflate runs only for fragments
        // inflated from XML, so other fragments get the standard layout.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.loginServiceAttrs);
        useAltLayout = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        View subView;
        // Both layouts must contain every id looked up below, or findViewById returns null and
        // setting a listener fails.
        if (useAltLayout) {
            subView = getLayoutInflater().inflate(R.layout.fragment_login_lanrodex_simple, container, false);
        } else {
            subView = getLayoutInflater().inflate(R.layout.fragment_login_lanrodex, container, false);
        }

        loginField = subView.findViewById(R.id.name);
        passwordField = subView.findViewById(R.id.password);

        Button loginButton = subView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both values are read again from the fields on every click, so edits made since
                // the last attempt are used.
                nick = loginField.getText().toString();
                password = passwordField.getText().toString();

                // Validation has to see the plain text, so it runs before password is overwritten
                // with its hash.
                if (!validateInput()) return;

                password = AppUtils.hashString(password);
                login();
            }
        });

        View forgotPassword = subView.findViewById(R.id.forgotten_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgottenPasswordActivity.launch(getActivity());
            }
        });

        TextView registerLink = subView.findViewById(R.id.register_link);
        // Joins the two strings with one space: for example "A" and "B" give "A B".
        String registerLinkText = String.format("%s %s", getString(R.string.no_account_yet),
                getString(R.string.create_one_now));
        registerLink.setText(registerLinkText);
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(getActivity(), 551);
            }
        });

        return subView;
    }

}
