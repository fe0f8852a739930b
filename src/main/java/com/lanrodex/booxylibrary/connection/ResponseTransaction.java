/*
 * Collects the Response objects produced for one RequestTransaction and keeps a reference to that
 * transaction, which RequestQueue.onComplete uses to remove it from its list. When parceled, the
 * transaction is written as a nested Parcelable and the responses as a typed list, and both are
 * read back in the same order with Response.CREATOR.
 */
package com.lanrodex.booxylibrary.connection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseTransaction implements Parcelable {
    private ArrayList responses = new ArrayList();

    private RequestTransaction requestTransaction;

    public ResponseTransaction(RequestTransaction requestTransaction) {
        this.requestTransaction = requestTransaction;
    }

    public void addResponse(Response response) {
        // Keeps insertion order; nothing here checks the count against the transaction's requests.
        responses.add(response);
    }

    public RequestTransaction getRequestTransaction() {
        return requestTransaction;
    }

    public ArrayList getResponses() {
        return responses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(requestTransaction, flags);
        dest.writeTypedList(responses);
    }

    protected ResponseTransaction(Parcel in) {
        requestTransaction = in.readParcelable(RequestTransaction.class.getClassLoader());
        responses = in.createTypedArrayList(Response.CREATOR);
    }

    public static final Creator<ResponseTransaction> CREATOR = new Creator<ResponseTransaction>() {
        @Override
        public ResponseTransaction createFromParcel(Parcel in) {
            return new ResponseTransaction(in);
        }

        @Override
        public ResponseTransaction[] newArray(int size) {
            return new ResponseTransaction[size];
        }
    };
}
