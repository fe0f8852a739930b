/*
 * Base activity that owns a RequestQueue tied to its lifecycle. The queue is created and restored
 * from saved state in onCreate, attached in onPostResume, detached in onPause, and its state is
 * saved in onSaveInstanceState. As the queue's listener, the activity receives onResponseDone and
 * onTransactionDone, which do nothing here so that subclasses can override them.
 */
package com.lanrodex.booxylibrary.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.RequestQueue;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.ResponseTransaction;

public class ConnectionActivity extends AppCompatActivity implements RequestQueue.Listener {

	// region Methods

	@Override
	public void onResponseDone(Response response) {

	}

	/**
	 * Empty default; subclasses override it to react to a finished transaction.
	 */
	@Override
	public void onTransactionDone(ResponseTransaction transaction) {

	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		View currentFocus = getCurrentFocus();
		// getCurrentFocus is null when no view has focus, and then the keyboard is left as it is.
		if (currentFocus != null) {
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	// endregion


	private RequestQueue requestManager;

	/**
	 * requestManager is created in onCreate, so calling this earlier throws NullPointerException.
	 */
	public void makeRequest(Request request) {

		requestManager.enqueue(request);

	}


	// region Activity Methods

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Resizes the layout when the keyboard shows and keeps the keyboard hidden when the
        // activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		requestManager = new RequestQueue();
		// savedInstanceState is null on a fresh start and holds what saveState wrote after a
		// recreation.
		requestManager.restoreFromActivity(savedInstanceState, this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with attach in onPostResume, so the queue is attached only between resume and
		// pause.
		requestManager.detach();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		requestManager.attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Runs after super so that the queue's state goes into the same Bundle that onCreate later
		// passes to restoreFromActivity.
		requestManager.saveState(outState);
	}

	// endregion

}
