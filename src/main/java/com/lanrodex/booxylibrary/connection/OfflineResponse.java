/*
 * An ORMLite-mapped row in table responseJson that caches a request's JSON reply with its method,
 * URL, parameters, a hash of those parameters and an expiry date. The Response constructor fills
 * each field from a live response and sets the expiry to now plus a CacheDuration.
 * updateExistResponse later copies the stored JSON back into a Response and flags it as from
 * cache. setParams keeps paramsHashCode in step with params through
 * OfflineResponseCache.hashParams.
 */
package com.lanrodex.booxylibrary.connection;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = OfflineResponse.TABLE_NAME)
public class OfflineResponse implements Serializable {
	public static final String TABLE_NAME = "responseJson";

	/**
	 * Lifetimes in milliseconds for cached responses.
	 */
	public enum CacheDuration {
		/**
		 * Month uses a long literal because 30 days in ms (2,592,000,000) exceeds
		 * Integer.MAX_VALUE; Week (604,800,000) still fits in int.
		 */
		Hour(60 * 60 * 1000), Day(24 * 60 * 60 * 1000), Week(7 * 24 * 60
				* 60 * 1000), Month(30L * 24 * 60 * 60 * 1000);

		long millis;

		CacheDuration(long millis) {
			this.millis = millis;
		}

		public long getMillis() {
			return millis;
		}
	}

	public static final String KEY_ID = "_id", KEY_METHOD = "method",
			KEY_URL = "url", KEY_PARAMS = "params",
			KEY_PARAMS_HASH_CODE = "paramsHasCode",
			KEY_JSON_RESPONSE = "jsonResponse",
			KEY_VALIDITY_TIME = "validityTime";

	@DatabaseField(columnName = KEY_ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = KEY_METHOD)
	private int method;

	@DatabaseField(columnName = KEY_URL)
	private String url;

	@DatabaseField(columnName = KEY_PARAMS, dataType = DataType.SERIALIZABLE)
	private HashMap<String, String> params;

	@DatabaseField(columnName = KEY_PARAMS_HASH_CODE)
	private int paramsHashCode;

	@DatabaseField(columnName = KEY_JSON_RESPONSE)
	private String jsonResponse;

	/**
	 * Stored as epoch millis in column validityTime; it holds the expiry time, not the creation
	 * time.
	 */
	@DatabaseField(columnName = KEY_VALIDITY_TIME, dataType = DataType.DATE_LONG)
	private Date date;

	public OfflineResponse() {

	}

	public OfflineResponse(Response response, CacheDuration duration) {
		Request request = response.getRequest();
		method = request.getMethod();
		url = request.getUrl();
		// Copies the request params into a new HashMap and goes through setParams, so the hash
		// column is filled too.
		setParams(new HashMap<String, String>(request.getParams()));
		this.jsonResponse = response.getJson();
		// Example: with Day, a response stored at time T expires at T + 86,400,000 ms.
		date = new Date(Calendar.getInstance().getTime().getTime()
				+ duration.getMillis());
	}

	public Date getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}

	public int getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getParamsHashCode() {
		return paramsHashCode;
	}

	public String getUrl() {
		return url;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
		this.paramsHashCode = OfflineResponseCache.hashParams(params);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void updateExistResponse(Response response) {
		// Replaces the response JSON with the cached copy; RequestService then parses it like a
		// network reply.
		response.setJson(jsonResponse);
		response.setFromCache(true);
	}

}
