/*
 * Runs the token refresh. onStartCommand builds a request to the API's /Account/RefreshToken
 * endpoint, puts it in the start intent as the "request" extra and lets RequestService execute it,
 * with this service as the callback. RefreshTokenTask handles the reply: it stores the new user
 * token, syncs user data, updates headers, and records the refresh time and a one-day interval on
 * MaintainSessionReceiver for its next scheduling.
 */
package com.lanrodex.booxylibrary.connection;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lanrodex.booxylibrary.app.App;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;

import app.storage.LibraryCore;

public class MaintainSessionService extends RequestService implements RequestService.ResponseCallback {

    public class LocalBinder extends Binder {
    }

    private Request refreshRequest;

    IBinder binder2 = new LocalBinder();

    /**
     * Records now as the last refresh and an 86400-second (one day) interval, which
     * scheduleRefresh reads.
     */
    public static void markRefreshed() {
        MaintainSessionReceiver.setLastRefreshTime(System.currentTimeMillis());
        MaintainSessionReceiver.setIntervalSeconds(86400);
    }

    public static Request createRefreshRequest(App app) {
        String url = LibraryCore.getInstance().getApiUrl() + "/Account/RefreshToken";
        Request request = new Request(url);
        // The platform_cloud_id param is sent only when the app token is non-null and non-empty.
        if (app.getToken() != null && !app.getToken().isEmpty())
            request.putParam("platform_cloud_id", app.getToken());
        return request;
    }

    @Override
    public void onResponse(Response response) {
        new RefreshTokenTask(response).process();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When not logged in, stops without sending; START_NOT_STICKY means the system does not
        // restart it.
        if (!LibraryCore.getInstance().isLoggedIn()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Set before super.onStartCommand, because RequestService parks the response in
        // pendingResponses when no callback is set.
        setCallback(this);
        refreshRequest = createRefreshRequest((App) getApplicationContext());
        intent.putExtra("request", refreshRequest);
        return super.onStartCommand(intent, flags, startId);
    }

    private class RefreshTokenTask extends RequestQueue.ResponseProcessor {

        public RefreshTokenTask(Response response) {
            super(response);
            Log.i("AppUser", "RefreshTokenTask response received");
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();
            // After the default network-error handling, LibraryCore.launchActivity is called.
            LibraryCore.getInstance().launchActivity();
        }

        @Override
        protected void onResponse(BasicResponseObject responseObject) {
            // Skips the update if the session ended before the reply was processed.
            if (!LibraryCore.getInstance().isLoggedIn()) return;
            String newToken = responseObject.getUser().getUserToken();
            LibraryCore.getInstance().getDbManager().setUserToken(newToken);
            LibraryCore.getInstance().syncUserData();
            LibraryCore.getInstance().updateHeaders();

            MaintainSessionReceiver.setIntervalSeconds(86400);
            markRefreshed();
        }
    }
}
