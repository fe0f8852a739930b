/*
 * Stores four integer counts from a book import response, mapped from snake_case JSON keys, and
 * sends them through a Parcel as four ints. A key missing from the JSON leaves its count at 0, and
 * unknown keys are ignored.
 */
package com.lanrodex.entities.importBooks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImportResult implements Parcelable {

    /**
     * The field annotations bind each JSON key straight to its field, and the getters and setters
     * then share that same property.
     */
    @JsonProperty("paired_num")
    private int pairedNum;

    @JsonProperty("unpaired_num")
    private int unpairedNum;

    @JsonProperty("in_booklist_num")
    private int inBooklistNum;

    @JsonProperty("already_imported_num")
    private int alreadyImportedNum;


    public ImportResult() {
    }

    public int getAlreadyImportedNum() {
        return alreadyImportedNum;
    }

    public int getInBooklistNum() {
        return inBooklistNum;
    }

    public int getPairedNum() {
        return pairedNum;
    }

    public int getUnpairedNum() {
        return unpairedNum;
    }

    public void setAlreadyImportedNum(int alreadyImportedNum) {
        this.alreadyImportedNum = alreadyImportedNum;
    }

    public void setInBooklistNum(int inBooklistNum) {
        this.inBooklistNum = inBooklistNum;
    }

    public void setPairedNum(int pairedNum) {
        this.pairedNum = pairedNum;
    }

    public void setUnpairedNum(int unpairedNum) {
        this.unpairedNum = unpairedNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints are written in field order and the constructor reads them back in that
        // order. Because all four are ints, swapping two lines would silently swap the values
        // instead of failing.
        dest.writeInt(this.pairedNum);
        dest.writeInt(this.unpairedNum);
        dest.writeInt(this.inBooklistNum);
        dest.writeInt(this.alreadyImportedNum);
    }

    protected ImportResult(Parcel in) {
        // Must match writeToParcel exactly: paired, unpaired, in booklist, then already imported.
        this.pairedNum = in.readInt();
        this.unpairedNum = in.readInt();
        this.inBooklistNum = in.readInt();
        this.alreadyImportedNum = in.readInt();
    }

    public static final Parcelable.Creator<ImportResult> CREATOR = new Parcelable.Creator<ImportResult>() {
        @Override
        public ImportResult createFromParcel(Parcel source) {
            return new ImportResult(source);
        }

        @Override
        public ImportResult[] newArray(int size) {
            return new ImportResult[size];
        }
    };
}
