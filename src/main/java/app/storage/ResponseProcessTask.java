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

    private void logResponse(){

        Log.e("ResponseProcessTask","url: "+response.getRequest().getUrl());
        // Checks for null first, because getInfo throws when the response has no response object.
        if(response.getResponseObject() == null || getInfo() == null ) Log.e("ResponseProcessTask","status: NULL");
        else Log.e("ResponseProcessTask","status: "+getInfo().getStatusString());
    }

    public Info getInfo() {
        return response.getResponseObject().getInfo();
    }

    public Response getResponse() {
        return response;
    }

    public BasicResponseObject getResponseObject() {
        return response.getResponseObject();
    }

    protected abstract void onResponse(BasicResponseObject responseObject);

    protected void onSuccess() {
    }

    protected void onPartialSuccess() {
    }

    /**
     * Subclasses return true to take over a success or partial status and skip the default hook.
     */
    protected boolean isHandled(int status) {
        return false;
    }

    protected void onNetworkError() {

    }

    protected void onRetry() {

    }

    protected void onFinished() {

    }

    /**
     * Every branch ends with onFinished. Only statuses other than -1, 1, 2 and 3 reach onResponse.
     */
    public void process() {
        switch (response.getStatus()) {
            case -1:
                logResponse();
                onNetworkError();
                onFinished();
                break;

            case 2:
                logResponse();
                onRetry();
                onFinished();
                break;

            case 1:
                logResponse();
                if (!isHandled(response.getStatus())) {
                    onSuccess();
                }
                onFinished();
                break;

            case 3:
                logResponse();
                if (!isHandled(response.getStatus())) {
                    onPartialSuccess();
                }
                onFinished();
                break;
            default:
                // This branch does not log, and the response object passed on may be null.
                onResponse(response.getResponseObject());
                onFinished();
        }
    }
}
