/*
 * Executes requests delivered as the "request" Parcelable extra of a start intent. onStartCommand
 * records each request in pendingResponses and runs a RequestTask on the AsyncTask thread pool.
 * The task performs the HTTP call, falls back to OfflineResponseCache when no body comes back,
 * parses the JSON and maps the outcome to a status code. On the main thread it hands the Response
 * to the callback set through setCallback or keeps it in pendingResponses. The static running flag
 * is true between onCreate and onDestroy.
 */
package com.lanrodex.booxylibrary.connection;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lanrodex.booxylibrary.entities.info.Info;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.storage.LibraryCore;
import http.HttpRequest;
import parser.ResponseParser;

public class RequestService extends Service {

    public class LocalBinder extends Binder {
    }

    public interface ResponseCallback {
        void onResponse(Response response);
    }

    private static boolean running;
    private ResponseCallback callback;
    IBinder binder = new LocalBinder();

    // Started requests, mapped to their response when no callback was set to take it.
    private HashMap<Request, Response> pendingResponses = new HashMap<>();

    /**
     * Each instance handles one request; the field lets deliverResponse key the result by that
     * request.
     */
    private class RequestTask extends AsyncTask<Request, Void, Response> {

        private Request request;

        @Override
        protected Response doInBackground(Request... requests) {
            request = requests[0];
            LibraryCore.getInstance().getSearchFilter().log("Request Url: " + request.getUrl());
            Response response = run();
            return response;
        }

        protected Response run() {
            Response response = new Response();
            response.request = request;

            try {
                HttpRequest httpReq = HttpRequest.create(request.getUrl(), request.getMethod());

                // LibraryCore headers are added only when the URL contains the API base URL, so
                // other hosts do not receive them.
                if (request.getUrl().contains(LibraryCore.getInstance().getApiUrl())) {
                    Iterator<?> it = LibraryCore.getInstance().getHeaders().entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                        httpReq.addHeader(pair.getKey(), pair.getValue());
                    }
                }

                httpReq.setParams(request.getParams());
                httpReq.setArrayParams(request.getArrayParams());
                httpReq.setPairParams(request.getPairParams());
                httpReq.execute();
                response.json = httpReq.getResponse();

                // A non-null tag replaces the network body as the JSON to parse.
                if (request.getTag() != null)
                    response.json = request.getTag();
                if (response.json == null) {
                    // Falls back to a cached reply when the network gave no body.
                    OfflineResponse oflResp = OfflineResponseCache.getCachedResponse(request);
                    if (oflResp == null) {
                        // no answer and nothing cached
                        response.status = 2;
                        return response;
                    }
                    Log.i("RequestService", "usign offline response");

                    oflResp.updateExistResponse(response);
                }

                ResponseParser responseParser = new ResponseParser(response.getJson());
                // Status codes set by run: 0 success, 1 unparseable JSON, 2 no body and no cache,
                // -1 when the server info status is -1, and 3 for any other non-zero server status
                // or a RuntimeException.
                if (responseParser.isCorrupted()) {
                    Log.i("RequestService", "corrupted data for request to: " + request.getUrl());
                    response.status = 1;
                    return response;
                }

                response.setResponseObject(responseParser.getResponseObject());
                Info info = response.getResponseObject().getInfo();

                if (info.getStatus() == -1) {
                    response.status = -1;
                    return response;
                }

                if (info.getStatus() != 0) {
                    response.status = 3;
                    return response;
                }

                // Saves only fresh, successful replies to cacheable requests, so a reply read from
                // cache is not written back.
                if (!response.isFromCache()) {
                    if (request.isCacheable()) {
                        OfflineResponseCache.saveResponse(response, request.getCacheDuration());
                    }
                }

                response.status = 0;

            } catch (RuntimeException e) {
                response.status = 3;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            deliverResponse(response);
        }

        protected void deliverResponse(Response response) {
            // With no callback, the response replaces the null placeholder that onStartCommand
            // stored for this request.
            if (callback != null)
                callback.onResponse(response);
            else
                pendingResponses.put(request, response);
        }
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        Request request = intent.getParcelableExtra("request");

        if (request == null) {
            return START_NOT_STICKY;
        }

        // The null value marks the request as started but not yet answered.
        pendingResponses.put(request, null);
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return START_NOT_STICKY;
    }
}
