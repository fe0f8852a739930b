/*
 * Carries a reply with two mail counts. Jackson builds it through the no-arg constructor and fills
 * the nested Data from the reply's "data" object. As a Parcelable it writes the base status fields
 * first and then Data, and reads them back in that order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MailsInfo extends Info {

    /**
     * Jackson builds instances through this constructor, which tags them MAILS_INFO.
     */
    public MailsInfo() {
        type = InfoType.MAILS_INFO;
    }

    public Data getData() {
        return data;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Data's own class loader lets the nested creator be found. A null data written by
        // writeToParcel reads back as null.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<MailsInfo> CREATOR = new Parcelable.Creator<MailsInfo>() {
        @Override
        public MailsInfo createFromParcel(Parcel in) {
            return new MailsInfo(in);
        }

        @Override
        public MailsInfo[] newArray(int size) {
            return new MailsInfo[size];
        }
    };

    private MailsInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Null until Jackson, setData or a parcel fills it.
     */
    Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        private int totalMailsCount;

        public int getMailsCount() {
            return mailsCount;
        }

        public int getTotalMailsCount() {
            return totalMailsCount;
        }

        private int mailsCount;

        public Data() {
        }

        /**
         * Reads totalMailsCount then mailsCount, matching the order of writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            totalMailsCount = in.readInt();
            mailsCount = in.readInt();
        }

        /**
         * Bound from the JSON key all_mails_num, while mailsCount comes from mails_num. Both
         * counts stay 0 when their key is absent.
         */
        @JsonProperty("all_mails_num")
        public void setTotlaMailsCount(int totalMailsCount) {
            this.totalMailsCount = totalMailsCount;
        }

        @JsonProperty("mails_num")
        public void setMailsCount(int mailsCount) {
            this.mailsCount = mailsCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalMailsCount);
            dest.writeInt(mailsCount);
        }

        private Data(Parcel in) {
            readFromParcel(in);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
