/*
 * Fetches the bazaar insertions for the current book once and shows them as a list with an add row
 * on top. Until the response arrives, a progress layout fills the content. The response handler
 * then fills the shared insertions list, sets the received flag and calls updateList again, which
 * swaps in the list. The insertions list and both flags go into the saved state, so a recreated
 * fragment neither resends the request nor loses loaded items. The inner adapter reads the
 * fragment's insertions list directly instead of holding its own copy.
 */
package app.bookdetails;

import app.adapters.InsertionAdapter;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.bazaar.SelectActionDialog;
import app.files.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.activities.EditBazaarInsertionActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class BazaarFragment extends BaseFragment implements InsertionAdapter.InsertionSource,
		AdapterView.OnItemClickListener, SelectActionDialog.ActionListener {

	private ListView listView;
	private BazaarAdapter adapter;
	/**
	 * Set when the request is sent and never cleared, so updateList sends at most one request per
	 * fragment state.
	 */
	private boolean insertionsRequested;
	private boolean insertionsReceived;
	private ArrayList<BazaarInsertion> insertions = new ArrayList<>();

	// ===========================================================
	// Private Methods
	// ===========================================================

	private View createHeaderView() {
		final View header = getLayoutInflater().inflate(R.layout.bazaar_header_layout, null);
		// Tapping the header's add row goes through showAddDialog, which branches on login state.
		header.findViewById(R.id.add_info_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		return header;
	}

	private Request createRequest() {
		Request request = new Request(getInsertionsUrl());
		return request;
	}

	private String getInsertionsUrl() {
		// For a book with id 42 this yields apiBaseUrl followed by "/Bazaar/GetByBook/42".
		return AppUrls.apiBaseUrl + "/Bazaar/GetByBook/" + String.valueOf(getBook().getId());
	}

	private void showAddDialog() {
		if (getApp().isLoggedIn()) {
			// An instance already registered under this tag is reused, so repeated taps do not
			// stack dialogs.
			SelectActionDialog dialog = (SelectActionDialog)getChildFragmentManager().findFragmentByTag("BazaarSelectActionDialog");
			if (dialog == null) {
				dialog = new SelectActionDialog();
			}
			// The listener is set on a reused instance too, because a dialog found by tag may have
			// been recreated by the fragment manager without it.
			dialog.setActionListener(this);
			dialog.show(getChildFragmentManager());
		} else {
			// A logged-out user gets the offer editor intent passed to the login dialog activity
			// instead of the action dialog.
			Intent intent = EditBazaarInsertionActivity.createIntent(this, BazaarInsertion.Type.offer, getBook(), 7318);
			LoginDialogActivity.launchWithIntent(getActivityInstance(), intent);
		}
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		// getSerializable returns null when the key is absent, which is why the response handler
		// checks the list for null.
		insertions = (ArrayList)savedInstanceState.getSerializable("insertions");
		insertionsRequested = savedInstanceState.getBoolean("insertionsRequested");
		insertionsReceived = savedInstanceState.getBoolean("insertionsReceived");
	}

	private void updateList() {
		if (!insertionsRequested) {
			sendRequest(createRequest());
			insertionsRequested = true;
		}

		// The list, adapter and header are built only after the response, and every call after
		// that builds them anew.
		if (!insertionsReceived) {
			setContentView(R.layout.progress_bar_layout);
		} else {
			setContentView(R.layout.list_view_laoyout);
			listView = (ListView)findViewById(R.id.list_view);
			adapter = new BazaarAdapter(getActivityInstance());
			listView.addHeaderView(createHeaderView());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		restoreState(savedInstanceState);
		updateList();
	}

	@Override
	public ArrayList<BazaarInsertion> getInsertions() {
		return insertions;
	}

	@Override
	public boolean isScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}

	// ===========================================================
	// Interface Implementations
	// ===========================================================

	@Override
	public void onResponseDone(Response response) {
		// The handler's process step calls handleResponse with the parsed ResponseObject.
		new BazaarResponseHandler(response).process();
	}

	@Override
	public void onPrimaryActionSelected() {
		// The primary action opens the editor for an offer; the secondary action below opens it
		// for a demand.
		EditBazaarInsertionActivity.startForBookFromFragment(this, BazaarInsertion.Type.offer, getBook(), 7318);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the header row has no insertion behind it
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		// Header rows come first in the list's positions, so with one header, position 3 maps to
		// insertions index 2.
		BazaarInsertion insertion = insertions.get(position - listView.getHeaderViewsCount());
		BazaarInsertionDetailActivity.launch(this, insertion);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved together so restoreState brings back both the items and the request progress.
		outState.putSerializable("insertions", insertions);
		outState.putBoolean("insertionsRequested", insertionsRequested);
		outState.putBoolean("insertionsReceived", insertionsReceived);
	}

	@Override
	public void onSecondaryActionSelected() {
		EditBazaarInsertionActivity.startForBookFromFragment(this, BazaarInsertion.Type.demand, getBook(), 7318);
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================

	class BazaarResponseHandler extends BaseResponseHandler {

		public BazaarResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void handleResponse(ResponseObject responseObject) {
			// restoreState can leave the list null when the bundle lacked the key.
			if (insertions == null) {
				insertions = new ArrayList<>();
			}
			// The contents are replaced in place, so the adapter keeps reading this same list
			// through getItem and getCount.
			insertions.clear();
			insertions.addAll(responseObject.getBazaarInsertions());
			insertionsReceived = true;
			// With insertionsReceived now true, updateList replaces the progress layout with the
			// list and sends no new request.
			updateList();
		}
	}

	private class BazaarAdapter extends BaseImageAdapter {

		public BazaarAdapter(Context context) {
			super(context);
		}

		private void bindItem(ViewHolder h, View view, final BazaarInsertion insertion) {
			h.name.setText(insertion.getUser().getName());
			h.city.setText(insertion.getCity());
			loadImage(insertion.getUser(), h.image);
			String date = DateFormatter.format(getContext(), insertion.getTime());
			h.time.setText(date);
			// A negotiable insertion shows the negotiable label in place of its price.
			if (insertion.isNegotiable()) {
				h.price.setText(R.string.negotiable);
			} else {
				h.price.setText(insertion.getPriceReadableWithCurrancy(getContext()));
			}
			// Only the demand type is labelled as a request; offer and any other type get the sale
			// label.
			if (insertion.getType() == BazaarInsertion.Type.demand) {
				h.type.setText(R.string.request);
			} else {
				h.type.setText(R.string.sale);
			}
		}

		private void initViews(ViewHolder h, View view) {
			h.name = (TextView)view.findViewById(R.id.name);
			h.city = (TextView)view.findViewById(R.id.city);
			h.image = (ImageView)view.findViewById(R.id.image);
			h.time = (TextView)view.findViewById(R.id.time);
			h.price = (TextView)view.findViewById(R.id.price);
			h.type = (TextView)view.findViewById(R.id.type);
		}

		@Override
		public BazaarInsertion getItem(int position) {
			return insertions.get(position);
		}

		@Override
		public int getCount() {
			// Zero while the list is null.
			return insertions == null ? 0 : insertions.size();
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			final ViewHolder h;
			// A recycled row reuses the ViewHolder stored in its tag and skips both inflation and
			// findViewById.
			if (convertView == null) {
				view = inflater.inflate(R.layout.bazaar_item_layout, parent, false);
				h = new ViewHolder();
				initViews(h, view);
				view.setTag(h);
			} else {
				view = convertView;
				h = (ViewHolder)convertView.getTag();
			}

			BazaarInsertion item = getItem(position);
			bindItem(h, view, item);
			return view;
		}

		class ViewHolder {

			TextView name;
			TextView city;
			ImageView image;
			TextView time;
			TextView price;
			TextView type;
		}
	}
}
