/*
 * Fetches the curiosities for the current book once and shows them in a plain list, with a
 * progress layout until the response arrives. The response handler fills the shared list, sets the
 * received flag and calls showCuriosities again to swap in the list. The list and both flags go
 * into the saved state, so a recreated fragment reuses them and does not send the request again.
 */
package app.bookdetails;

import app.adapters.CuriosityAdapter;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.os.Bundle;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class CuriositiesFragment extends BaseFragment {

	// ===========================================================
	// Private Fields
	// ===========================================================

	private ListView listView;
	private CuriosityAdapter adapter;
	private boolean curiositiesRequested;
	private boolean curiositiesReceived;
	private ArrayList curiosities = new ArrayList<>();

	// ===========================================================
	// Private Methods
	// ===========================================================

	private Request createRequest() {
		Request request = new Request(getCuriositiesUrl());
		return request;
	}

	private String getCuriositiesUrl() {
		return AppUrls.apiBaseUrl + "/BookItems/GetCuriosities/" + String.valueOf(getBook().getId());
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		// A missing key yields null, which the response handler replaces with a new list.
		curiosities = (ArrayList)savedInstanceState.getSerializable("curiosities");
		curiositiesRequested = savedInstanceState.getBoolean("curiositiesRequested");
		curiositiesReceived = savedInstanceState.getBoolean("curiositiesReceived");
	}

	private void showCuriosities() {
		// The requested flag is never cleared, so the request is sent at most once per saved
		// state.
		if (!curiositiesRequested) {
			sendRequest(createRequest());
			curiositiesRequested = true;
		}

		if (!curiositiesReceived) {
			setContentView(R.layout.progress_bar_layout);
		} else {
			// The adapter is given the fragment's own list, so it sees the items filled in by the
			// handler.
			setContentView(R.layout.list_view_laoyout);
			listView = (ListView)findViewById(R.id.list_view);
			adapter = new CuriosityAdapter(getActivityInstance(), curiosities);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		restoreState(savedInstanceState);
		showCuriosities();
	}

	@Override
	public boolean isScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}

	@Override
	public void onResponseDone(Response response) {
		new CuriositiesResponseHandler(response).process();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("curiosities", curiosities);
		outState.putBoolean("curiositiesRequested", curiositiesRequested);
		outState.putBoolean("curiositiesReceived", curiositiesReceived);
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================

	class CuriositiesResponseHandler extends BaseResponseHandler {

		public CuriositiesResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void handleResponse(ResponseObject responseObject) {
			if (curiosities == null) {
				curiosities = new ArrayList<>();
			}
			// The list is cleared and refilled in place instead of replaced, so a reference
			// already held elsewhere stays valid.
			curiosities.clear();
			curiosities.addAll(responseObject.getCuriosities());
			curiositiesReceived = true;
			showCuriosities();
		}
	}
}
