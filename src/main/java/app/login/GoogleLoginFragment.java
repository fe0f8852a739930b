/*
 * Signs in with a Google account: an email is picked or read from preferences, a background
 * FetchTokenTask gets an OAuth token for the matching device account, and startRequest sends that
 * token to a path the subclass supplies. performLogin resumes from a stored email, while a fresh
 * login goes through checkPermissionAndPick and the account picker. Recoverable auth failures open
 * a dialog or recovery activity and set recoveryPending so the resulting null token is not
 * reported, and the recovery result re-runs the account flow. The response handler maps server
 * outcomes to listener events, signing out on most failures, and subclasses supply the endpoint
 * path and the permission request and denial handling.
 */
package app.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.storage.LibraryCore;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;

public abstract class GoogleLoginFragment extends AccountFragment {
    /**
     * Retry gives 10 and signs out, onSuccess2 gives -1 and signs out, NONEXISTENT_USER gives 500
     * without signing out, any other partial status gives 400 and signs out, and a parsed response
     * logs in.
     */
    private class GoogleLoginResponseHandler extends ResponseProcessor {

        public GoogleLoginResponseHandler(Response resp) {
            super(resp);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            notifyError(GoogleLoginFragment.this, 10);
            logout(getContext());
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            notifyError(GoogleLoginFragment.this, -1);
            logout(getContext());
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            final String status = getResponse().getStatusString();
            if(status.equals("NONEXISTENT_USER")) {
                notifyError(GoogleLoginFragment.this, 500);
            }
            else {
                notifyError(GoogleLoginFragment.this, 400);
                logout(getContext());
            }
        }

        @Override
        protected void onResponse(BasicResponseObject result) {
            notifyLoggedIn(GoogleLoginFragment.this, result.getUser());
        }
    }

    /**
     * Account name from the picker or the preferences; FetchTokenTask matches it against the
     * device's accounts by exact name.
     */
    String email;
    /**
     * OAuth token from FetchTokenTask, or the stored token that logout loads so ClearTokenTask can
     * clear it.
     */
    private String token;
    /**
     * True while a Play services dialog or recovery activity is open; setToken stays silent on a
     * null token then, and the 1001 result clears it.
     */
    boolean recoveryPending;

    /**
     * For example a path of /x/ and token abc give <api>/x/abc.
     */
    private Request buildRequest(boolean forced) {
        // The subclass path is placed between the API URL and the token, so it needs its own
        // slashes.
        Request req = new Request(LibraryCore.getInstance().getApiUrl() + getEndpointPath() + token);
        req.setMethod(1);
        if(getApp().getToken() != null && (!getApp().getToken().isEmpty()))
            req.putParam("platform_cloud_id", getApp().getToken());
        if(forced)
            req.putParam("forced", "1");

        return req;
    }
    private SharedPreferences getCachePrefs() {
        // Per-activity preferences, apart from the shared credential preferences; here they hold
        // only the permission-asked flag.
        return getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * onPreExecute finds the account on the UI thread, doInBackground fetches the token, and
     * onPostExecute passes it to setToken, or to handleNetworkError when the fetch hit a
     * NetworkError.
     */
    public class FetchTokenTask extends AsyncTask<Void, Void, String> {
        Account account;
        boolean networkError;

        FetchTokenTask() {}

        protected String fetchToken(Void... params) {
            try {
                final String resp = requestToken();
                if(resp != null)
                    return resp;
            }
            catch (IOException e) {
                e.printStackTrace();
                // Only an IOException whose message is exactly NetworkError counts; any other one
                // yields a null token and the error path in setToken.
                if("NetworkError".equals(e.getMessage()))
                    networkError = true;
            }
            return null;
        }

        protected String requestToken() throws IOException {
            // No device account matched email, so the null result leads setToken to report 400
            // unless a recovery is pending.
            if(account == null) {
                return null;
            }
            // Retrieve a token for the given account and scope.
            final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
            try {
                final String token = GoogleAuthUtil.getToken(
                        LibraryCore.getInstance().getContext(),
                        account,
                        SCOPE
                );
                return token;
            } catch (final UserRecoverableAuthException userAuthEx) {
                reportError(userAuthEx);
            } catch (final GoogleAuthException fatalException) {
                // Some other type of unrecoverable exception has occurred.
                reportError(fatalException);
            }
            return null;
        }

        protected void onTokenFetched(String token) {
            super.onPostExecute(token);
            // The fragment may have been detached while the fetch ran; the result is then dropped
            // with no listener call.
            if(isAdded() == false)
                return;
            if(networkError) applyNetworkError(GoogleLoginFragment.this, networkError);
            else applyToken(GoogleLoginFragment.this, token);
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(String token) {
            onTokenFetched(token);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // fetch account
            AccountManager man = AccountManager.get(getContext());
            // If no account has exactly this name, account stays null and requestToken returns
            // null.
            Account[] accounts = man.getAccountsByType("com.google");
            for(Account a : accounts) {
                if(a.name.equals(email)) {
                    account = a;
                    break;
                }
            }
        }
    }
    /**
     * Clears the cached token through GoogleAuthUtil off the UI thread; failures are only printed.
     */
    private class ClearTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return clearToken(params);
        }

        protected Void clearToken(Void... params) {

            try {
                // Falls back to the LibraryCore context so the call still has a context after the
                // fragment detaches.
                GoogleAuthUtil.clearToken(getContext() != null ? getContext() : LibraryCore.getInstance().getContext(),
                        getToken(GoogleLoginFragment.this)
                );
            } catch (GoogleAuthException | IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Static helpers through which the tasks read the token and hand back results.
     */
    static String getToken(GoogleLoginFragment f) {
        return f.token;
    }
    static void applyToken(GoogleLoginFragment f, String token) {
        f.setToken(token);
    }
    static void applyNetworkError(GoogleLoginFragment f, boolean err) {
        f.handleNetworkError(err);
    }


    /**
     * Without an email the picker runs first, and its result re-enters here with one.
     */
    private void continueWithAccount() {
        if(email == null)
            pickAccount();
        else new FetchTokenTask().execute();
    }
    private void setToken(String token) {
        this.token = token;
        // A token starts the server request at once, without the forced flag.
        if(token != null) {
            startRequest(false);
        }
        // skip the error while a recovery is pending
        else if(!recoveryPending) {
            notifyError(this, 400);
        }
    }
    private void handleNetworkError(boolean networkError) {
        // Gives 10 for a network failure and 400 otherwise.
        if(networkError) notifyError(this, 10);
        else
            notifyError(this, 400);
    }
    private void pickAccount() {
        // Request code 1000 routes the choice back to onActivityResult; only Google accounts are
        // offered, and the picker always prompts.
        startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                true, null, null, null, null), 1000);
    }
    @Override
    protected void performLogin() {
        // Three cases: no stored email cancels, a stored null gives 400, and any other email
        // starts the token fetch without the picker.
        if(getPrefs().contains("email")) {
            email = getPrefs().getString("email", null);
            if(email != null)
                continueWithAccount();
            else {
                notifyError(this, 400);
            }
        }
        // no account stored
        else notifyCancelled(this);
    }

    @Override
    public void logout(Context context) {
        // Clear the cached Google token
        if(getPrefs().contains("token")) {
            token = getPrefs().getString("token", null);
            new ClearTokenTask().execute();
        }
    }
    @Override
    protected void writeState(Context context, SharedPreferences.Editor editor) {
        // Either may be null, and putString with null removes that key.
        editor.putString("token", token);
        editor.putString("email", email);
    }

    /**
     * Asks for GET_ACCOUNTS only until markPermissionAsked sets the flag; after that a missing
     * permission goes straight to onPermissionDenied.
     */
    protected void checkPermissionAndPick() {
        if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.GET_ACCOUNTS") ==
                        PackageManager.PERMISSION_GRANTED) {
            pickAccountWithPermission();
        } else {
            if(hasAskedPermission()) {
                onPermissionDenied();
                return;
            }
            requestPermission();
        }
    }

    public void reportError(final Exception e) {
        // Called from the background task; returning early when detached keeps getActivity below
        // from being null.
        if(getActivity() == null || isAdded() == false) // null or detached
            return;
        // report errors in UI thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    final int code = ((GooglePlayServicesAvailabilityException)e).getConnectionStatusCode();
                    // Shows the Play services dialog for this status code and waits for recovery.
                    GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, 1001).show();
                    recoveryPending = true;
                } else if (e instanceof UserRecoverableAuthException) {
                    final Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    // The recovery activity's result returns as request code 1001, which retries
                    // the account flow.
                    startActivityForResult(intent, 1001);
                    recoveryPending = true;
                } else {
                    notifyError(GoogleLoginFragment.this, 400);
                }
            }
        });
    }
    protected boolean hasAskedPermission() {
        // A missing flag means the permission was never asked for.
        if(getCachePrefs().contains("askedAccountsPermission"))
            return getCachePrefs().getBoolean("askedAccountsPermission", false);
        else return false;
    }
    protected void pickAccountWithPermission() {
        pickAccount();
        // notifyStarted comes after the picker launch, so the listener hears of the start while
        // the picker is open.
        notifyStarted(this);
    }
    @Override
    public void onResponseDone(Response resp) {
        new GoogleLoginResponseHandler(resp).process();
    }
    protected void startRequest(boolean forced) {
        notifyStarted(this);
        enqueueRequest(buildRequest(forced));
    }
    protected void markPermissionAsked() {
        getCachePrefs().edit().putBoolean("askedAccountsPermission", true).apply();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For 1000, OK stores the chosen name and continues, cancel notifies, and other result
        // codes do nothing; 1001 ends a recovery, and any other request code counts as a cancel.
        if(requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                email = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                continueWithAccount();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                notifyCancelled(GoogleLoginFragment.this);
            }
        }
        // recover authorization to retry once again
        else if (requestCode == 1001) {
            // Cleared first so that a null token from the retried fetch is reported again.
            recoveryPending = false;
            if (resultCode == Activity.RESULT_OK) {
                continueWithAccount();
            } else {
                notifyCancelled(GoogleLoginFragment.this);
            }
        } else notifyCancelled(GoogleLoginFragment.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 64 is handled; results for other codes are ignored here.
        if(requestCode == 64) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickAccountWithPermission();
            } else {
                onPermissionDenied();
            }
        }
    }

    protected abstract String getEndpointPath();
    protected abstract void requestPermission();
    protected abstract void onPermissionDenied();


}
