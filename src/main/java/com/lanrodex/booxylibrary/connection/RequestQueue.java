/*
 * A screen calls enqueue to record a request and pass it to LibraryCore.sendRequest, with this
 * object as the callback. onResponse and onComplete forward results to the attached Listener and
 * drop the finished item from its list. attach registers both lists with LibraryCore along with
 * this object, and saveState and the restore methods carry the lists across a Bundle. While
 * listener is null the callbacks return false and remove nothing.
 */
package com.lanrodex.booxylibrary.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.booxylibrary.parser.BasicResponseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage.LibraryCore;
import app.storage.ResponseProcessTask;

/**
 * Tracks requests and transactions still in flight for a screen. Results arriving while detached
 * are handed to LibraryCore as pending.
 */
public class RequestQueue implements LibraryCore.ResponseCallback, LibraryCore.TransactionCallback {

	/**
	 * Synchronized wrappers at construction; restoreState can replace them with the Bundle's plain
	 * ArrayLists.
	 */
	private List requests = Collections.synchronizedList(new ArrayList());
	private List transactions = Collections.synchronizedList(new ArrayList());
	Listener listener;

	public void attach(Listener listener) {
		this.listener = listener;
		LibraryCore.getInstance().attachListeners(requests, this);
		LibraryCore.getInstance().attachTransactionCallbacks(transactions, this);
	}

	/**
	 * Gives unfinished work back to LibraryCore so responses arriving with no listener are
	 * kept.
	 */
	public void detach() {
		LibraryCore.getInstance().addPendingRequests(requests);
		LibraryCore.getInstance().addPendingTransactions(transactions);
		listener = null;
	}

	/**
	 * @return true if we handled the response.
	 */
	@Override
	public boolean onResponse(Response response) {
		if(listener != null) {
			listener.onResponseDone(response);
			// Removal relies on Request.equals, which compares request ids, so a response holding
			// a parceled copy of the request still removes the original.
			requests.remove(response.getRequest());
			return true;
		}
		return false;
	}

	@Override
	public boolean onComplete(ResponseTransaction transaction) {
		if (listener != null) {
			listener.onTransactionDone(transaction);
			// The list holds RequestTransaction objects, so the entry is found through the
			// completed transaction's getRequestTransaction.
			transactions.remove(transaction.getRequestTransaction());
			return true;
		}
		return false;
	}

	public void enqueue(Request request) {
		requests.add(request);
		LibraryCore.getInstance().sendRequest(request, this);
	}

	public void restore(Bundle savedInstanceState) {
		restoreState(savedInstanceState, null);
	}

	public void restoreFromActivity(Bundle savedInstanceState,
									Activity activity) {
		// Also picks up a request passed under the "request" extra of the activity's launching
		// intent.
		restoreState(savedInstanceState, activity.getIntent());
	}

	public void saveState(Bundle outState) {
		// Requests are handed to LibraryCore as pending before the bundle copy is made.
		LibraryCore.getInstance().addPendingRequests(requests);
		outState.putParcelableArrayList("requests", new ArrayList<Request>(requests));
		outState.putParcelableArrayList("request_transactions", new ArrayList(transactions));
	}

	private void restoreState(Bundle savedInstanceState, Intent intent) {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("request")) {
			Request request = intent.getExtras().getParcelable("request");
			requests.add(request);
		}
		// Runs after the intent check; if saved state exists it replaces the list, so the intent's
		// request is kept only when savedInstanceState is null.
		if (savedInstanceState != null) {
			requests = savedInstanceState.getParcelableArrayList("requests");
			transactions = savedInstanceState.getParcelableArrayList("request_transactions");
		}
	}

	public interface Listener {
		void onResponseDone(Response response);

		void onTransactionDone(ResponseTransaction responseTransaction);
	}

	public static abstract class ResponseProcessor extends ResponseProcessTask {
		public ResponseProcessor(Response response) {
			super(response);
		}

		/**
		 * Empty default, so subclasses override only the hooks they need.
		 */
		@Override
		protected void onResponse(BasicResponseObject responseObject) {

		}
	}
}
