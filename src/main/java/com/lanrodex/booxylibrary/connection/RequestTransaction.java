/*
 * A parcelable group of Request objects plus an int of flags. writeToParcel writes the list with
 * writeTypedList and then the flags, and the Parcel constructor reads them back in that order
 * using Request.CREATOR.
 */
package com.lanrodex.booxylibrary.connection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RequestTransaction implements Parcelable {
    private ArrayList requests = new ArrayList();
    private int flags;

    public ArrayList getRequests() {
        return requests;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(requests);
        // Writes the field, not the writeToParcel parameter of the same name.
        dest.writeInt(this.flags);
    }

    protected RequestTransaction(Parcel in) {
        requests = in.createTypedArrayList(Request.CREATOR);
        this.flags = in.readInt();
    }

    public static final Creator<RequestTransaction> CREATOR = new Creator<RequestTransaction>() {
        @Override
        public RequestTransaction createFromParcel(Parcel in) {
            return new RequestTransaction(in);
        }

        @Override
        public RequestTransaction[] newArray(int size) {
            return new RequestTransaction[size];
        }
    };
}
