/*
 * Signs in by nick and password: login posts them to the Account/Login endpoint, and the response
 * handler turns the outcome into listener events. loginWith hashes a typed password before
 * sending, while performLogin reloads the nick and password saved by writeState, so after one
 * success a later start logs in again without input.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.files.AppUtils;
import app.storage.LibraryCore;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;

public abstract class EmailLoginFragment extends AccountFragment {
    protected String nick, password;

    /**
     * Reads the nick and password fields at call time, so loadCredentials or loginWith must have
     * set them; platform_cloud_id is added only for a non-empty App token.
     */
    private Request buildLoginRequest() {
        final String url = LibraryCore.getInstance().getApiUrl()+"/"+"Account"+"/"+"Login";
        Request req = new Request(url);
        req.setMethod(1);
        req.putParam("nick", nick);
        req.putParam("password", password);
        if(getApp().getToken() != null && (!getApp().getToken().isEmpty()))
            req.putParam("platform_cloud_id", getApp().getToken());
        return req;
    }

    /**
     * Each outcome gives one listener call: retry gives error 10, onSuccess2 gives -1 plus logout,
     * partial success gives 200 for status 52 and -1 for any other, and a parsed response logs in.
     */
    private class EmailLoginResponseHandler extends ResponseProcessor {
        public EmailLoginResponseHandler(Response resp) {
            super(resp);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            notifyError(EmailLoginFragment.this, 10);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            notifyError(EmailLoginFragment.this, -1);
            logout(getContext());
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            final int status = getInfo().getStatus();
            if(status == 52) {
                notifyError(EmailLoginFragment.this, 200);
            }
            else
                notifyError(EmailLoginFragment.this, -1);
        }

        @Override
        protected void onResponse(BasicResponseObject result) {
            notifyLoggedIn(EmailLoginFragment.this, result.getUser());
        }
    }

    private void loadCredentials() {
        SharedPreferences prefs = getPrefs();
        // Missing keys give empty strings, not null, so the request is still sent and the server
        // decides.
        nick = prefs.getString("username", "");
        password = prefs.getString("password", "");
    }

    @Override
    protected void performLogin() {
        loadCredentials();
        login();
    }

    /**
     * Does nothing; the stored nick and password are removed only by
     * AccountFragment.clearCredentials.
     */
    @Override
    public void logout(Context context) {
    }

    @Override
    protected void writeState(Context context, SharedPreferences.Editor editor) {
        editor.putString("username", nick);
        editor.putString("password", password);
    }
    /**
     * Reloads the stored nick first so the commit keeps it; the new password is stored exactly as
     * given, with no hashing.
     */
    public void updatePassword(String password) {
        loadCredentials();
        this.password = password;
        persistState(getContext());
    }
    protected void login() {
        notifyStarted(this);
        enqueueRequest(buildLoginRequest());
        hideSoftKeyboard();
    }
    protected void loginWith(String nick, String password) {
        this.nick = nick;
        // Only the hash is kept, so writeState stores it and performLogin later sends that same
        // hash.
        this.password = AppUtils.hashString(password);
        login();
    }
    @Override
    public void onResponseDone(Response resp) {
        new EmailLoginResponseHandler(resp).process();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
