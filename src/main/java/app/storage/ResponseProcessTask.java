/*
 * Dispatches one Response to overridable hooks chosen by its numeric status; subclasses implement
 * onResponse and override only the hooks they need. process, also reached through handle and
 * execute, switches on the status. Statuses -1, 1, 2 and 3 each log the request URL and run a
 * fixed group of hooks. Any other value passes the parsed response object to onResponse, onResult
 * and onSuccess. Every branch then ends with onFinished, onFinish and onRequestFinished in that
 * order.
 */
package app.storage;

import android.util.Log;

import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.info.Info;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;

public abstract class ResponseProcessTask {

    private Response response;

    public ResponseProcessTask(Response response) {
        this.response = response;
    }

    /**
     * Logs the request URL and the info status string at error level. The response-object null
     * check comes first, so getInfo is not reached when there is no object, and either null prints
     * "status: NULL".
     */
    private void logResponse(){

        Log.e("ResponseProcessTask","url: "+response.getRequest().getUrl());
        if(response.getResponseObject() == null || getInfo() == null ) Log.e("ResponseProcessTask","status: NULL");
        else Log.e("ResponseProcessTask","status: "+getInfo().getStatusString());
    }

    /**
     * Reads straight through the response object, so it may only be called when
     * getResponseObject() is non-null. getInfo2 and getResult return this same value.
     */
    public Info getInfo() {
        return response.getResponseObject().getInfo();
    }

    public Response getResponse() {
        return response;
    }

    public BasicResponseObject getResponseObject() {
        return response.getResponseObject();
    }

    /**
     * Receives the parsed response object only for statuses other than -1, 1, 2 and 3. It is the
     * one hook a subclass must implement.
     */
    protected abstract void onResponse(BasicResponseObject responseObject);

    protected void onSuccess() {
    }

    protected void onPartialSuccess() {
    }

    /**
     * Consulted only for statuses 1 and 3. Returning true skips that status's hook group, but the
     * three finishing hooks still run. The default of false lets every hook in the group fire.
     */
    protected boolean isHandled(int status) {
        return false;
    }

    /**
     * Not signed in (-1) calls onNetworkError, whose default goes on to onLoginRequired,
     * onAuthorizationRequired, onAuthError and onUnauthorized in turn: a handler that overrides
     * one of them without calling super ends the chain there.
     */
    protected void onNetworkError() {
        onLoginRequired();
    }

    protected void onRetry() {

    }

    /**
     * Called on every branch of process, so work placed here runs whatever the status.
     */
    protected void onFinished() {

    }

    /**
     * Subclasses override the hooks above under other names too; each one is called with the hook
     * of its status: no reply and nothing cached (2), a reply that does not parse (1), another
     * server status (3), a success (0), and the end of every response.
     */
    protected void onUnauthorized() {
    }

    protected void onLoginRequired() {
        onAuthorizationRequired();
    }

    protected void onAuthError() {
        onUnauthorized();
    }

    protected void onAuthorizationRequired() {
        onAuthError();
    }

    protected void onConnectionError() {
    }

    protected void onFailure() {
    }

    protected void onNoConnection() {
    }

    protected void onNoInternet() {
    }

    protected void onOffline() {
    }

    protected void onConnectionFailed() {
    }

    protected void onTimeout() {
    }

    protected void onRequestFailed() {
    }

    protected void onResend() {
    }

    protected void onEmptyResponse() {
    }

    protected void onSuccess2() {
    }

    protected void onSuccessNotice() {
    }

    protected void onError() {
    }

    protected void onFailureOrError() {
    }

    protected void onParserError() {
    }

    protected void onInvalidResponse() {
    }

    protected void onResponseError() {
    }

    protected void onErrorResponse() {
    }

    protected void onServerError() {
    }

    protected void onStatusError() {
    }

    protected void onRequestError() {
    }

    protected void onUnknownError() {
    }

    protected void onResultError() {
    }

    protected void onInfo() {
    }

    protected void onResult(BasicResponseObject responseObject) {
    }

    protected void onSuccess(BasicResponseObject responseObject) {
    }

    protected void onComplete() {
    }

    protected void onFinish() {
    }

    protected void onRequestFinished() {
    }

    public Info getInfo2() {
        return getInfo();
    }

    public Info getResult() {
        return getInfo();
    }

    /**
     * handle and execute are plain aliases of process.
     */
    public void handle() {
        process();
    }

    public void execute() {
        process();
    }

    public void process() {
        switch (response.getStatus()) {
            // Status -1 does not consult isHandled, so onNetworkError always runs.
            case -1:
                logResponse();
                onNetworkError();
                onFinished();
                onFinish();
                onRequestFinished();
                break;

            // Status 2 runs its eleven hooks, onRetry through onEmptyResponse, in the listed order
            // without consulting isHandled. Each of them does nothing by default.
            case 2:
                logResponse();
                onRetry();
                onConnectionError();
                onFailure();
                onNoConnection();
                onNoInternet();
                onOffline();
                onConnectionFailed();
                onTimeout();
                onRequestFailed();
                onResend();
                onEmptyResponse();
                onFinished();
                onFinish();
                onRequestFinished();
                break;

            // Status 1 runs nine hooks, from onSuccess to onErrorResponse. The no-argument
            // onSuccess() fires here, while the default branch calls the
            // onSuccess(BasicResponseObject) overload instead.
            case 1:
                logResponse();
                if (!isHandled(response.getStatus())) {
                    onSuccess();
                    onSuccess2();
                    onSuccessNotice();
                    onError();
                    onFailureOrError();
                    onParserError();
                    onInvalidResponse();
                    onResponseError();
                    onErrorResponse();
                }
                onFinished();
                onFinish();
                onRequestFinished();
                break;

            // Status 3 runs seven hooks, onPartialSuccess through onInfo, unless isHandled(3)
            // returns true.
            case 3:
                logResponse();
                if (!isHandled(response.getStatus())) {
                    onPartialSuccess();
                    onServerError();
                    onStatusError();
                    onRequestError();
                    onUnknownError();
                    onResultError();
                    onInfo();
                }
                onFinished();
                onFinish();
                onRequestFinished();
                break;
            // Every other status, 0 included, lands here without logging and without consulting
            // isHandled. The same response object goes to all three object hooks, and onComplete
            // runs before the three finishing hooks.
            default:
                onResponse(response.getResponseObject());
                onResult(response.getResponseObject());
                onSuccess(response.getResponseObject());
                onComplete();
                onFinished();
                onFinish();
                onRequestFinished();
        }
    }
}
