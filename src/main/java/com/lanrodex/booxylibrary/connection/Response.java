/*
 * Holds one request's outcome: the request itself, the raw JSON, the parsed BasicResponseObject, a
 * status code and whether the JSON came from the offline cache. RequestService fills the protected
 * fields directly, and OfflineResponse.updateExistResponse sets json and fromCache. The class is
 * parcelable, so responses can travel in Bundles and inside ResponseTransaction.
 */
package com.lanrodex.booxylibrary.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.parser.BasicResponseObject;

public class Response implements Parcelable {
    protected Request request;
    protected String json;
    protected BasicResponseObject responseObject;
    protected int status;
    protected boolean fromCache;

    public Response() {
    }

    public Request getRequest() {
        return request;
    }

    public int getRequestTimeout() {
        // Falls back to 0, the same value a request has when no timeout was set.
        if (request != null) return request.getTimeout();
        return 0;
    }

    public String getJson() {
        return json;
    }

    public BasicResponseObject getResponseObject() {
        return responseObject;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @return the status word of the parsed reply, as its info gives it
     */
    public String getStatusString() {
        return responseObject.getInfo().getStatusString();
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setResponseObject(BasicResponseObject responseObject) {
        this.responseObject = responseObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: request, json, status, responseObject,
        // fromCache.
        dest.writeParcelable(request, flags);
        dest.writeString(json);
        dest.writeInt(status);
        dest.writeParcelable(responseObject, flags);
        dest.writeByte(fromCache ? (byte) 1 : (byte) 0);
    }

    protected Response(Parcel in) {
        // Passes explicit class loaders so the nested Parcelables resolve to the app's classes.
        request = in.readParcelable(Request.class.getClassLoader());
        json = in.readString();
        status = in.readInt();
        responseObject = in.readParcelable(BasicResponseObject.class.getClassLoader());
        fromCache = in.readByte() == 1;
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
