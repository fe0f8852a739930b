/*
 * Signs in with a Facebook access token: once the SDK is initialised and holds a valid token,
 * requestLogin sends it to the Account/FacebookLogin endpoint and the response handler turns the
 * outcome into listener events. performLogin initialises the SDK and refreshes an expired token
 * first, re-entering itself after each step. Results of an SDK login come in through onSuccess,
 * onCancel and onError, with onActivityResult passing activity results to the CallbackManager. The
 * token and its expiry live in fields and are saved by writeState; logout signs the SDK out and
 * drops them from the preferences.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.storage.LibraryCore;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class FacebookLoginFragment extends AccountFragment implements FacebookCallback<LoginResult> {
    protected final List readPermissions = Arrays.asList("public_profile", "email");

    /**
     * Retry gives error 10; a network error, onSuccess2 and any partial status except
     * NONEXISTENT_USER report an error and also sign out, which drops the stored token, while
     * NONEXISTENT_USER gives 500 and keeps it.
     */
    private class FacebookLoginResponseHandler extends ResponseProcessor {
        public FacebookLoginResponseHandler(Response resp) {
            super(resp);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            notifyError(FacebookLoginFragment.this, 10);
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();
            notifyError(FacebookLoginFragment.this, 300);
            logout(getContext());
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            notifyError(FacebookLoginFragment.this, -1);
            logout(getContext());
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            final String status = getResponse().getStatusString();
            if(status.equals("NONEXISTENT_USER")) {
                notifyError(FacebookLoginFragment.this, 500);
            }
            else {
                notifyError(FacebookLoginFragment.this, 300);
                logout(getContext());
            }
        }

        @Override
        protected void onResponse(BasicResponseObject result) {
            notifyLoggedIn(FacebookLoginFragment.this, result.getUser());
        }
    }

    /**
     * Set by onSuccess, restoreSession or loadCredentials, and appended to the request URL path.
     */
    private String token;
    private Date tokenExpires;
    /**
     * Sent only when known; loadCredentials does not restore it, so a login rebuilt from the
     * preferences sends no app id.
     */
    private String applicationId = null;


    /**
     * Prefers the SDK's current unexpired token; otherwise it falls back to the stored one, and
     * with none stored it reports 300 and signs out.
     */
    private void restoreSession() {
        final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken != null && !currentAccessToken.isExpired()) {
            token = currentAccessToken.getToken();
            tokenExpires = currentAccessToken.getExpires();
            applicationId = currentAccessToken.getApplicationId();
            requestLogin(false);
        }
        else {
            loadCredentials();
            if(token == null || token.isEmpty()) {
                notifyError(this, 300);
                logout(getContext());
            }
            else requestLogin(false);
        }
    }
    private void loadCredentials() {
        SharedPreferences prefs = getPrefs();
        token = prefs.getString("token", null);
        // A missing expiry reads as 0, which becomes the Date at the start of the epoch.
        tokenExpires = new Date(prefs.getLong("tokenExpires", 0L));
    }
    private void initSdk() {
        // The callback re-enters performLogin, which then takes the initialised branch.
        FacebookSdk.sdkInitialize(getContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                performLogin();
            }
        });
    }

    private void refreshToken() {
        // A successful refresh re-runs performLogin with the new current token; a failed one
        // reports 300 without signing out.
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshFailed(FacebookException e) {
                notifyError(FacebookLoginFragment.this, 300);
            }

            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                performLogin();
            }
        });
    }

    @Override
    protected void performLogin() {
        // Four outcomes: an uninitialised SDK is initialised and re-entered, a missing token
        // reports 300, an expired token is refreshed and re-entered, and a valid one goes to
        // restoreSession.
        if (FacebookSdk.isInitialized()) {
            if (AccessToken.getCurrentAccessToken() == null) {
                notifyError(this, 300);
            } else {
                if (AccessToken.getCurrentAccessToken().isExpired()) {
                    refreshToken();
                } else {
                    restoreSession();
                }
            }
        } else {
            initSdk();
        }
    }

    @Override
    public void logout(Context context) {
        // Uses the LibraryCore context so the sign-out still works when the fragment is detached;
        // the SDK sign-out waits in the callback, while the preference change below does not.
        FacebookSdk.sdkInitialize(LibraryCore.getInstance().getContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                LoginManager.getInstance().logOut();
            }
        });

        // In SharedPreferences a null string value removes the key, so both entries are dropped;
        // apply writes asynchronously.
        getPrefs().edit().putString("token", null).putString("tokenExpires", null).apply();
    }
    @Override
    protected void writeState(Context context, SharedPreferences.Editor editor) {
        editor.putString("token", token);
        // A null expiry is stored as 0.
        editor.putLong("tokenExpires", tokenExpires != null ? tokenExpires.getTime() : 0L);
    }

    protected CallbackManager callbackManager;
    public FacebookLoginFragment() {
        // Created in the constructor, so the manager exists before any activity result can arrive.
        callbackManager = CallbackManager.Factory.create();
    }
    public void clearSession() {
        logout(getContext());
    }
    @Override
    public void onSuccess(LoginResult result) {
        token = result.getAccessToken().getToken();
        tokenExpires = result.getAccessToken().getExpires();
        applicationId = result.getAccessToken().getApplicationId();
        // Sends the new token straight away, without the forced flag.
        requestLogin(false);
    }
    protected void requestLogin(boolean forced) {
        notifyStarted(this);

        // The token is part of the path, not a parameter: token abc gives
        // <api>/Account/FacebookLogin/abc.
        final String url = LibraryCore.getInstance().getApiUrl()+"/"+"Account"+"/"+"FacebookLogin"+"/"+token;
        Request req = new Request(url);
        req.setMethod(1);
        if(getApp().getToken() != null && (!getApp().getToken().isEmpty()))
            req.putParam("platform_cloud_id", getApp().getToken());
        // forced=1 is sent only on request; every call in this class passes false.
        if(forced)
            req.putParam("forced", "1");

        if(applicationId != null)
            req.putParam("forced_facebook_app_id", applicationId);

        enqueueRequest(req);
    }
    @Override
    public void onResponseDone(Response resp) {
        new FacebookLoginResponseHandler(resp).process();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The SDK sees the result before the base class, so its callbacks fire first.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCancel() {
        notifyCancelled(this);
    }

    @Override
    public void onError(FacebookException error) {
        notifyError(this, 300);
    }

}
