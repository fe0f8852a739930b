/*
 * Builds the Google sign-in screen, asks for the accounts permission with an explanation first,
 * and starts the login request once the terms are accepted. onInflate reads the layout flag.
 * onCreateView inflates into the rootView field, and setupViews wires the button and the terms
 * links through that field. A button click goes through handleLoginClick to checkTermsAndContinue,
 * which warns and stops while the checkbox is unticked and otherwise calls startRequest(true). The
 * requestPermission and onPermissionDenied hooks are answered with dialogs: one explains the
 * GET_ACCOUNTS request before making it, and the other offers the app settings screen.
 */
package com.lanrodex.login;

import app.api.AppUrls;

import app.login.AccountFragment;
import app.login.GoogleLoginFragment;

import app.ui.res.StyleableIds;

import app.login.LoginMethod;

import app.files.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.dialog.ErrorDialog;

public class LoginGooglePlusService extends GoogleLoginFragment {

    private static void handleLoginClick(LoginGooglePlusService service) {
        service.checkTermsAndContinue();
    }

    /**
     * Public, so other code can set it as well; onInflate sets it from the XML attributes, and
     * onCreateView reads it once when it inflates the layout.
     */
    public boolean useAltLayout;

    private CheckBox termsCheckBox;
    /**
     * Null until onCreateView stores the inflated layout; setupViews reads it instead of taking a
     * parameter.
     */
    private View rootView;

    private void setupTermsText(View rootView) {
        TextView termsText = rootView.findViewById(R.id.text);
        termsCheckBox = rootView.findViewById(R.id.checkbox);

        // ActivityNotFoundException is thrown when no app can open the intent; it is caught and
        // logged so a tap cannot crash the screen.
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

        // Same handling as imprintSpan, but it opens the terms URL.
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

        // The placeholders, the display strings and the spans sit at the same position in each of
        // the three arrays passed below, so first entries go together and second entries go
        // together.
        String imprint = "{terms_of_use}";
        String terms = "{privacy_policy}";

        AppUtils.setLinkTexts(getContext(), termsText, termsTitle,
                new String[]{imprint, terms},
                new CharSequence[]{getString(R.string.title_terms), getString(R.string.privacy_policy)},
                new ClickableSpan[]{imprintSpan, termsSpan});
    }

    private void setupViews() {
        View loginButton = rootView.findViewById(R.id.button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginClick(LoginGooglePlusService.this);
            }
        });

        setupTermsText(rootView);
    }

    private void checkTermsAndContinue() {
        // No request starts while the terms are unticked; the user only gets the hint toast.
        if (!termsCheckBox.isChecked()) {
            Toast.makeWarningText(getContext(), R.string.terms_checkbox_hint).show();
            return;
        }

        startRequest(true);
    }

    @Override
    protected void notifyLoggedIn(AccountFragment sender, User user) {
        super.notifyLoggedIn(sender, user);

        App app = App.getInstance();
        app.setDialogOpen(user.isAnyBuying());
    }

    @Override
    protected String getEndpointPath() {
        // Server path that this hook hands to the superclass for the Google login.
        return "/Account/GPlusLogin2/";
    }

    @Override
    protected void requestPermission() {
        // The explanation comes first: the system permission prompt is raised only when the user
        // dismisses this dialog.
        ErrorDialog dialog = new ErrorDialog();
        dialog.setTitle(getContext(), R.string.dialog_header_warning);
        dialog.setMessage(getContext(), R.string.permission_explanation);
        dialog.setErrorDialogListener(new ErrorDialog.ErrorDialogListener() {
            @Override
            public void onErrorDialogDismiss() {
                // Fragment.requestPermissions sends the user's answer back to this fragment's own
                // permission callback; markPermissionAsked is called right after the prompt is
                // requested.
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                        64);
                markPermissionAsked();
            }
        });
        dialog.show(getChildFragmentManager());
    }

    @Override
    protected void onPermissionDenied() {
        // Offers a way out after a denial: confirming opens this app's settings screen, and
        // cancelling does nothing.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getContext(), R.string.permission_denied_please_enable_in_settings);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                startActivity(AppUtils.createAppSettingsIntent(getContext()));
            }

            @Override
            public void onCancel() {
            }
        });
        // A fragment dialog shown after the state has been saved can throw, so when the fragment
        // is not resumed the dialog is dropped, not deferred.
        if (isResumed()) dialog.show(getChildFragmentManager());
    }


    @Override
    public LoginMethod getServiceType() {
        return LoginMethod.googlePlus;
    }

    public void resetGoogleLogin() {
        Context ctx = getContext();
        // Logs out of the current session, so that the next sign-in is a fresh one.
        logout(ctx);
    }

    public void pickGoogleAccount() {
        // Starts the sign-in once the user has chosen Google: the account picker, after the
        // accounts permission.
        checkPermissionAndPick();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Index 0 holds the layout flag, defaulting to false when it is absent; the TypedArray is
        // recycled as soon as the value is read.
        TypedArray a = activity.obtainStyledAttributes(attrs, StyleableIds.loginServiceAttrs);
        useAltLayout = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupViews runs, because setupViews looks up the views
        // from that field.
        rootView = i.inflate(useAltLayout ?
                R.layout.fragment_login_service_simple : R.layout.fragment_login_service, container, false);
        setupViews();

        return rootView;
    }
}
