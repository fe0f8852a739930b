/*
 * Describes a reading club around one book. It holds member, reader and discussion counts, short
 * lists of the newest members, readers and discussion items, the current user's status flags, time
 * strings and the user's own reading progress. Jackson fills the fields from JSON, and private
 * setters turn integer flags into booleans. The object is passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, with nested
 * objects and typed lists rebuilt by their own CREATORs.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ReadingClub implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go through writeParcelable, so their class names travel with them and
        // null values survive. Typed lists below carry no class names.
        dest.writeParcelable(this.book, flags);
        dest.writeInt(this.clubMembersCount);
        dest.writeInt(this.readersCount);
        dest.writeInt(this.discussionItemsCount);
        // The three lists are read back with User.CREATOR, ReadingClubReader.CREATOR and
        // DiscussionItem.CREATOR, in this order. Changing a list's element type means changing
        // both sides.
        dest.writeTypedList(this.newestMembers);
        dest.writeTypedList(this.newestReaders);
        dest.writeTypedList(this.discussionItems);
        // Flags travel as one byte each, 1 or 0, in the order active, voting, member, reading.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.voting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.member ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reading ? (byte) 1 : (byte) 0);
        dest.writeString(this.fromTime);
        dest.writeString(this.toTime);
        dest.writeString(this.infoText);
        dest.writeInt(this.lastDiscussionShowedTime);
        dest.writeParcelable(this.readingProgress, flags);
        dest.writeInt(this.myBookId);
    }

    /**
     * Jackson needs this no-arg constructor to create the object before binding fields and
     * setters.
     */
    public ReadingClub() {
    }

    /**
     * Used only by CREATOR. Every read mirrors writeToParcel in type and position, and a mismatch
     * shifts all later fields.
     */
    protected ReadingClub(Parcel in) {
        // The class loader is needed to resolve the nested object's class name written by
        // writeParcelable.
        this.book = in.readParcelable(Book.class.getClassLoader());
        this.clubMembersCount = in.readInt();
        this.readersCount = in.readInt();
        this.discussionItemsCount = in.readInt();
        this.newestMembers = in.createTypedArrayList(User.CREATOR);
        this.newestReaders = in.createTypedArrayList(ReadingClubReader.CREATOR);
        this.discussionItems = in.createTypedArrayList(DiscussionItem.CREATOR);
        this.active = in.readByte() != 0;
        this.voting = in.readByte() != 0;
        this.member = in.readByte() != 0;
        this.reading = in.readByte() != 0;
        this.fromTime = in.readString();
        this.toTime = in.readString();
        this.infoText = in.readString();
        this.lastDiscussionShowedTime = in.readInt();
        this.readingProgress = in.readParcelable(ReadingProgress.class.getClassLoader());
        this.myBookId = in.readInt();
    }

    public static final Creator<ReadingClub> CREATOR = new Creator<ReadingClub>() {
        @Override
        public ReadingClub createFromParcel(Parcel source) {
            return new ReadingClub(source);
        }

        @Override
        public ReadingClub[] newArray(int size) {
            return new ReadingClub[size];
        }
    };

    /**
     * Jackson can call this private setter because of its annotation. Any nonzero int sets the
     * flag, for example 2 gives true and 0 gives false. The four setters below follow the same
     * rule.
     */
    @JsonProperty("is_active")
    private void setActivteFromInt(int active){
        this.active = active != 0;
    }

    @JsonProperty("user_is_member")
    private void setMemberFromInt(int member){
        this.member = member != 0;
    }

    @JsonProperty("user_is_reading")
    private void setReadingFromInt(int reading){
        this.reading = reading != 0;
    }

    @JsonProperty("is_voting")
    private void setVotingFromInt(int voting){
        this.voting = voting != 0;
    }

    @JsonProperty("is_voting_visible")
    private void setVotingVisibleFromInt(int votingVisible){
        this.votingVisible = votingVisible != 0;
    }

    @JsonProperty("book")
    Book book;

    @JsonProperty("members_num")
    int clubMembersCount;

    @JsonProperty("readers_num")
    int readersCount;

    @JsonProperty("discussion_num")
    int discussionItemsCount;

    @JsonProperty("newest_members")
    ArrayList<User> newestMembers;
    @JsonProperty("newest_readers")
    ArrayList<ReadingClubReader> newestReaders;
    @JsonProperty("discussion")
    ArrayList<DiscussionItem> discussionItems;

    /**
     * These flags carry no annotation. JSON reaches them only through the private int setters
     * above.
     */
    boolean active;
    boolean voting;
    boolean member;
    boolean reading;

    boolean votingVisible;

    @JsonProperty("from_time")
    String fromTime;
    @JsonProperty("to_time")
    String toTime;

    @JsonProperty("info_text")
    String infoText;

    /**
     * Bound from the "my_discussion_showed" key as an int and passed through unchanged.
     */
    @JsonProperty("my_discussion_showed")
    int lastDiscussionShowedTime;

    /**
     * The current user's own progress. It is nested as a Parcelable and read back with
     * ReadingProgress's class loader.
     */
    @JsonProperty("my_book_progress")
    ReadingProgress readingProgress;

    @JsonProperty("my_book_id")
    int myBookId;

    public Book getBook() {
        return book;
    }

    public int getClubMembersCount() {
        return clubMembersCount;
    }

    public ArrayList<DiscussionItem> getDiscussionItems() {
        return discussionItems;
    }

    public int getDiscussionItemsCount() {
        return discussionItemsCount;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getInfoText() {
        return infoText;
    }

    public int getLastDiscussionShowedTime() {
        return lastDiscussionShowedTime;
    }

    public int getMyBookId() {
        return myBookId;
    }

    public ArrayList<User> getNewestMembers() {
        return newestMembers;
    }

    public ArrayList<ReadingClubReader> getNewestReaders() {
        return newestReaders;
    }

    public int getReadersCount() {
        return readersCount;
    }

    public ReadingProgress getReadingProgress() {
        return readingProgress;
    }

    public String getToTime() {
        return toTime;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isMember() {
        return member;
    }

    public boolean isReading() {
        return reading;
    }

    public boolean isVoting() {
        return voting;
    }

    public boolean isVotingVisible() {
        return votingVisible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setClubMembersCount(int clubMembersCount) {
        this.clubMembersCount = clubMembersCount;
    }

    public void setDiscussionItems(ArrayList<DiscussionItem> discussionItems) {
        this.discussionItems = discussionItems;
    }

    public void setDiscussionItemsCount(int discussionItemsCount) {
        this.discussionItemsCount = discussionItemsCount;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public void setLastDiscussionShowedTime(int lastDiscussionShowedTime) {
        this.lastDiscussionShowedTime = lastDiscussionShowedTime;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setMyBookId(int myBookId) {
        this.myBookId = myBookId;
    }

    public void setNewestMembers(ArrayList<User> newestMembers) {
        this.newestMembers = newestMembers;
    }

    public void setNewestReaders(ArrayList<ReadingClubReader> newestReaders) {
        this.newestReaders = newestReaders;
    }

    public void setReadersCount(int readersCount) {
        this.readersCount = readersCount;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public void setReadingProgress(ReadingProgress readingProgress) {
        this.readingProgress = readingProgress;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setVoting(boolean voting) {
        this.voting = voting;
    }

    public void setVotingVisible(boolean votingVisible) {
        this.votingVisible = votingVisible;
    }
}
