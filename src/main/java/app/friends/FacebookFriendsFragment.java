/*
 * Loads the user's Facebook friends. Once the Facebook SDK finishes initializing, an existing
 * access token is used directly; otherwise a login asking for email and user_friends is started,
 * and its result comes back through onActivityResult to the registered callback manager. Either
 * path ends in fetchFacebookFriends, which puts the token in the request path and hands the
 * returned users to the listener. Cancelling the login finishes the hosting activity.
 */
package app.friends;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.entities.ResponseObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class FacebookFriendsFragment extends FriendsPageFragment implements FacebookCallback<LoginResult> {

    // Facebook
    private CallbackManager callbackManager;
    private final List permissions = Arrays.asList("email", "user_friends");
    private String accessToken;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // The callback runs only after SDK initialization, so the loading layout set below is what
        // the user sees until the token is available and the friends reply arrives.
        FacebookSdk.sdkInitialize(getContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                if(AccessToken.getCurrentAccessToken() != null) {
                    accessToken = AccessToken.getCurrentAccessToken().getToken();
                    fetchFacebookFriends();
                } else {
                    callbackManager = CallbackManager.Factory.create();
                    LoginManager manager = LoginManager.getInstance();
                    manager.registerCallback(callbackManager, FacebookFriendsFragment.this);
                    manager.logInWithReadPermissions(FacebookFriendsFragment.this, permissions);
                }
            }
        });

        setContentLayout(R.layout.view_loading);
        resetSession();
    }

    private void resetSession() {
    }

    // Facebook
    @Override
    public void onSuccess (LoginResult loginResult){
        accessToken = loginResult.getAccessToken().getToken();
        fetchFacebookFriends();
    }

    @Override
    public void onCancel() {
        // Cancelling the login finishes the whole hosting activity, not just this tab.
        getActivity().finish();
    }

    @Override
    public void onError(FacebookException error) {
    }

    // Network
    @Override
    public void onResponse(Response response) {
        // This fragment sends only one kind of request, so every response goes to the same handler
        // and no timeout tag is needed to tell requests apart.
        FriendsResponseHandler handler = new FriendsResponseHandler(response);
        handler.process();
    }

    private void fetchFacebookFriends() {
        // The raw token is appended directly as the last path segment.
        String url = AppUrls.apiBaseUrl + "/Friend/GetFbFriends/" + accessToken;
        Request request = new Request(url);
        request.setMethod(0);
        sendRequest(request);
    }

    private class FriendsResponseHandler extends BaseResponseHandler {

        public FriendsResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }

        @Override
        protected void handleResponse(ResponseObject info) {
            notifyListener(info.getUsers());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null when a stored token was found.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showErrorDialog() {
        errorDialog.setTitle(getText(R.string.dialog_no_friends).toString());
        errorDialog.setMessage(getText(R.string.dialog_messgae_no_friends).toString());
        errorDialog.show(getChildFragmentManager());
    }

}
