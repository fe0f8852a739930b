/*
 * A parcelable description of one HTTP call: URL, integer method code, timeout, single-value
 * params, list-valued params, ordered key/value pairs, caching settings, extras and a tag. Each
 * instance gets a random UUID at construction, and equals and hashCode use only that id. Two
 * requests with identical contents are therefore distinct keys, while a copy rebuilt from a Parcel
 * equals its source. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.lanrodex.booxylibrary.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Request implements Parcelable {

	private String requestId;
	private int method = 0;
	private OfflineResponse.CacheDuration cacheDuration;
	private boolean cacheable = false;
	/**
	 * Raw maps: writeToParcel casts params values to String and arrayParams values to
	 * ArrayList<String>.
	 */
	private Map params = new HashMap();
	private Map arrayParams = new HashMap();
	/**
	 * Holds android.util.Pair entries, which keep repeated keys and their order, unlike the maps.
	 */
	private ArrayList pairParams = new ArrayList();
	private String tag;

	private int timeout;
	private String url;

	private Bundle extras;

	public Request(String url) {
		// Defaults: Day cache duration, method 0, not cacheable, timeout 0, no tag.
		cacheDuration = OfflineResponse.CacheDuration.Day;
		this.url = url;
		requestId = java.util.UUID.randomUUID().toString();
	}

	public void addPairParam(String k, String v) {
		pairParams.add(new Pair(k, v));
	}

	public void appendQueryParam(String key, String value) {
		// Appends key and value as given, with no URL-encoding; for example "/path" plus ("x","1")
		// and then ("y","2") gives "/path?x=1&y=2".
		if (!url.contains("?"))
			url += "?" + key + "=" + value;
		else
			url += "&" + key + "=" + value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		Request request = (Request) o;
		return requestId.equals(request.requestId);
	}

	public Map getArrayParams() {
		return arrayParams;
	}

	public OfflineResponse.CacheDuration getCacheDuration() {
		return cacheDuration;
	}

	public Bundle getExtras() {
		return this.extras;
	}

	public int getMethod() {
		return method;
	}

	public ArrayList getPairParams() {
		return pairParams;
	}

	public Map getParams() {
		return params;
	}

	public String getTag() {
		return tag;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		return requestId.hashCode();
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void putIntArrayParam(String key, int[] intArr) {
		ArrayList arr = new ArrayList();
		// Converts each int to its decimal String, so arrayParams holds only string lists.
		for (int i = 0; i < intArr.length; ++i) {
			arr.add(String.valueOf(intArr[i]));
		}
		arrayParams.put(key, arr);
	}

	public void putListParam(String key, ArrayList list) {
		arrayParams.put(key, list);
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public void putStringArrayParam(String key, String[] arr) {
		ArrayList alist = new ArrayList();
		for (int i = 0; i < arr.length; ++i) {
			alist.add(arr[i]);
		}
		arrayParams.put(key, alist);
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public void setCacheDuration(OfflineResponse.CacheDuration cacheDuration) {
		this.cacheDuration = cacheDuration;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestId);
		dest.writeInt(timeout);
		dest.writeString(url);
		dest.writeInt(method);
		// Each map is written as a count followed by that many entries; the constructor reads the
		// count first.
		dest.writeInt(params.size());
		for (Object o : params.entrySet()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		dest.writeInt(arrayParams.size());
		for (Object o : arrayParams.entrySet()) {
			Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) o;
			dest.writeString(entry.getKey());
			String[] stringArray = new String[entry.getValue().size()];
			for (int i = 0; i < entry.getValue().size(); i++)
				stringArray[i] = entry.getValue().get(i);
			// writeStringArray writes a count and then the strings, the layout readStringList
			// expects in the constructor.
			dest.writeStringArray(stringArray);
		}
		// Pairs are split into two parallel lists of firsts and seconds and zipped back together
		// by index when read.
		ArrayList<String> pairParams1 = new ArrayList<String>(), pairParams2 = new ArrayList<String>();
		for (Object o : pairParams) {
			Pair<String, String> pair = (Pair<String, String>) o;
			pairParams1.add(pair.first);
			pairParams2.add(pair.second);
		}
		dest.writeStringList(pairParams1);
		dest.writeStringList(pairParams2);
		dest.writeByte(cacheable ? (byte) 1 : (byte) 0);
		// Stored by ordinal, so reordering the CacheDuration constants changes what existing
		// parcels decode to.
		dest.writeInt(cacheDuration.ordinal());
		dest.writeBundle(extras);
		dest.writeString(tag);
	}

	public Request(Parcel in) {
		requestId = in.readString();
		timeout = in.readInt();
		url = in.readString();
		method = in.readInt();
		int paramsCount = in.readInt();
		for (int i = 0; i < paramsCount; i++)
			params.put(in.readString(), in.readString());
		int arrayParamsCount = in.readInt();
		for (int i = 0; i < arrayParamsCount; i++) {
			String key = in.readString();
			ArrayList<String> arr = new ArrayList<String>();
			in.readStringList(arr);
			arrayParams.put(key, arr);
		}
		ArrayList<String> pairParams1 = new ArrayList<String>(), pairParams2 = new ArrayList<String>();
		in.readStringList(pairParams1);
		in.readStringList(pairParams2);
		// Iterates by the first list's size; both lists were built from the same pair list, so
		// their sizes match.
		for (int i = 0; i < pairParams1.size(); i++) {
			String pair1 = pairParams1.get(i), pair2 = pairParams2.get(i);
			pairParams.add(new Pair(pair1, pair2));
		}
		cacheable = in.readByte() == 1;
		cacheDuration = OfflineResponse.CacheDuration.values()[in.readInt()];
		extras = in.readBundle();
		tag = in.readString();
	}

	public static final Creator<Request> CREATOR = new Creator<Request>() {
		@Override
		public Request createFromParcel(Parcel in) {
			return new Request(in);
		}

		@Override
		public Request[] newArray(int size) {
			return new Request[size];
		}
	};
}
