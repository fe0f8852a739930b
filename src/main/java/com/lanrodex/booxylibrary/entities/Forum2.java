/*
 * Collects forum topic lists keyed by section alias. The class has no named properties, so
 * Jackson's any-setter sends each JSON property to putColumn, and each top-level key becomes an
 * alias. Parcelling writes the entry count and then one alias and list pair per entry, and the
 * Parcel constructor reads exactly that many pairs back into the same map.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Forum2 implements Parcelable {
public static final Parcelable.Creator<Forum2> CREATOR = new Parcelable.Creator<Forum2>() {

	@Override
		public Forum2 createFromParcel(Parcel source) {
				return new Forum2(source);
		}

	@Override
		public Forum2[] newArray(int size) {
			return new Forum2[size];
		}

};

	HashMap<String, ArrayList<Topic>> topicsBySectionAlias = new HashMap<String, ArrayList<Topic>>();

	public Forum2() {
	}

	/**
	 * Returns null for an alias that putColumn never received.
	 */
	public ArrayList<Topic> getTopicsByAlias(final String alias) {
		return topicsBySectionAlias.get(alias);
	}

	public HashMap<String, ArrayList<Topic>> getTopicsForAllAliases() {
		return topicsBySectionAlias;
	}

	@JsonAnySetter()
	public void putColumn(final String alias, final ArrayList<Topic> topics) {
		topicsBySectionAlias.put(alias, topics);
	}

	// Parcelable interface
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The count comes first so the reader knows how many key and list pairs follow. HashMap
		// iteration order is not preserved across the trip, only the contents are.
		dest.writeInt(topicsBySectionAlias.size());
		for (final String str : topicsBySectionAlias.keySet()) {
			dest.writeString(str);
			dest.writeTypedList(topicsBySectionAlias.get(str));
		}
	}

	protected Forum2(Parcel in) {
		int size = in.readInt();
		for (int i=0; i < size; i++){
		String key = in.readString();
		ArrayList<Topic> values = in.createTypedArrayList(Topic.CREATOR);
		topicsBySectionAlias.put(key, values);
		}
	}

}
