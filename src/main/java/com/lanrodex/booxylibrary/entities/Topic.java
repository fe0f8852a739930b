/*
 * Models a forum topic received as JSON: its id, name, forum id, lock, new-post and follow flags,
 * last-post value, post count, and optionally its posts. Jackson fills it only through the
 * annotated setters, several of which turn backend strings or numbers into booleans. The boolean
 * overloads serve code that builds or updates topics directly. As a Parcelable it carries the
 * scalar fields but not the follow flag or the posts. The nested listener interface lets a view
 * report which topic was tapped.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Topic implements Parcelable {
	private int id;
	private String name;
	private int forumId;
	private boolean locked;
	private boolean newPost;
	private boolean isFollowing;
	private int lastPostTime;
	private int postsCounts;
	
	private ArrayList<ForumPost> posts;

	@JsonProperty("posts")
	public void setPosts(ArrayList<ForumPost> posts) {
		this.posts = posts;
	}
		
	public ArrayList<ForumPost> getPosts() {
		return posts;
	}
	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}
	
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}
	
	@JsonProperty("forum")
	public void setForumId(int forumId) {
		this.forumId = forumId;
	}
	
	/**
	 * Only the exact string "yes" locks the topic. Null, "no" and "YES" all leave it unlocked.
	 */
	@JsonProperty("locked")
	public void setLocked(String locked) {
		this.locked = "yes".equals(locked);
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	

	/**
	 * "1" gives true, and "0" or "2" give false. A null value, blanks or any non-numeric text
	 * makes Integer.valueOf throw NumberFormatException, which is caught here so that it yields
	 * false instead of failing the whole JSON parse.
	 */
	@JsonProperty("is_new_post")
	public void setNewPost(String newPost) {
		try {
			int value = Integer.valueOf(newPost);
			this.newPost = (value == 1);
		} catch (NumberFormatException e){
			this.newPost = false;
		}
	}
	
	public void setNewPost(boolean newPost) {
		this.newPost = newPost;
	}

	
	/**
	 * Any nonzero number, for example 1 or 3, means followed.
	 */
	@JsonProperty("is_followed")
	public void setFollowing(int isFollow) {
		if (isFollow != 0) {
			isFollowing = true;
		} else {
			isFollowing = false;
		}
	}
	
	@JsonProperty("last_post")
	public void setLastPost(int lastPost) {
		this.lastPostTime = lastPost;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getForumId() {
		return forumId;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isNewPost() {
		return newPost;
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}
	
	public int getLastPost() {
		return lastPostTime;
	}
	
	@JsonProperty("num_posts")
	public void setPostsCounts(int num) {
		this.postsCounts = num;
	}
	
	public int getPostsCounts() {
		return this.postsCounts;
	}

	public Topic() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// isFollowing and posts are not written, so a Topic rebuilt from a Parcel has isFollowing
		// false and posts null.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.forumId);
		dest.writeInt(this.locked ? 1 : 0);
		dest.writeInt(this.newPost ? 1 : 0);
		dest.writeInt(this.lastPostTime);
		dest.writeInt(this.postsCounts);
	}

	/**
	 * Reads the seven values in the same order as writeToParcel, with the flags stored as ints
	 * where nonzero means true.
	 */
	private Topic(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.forumId = in.readInt();
		this.locked = in.readInt() != 0;
		this.newPost = in.readInt() != 0;
		this.lastPostTime = in.readInt();
		this.postsCounts = in.readInt();
	}

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		public Topic createFromParcel(Parcel source) {
			return new Topic(source);
		}

		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};
	
	/**
	 * Callback for components that show topics and need to report which one the user selected.
	 */
	public static interface OnTopicClickListener {
		void onTopicClick(final Topic topic);
	}
}
