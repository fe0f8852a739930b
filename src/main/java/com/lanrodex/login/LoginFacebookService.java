/*
 * Builds the Facebook sign-in screen and starts a Facebook login once the user has ticked the
 * terms checkbox. onInflate reads which layout to use, onCreate registers this fragment with the
 * Facebook LoginManager, and onCreateView inflates the layout and wires the button and the terms
 * links. A button click goes through onLoginClicked to checkTermsAndLogin, which stops with a
 * warning toast while the checkbox is unticked and otherwise calls requestLogin(true).
 * loginWithFacebook starts the SDK login and initialises the SDK first when needed. After a login,
 * notifyLoggedIn also passes user.isAnyBuying() to App.setDialogOpen.
 */
package com.lanrodex.login;

import app.api.AppUrls;

import app.login.AccountFragment;
import app.login.FacebookLoginFragment;

import app.ui.res.StyleableIds;

import app.login.LoginMethod;

import app.files.AppUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

public class LoginFacebookService extends FacebookLoginFragment {

    private static void onLoginClicked(LoginFacebookService service) {
        service.checkTermsAndLogin();
    }
    /**
     * Set only by onInflate, which Android calls only when the fragment comes from a layout XML; a
     * fragment created in code keeps false and gets the standard layout.
     */
    private boolean useAltLayout;

    /**
     * Assigned in setupTermsText during onCreateView; checkTermsAndLogin reads it on every click.
     */
    private CheckBox termsCheckBox;

    /**
     * Obtained in onCreate, so loginWithFacebook must not run before onCreate or it finds this
     * field null.
     */
    private LoginManager loginManager;

    private void setupTermsText(View rootView) {
        TextView termsText = rootView.findViewById(R.id.text);
        termsCheckBox = rootView.findViewById(R.id.checkbox);

        // startActivity throws ActivityNotFoundException when no installed app can open the
        // intent; catching and logging it keeps a tap on the link from crashing the screen.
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

        // The placeholders, the display strings and the spans are passed in the same order in each
        // of the three arrays, so the first entries belong together, as do the second entries.
        String imprint = "{terms_of_use}";
        String terms = "{privacy_policy}";

        AppUtils.setLinkTexts(getContext(), termsText, termsTitle,
                new String[]{imprint, terms},
                new CharSequence[]{getString(R.string.title_terms), getString(R.string.privacy_policy)},
                new ClickableSpan[]{imprintSpan, termsSpan});
    }

    private void setupViews(View rootView) {
        TextView signInText = rootView.findViewById(R.id.sign_in);
        View loginButton = rootView.findViewById(R.id.button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked(LoginFacebookService.this);
            }
        });

        setupTermsText(rootView);
    }

    /**
     * Gate in front of the login: while the checkbox is unticked, no request is made and the user
     * only sees the hint toast.
     */
    private void checkTermsAndLogin() {
        if (!termsCheckBox.isChecked()) {
            Toast.makeWarningText(getContext(), R.string.terms_checkbox_hint).show();
            return;
        }

        requestLogin(true);
    }

    @Override
    protected void notifyLoggedIn(AccountFragment sender, User user) {
        super.notifyLoggedIn(sender, user);

        // Runs after the superclass has handled the login, so App is updated only once that
        // handling is done.
        App app = App.getInstance();
        app.setDialogOpen(user.isAnyBuying());
    }

    @Override
    public LoginMethod getServiceType() {
        return LoginMethod.facebook;
    }

    /**
     * When the SDK is not yet initialised, it starts initialisation and calls itself again from
     * the callback, so logInWithReadPermissions only runs once isInitialized() holds;
     * notifyStarted runs at the end of both calls.
     */
    public void loginWithFacebook() {
        if (FacebookSdk.isInitialized()) {
            loginManager.logInWithReadPermissions(this, readPermissions);
        } else {
            com.facebook.FacebookSdk.sdkInitialize(getContext(),
                    new com.facebook.FacebookSdk.InitializeCallback() {
                        @Override
                        public void onInitialized() {
                            loginWithFacebook();
                        }
                    });
        }

        notifyStarted(this);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Index 0 of StyleableIds.loginServiceAttrs is the layout flag, and it defaults to false
        // when the attribute is absent; a TypedArray must be recycled after use, which is why
        // recycle follows the read.
        TypedArray a = activity.obtainStyledAttributes(attrs, StyleableIds.loginServiceAttrs);
        useAltLayout = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup authentication library
        loginManager = LoginManager.getInstance();
        // Registers this fragment with callbackManager, an inherited field, so that the login
        // results passed to it reach this fragment.
        loginManager.registerCallback(callbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        View subView;
        // Both layouts must contain the ids that setupViews and setupTermsText look up, or
        // findViewById returns null and the listener setup fails.
        if(useAltLayout) {
            subView = i.inflate(R.layout.fragment_login_service_simple, container, false);
        } else {
            subView = i.inflate(R.layout.fragment_login_service, container, false);
        }
        setupViews(subView);

        return subView;
    }
}
