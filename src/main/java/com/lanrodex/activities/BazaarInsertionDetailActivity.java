/*
 * Shows one bazaar insertion, either taken from an intent parcel or fetched by id from the Bazaar
 * API, and lets its owner delete, extend or edit it while other users respond to it. Three flags
 * drive refreshView: failed shows an error layout with a retry button, an unreceived load shows
 * the extra panel, and a received insertion redraws the full detail layout. Each network request
 * is tagged by its timeout value, which onResponseDone matches to pick the delete, extend or load
 * handler. Those handlers update insertion and the flags and then call refreshView, and results
 * from the edit screens come back through onActivityResult and replace the insertion.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

public class BazaarInsertionDetailActivity extends Activity {

	/**
	 * The insertion id is appended to each base URL, so id 12 gives .../Bazaar/GetById/12.
	 */
	private static final String getByIdUrl = AppUrls.apiBaseUrl + "/Bazaar/GetById/";
	private static final String deleteUrl = AppUrls.apiBaseUrl + "/Bazaar/Delete/";
	private static final String extendUrl = AppUrls.apiBaseUrl + "/Bazaar/Extend/";

	/**
	 * Null until a parcel arrives or a load response sets it. Every binding method dereferences
	 * it, and refreshView calls them only when received is true.
	 */
	private BazaarInsertion insertion;
	private boolean requested;
	private boolean received;
	/**
	 * Set by a failed load and checked first in refreshView. It is not written to the saved state.
	 */
	private boolean failed;

	/**
	 * Saved state takes precedence over the intent. An "insertion" extra is shown without a
	 * network call, and an "insertion_id" extra starts a load. If both are present, the parcel is
	 * shown and a load is still sent.
	 */
	private void loadState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.insertion = savedInstanceState.getParcelable("insertion");
			this.requested = savedInstanceState.getBoolean("requested");
			this.received = savedInstanceState.getBoolean("received");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("insertion")) {
				this.insertion = (BazaarInsertion)getIntent().getExtras().getParcelable("insertion");
				this.requested = true;
				this.received = true;
			}
			if (getIntent().getExtras().containsKey("insertion_id")) {
				requestInsertion(getIntent().getExtras().getInt("insertion_id"));
				this.requested = true;
			}
		}
	}

	private boolean isOwner() {
		// Needs a non-null insertion. It compares the insertion user's id with the session user's
		// id, and thanks to the short-circuit it returns false for guests without reading the
		// session.
		return getApp().isLoggedIn() && this.insertion.getUser().getId() == getApp().getSession().getAppUser().getId();
	}

	private void requestInsertion(int id) {
		Request request = new Request(getByIdUrl + id);
		// 4348 marks this request as a load in onResponseDone and must stay distinct from the
		// delete and extend values.
		request.setTimeout(4348);
		makeRequest(request);
	}

	private void confirmDelete() {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(getContext(), R.string.are_you_sure_delete_insertion);
		dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				deleteInsertion();
			}
		});
		dialog.show(getSupportFragmentManager());
	}

	private void confirmExtend() {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(getContext(), R.string.are_you_sure_extend_insertion);
		dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				extendInsertion();
			}
		});
		dialog.show(getSupportFragmentManager());
	}

	private void deleteInsertion() {
		Request request = new Request(deleteUrl + this.insertion.getId());
		// 3348 routes the reply to DeleteResponseHandler, whose onFinished hides the extra panel
		// shown here.
		request.setTimeout(3348);
		showExtraPanel();
		makeRequest(request);
	}

	private void extendInsertion() {
		Request request = new Request(extendUrl + this.insertion.getId());
		// 2348 routes the reply to ExtendResponseHandler, which likewise hides the panel when it
		// finishes.
		request.setTimeout(2348);
		showExtraPanel();
		makeRequest(request);
	}

	private void bindDetails() {
		View userPanel = findViewById(R.id.user_panel);

		// Owners don't see their own profile panel. Other users can tap either the panel or the
		// avatar to open the poster's UserActivity.
		if (isOwner()) {
			userPanel.setVisibility(View.GONE);
		} else {
			TextView labelUserName = (TextView)findViewById(R.id.txt_user_name);
			labelUserName.setText(this.insertion.getUser().getNick());

			ImageView imageUserAvatar = (ImageView)findViewById(R.id.img_user_avatar);
			ImageLoader.loadUserImage(this.insertion.getUser(), imageUserAvatar);

			userPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserActivity.launch(BazaarInsertionDetailActivity.this, BazaarInsertionDetailActivity.this.insertion.getUser());
				}
			});
			imageUserAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserActivity.launch(BazaarInsertionDetailActivity.this, BazaarInsertionDetailActivity.this.insertion.getUser());
				}
			});
		}

		// The text depends on type and ownership: a demand viewed by someone else shows
		// info_demand_on_other, while an offer viewed by its owner shows info_offer_on_own.
		TextView infoOnOffer = (TextView)findViewById(R.id.txt_info_on_offer);
		if (this.insertion.getType() == BazaarInsertion.Type.demand) {
			if (isOwner()) {
				infoOnOffer.setText(R.string.info_demand_on_own);
			} else {
				infoOnOffer.setText(R.string.info_demand_on_other);
			}
		} else if (isOwner()) {
			infoOnOffer.setText(R.string.info_offer_on_own);
		} else {
			infoOnOffer.setText(R.string.info_offer_on_other);
		}

		ImageView bookCover = (ImageView)findViewById(R.id.img_book_thumb);
		ImageLoader.loadInsertionImage(this.insertion, bookCover);
		bookCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		TextView labelBookTitle = (TextView)findViewById(R.id.txt_book_title);
		// A book id of 0 marks a book outside the catalogue: its title keeps the default colour
		// and the click handler below does nothing.
		if (this.insertion.getBook().getId() != 0) {
			labelBookTitle.setTextColor(getResources().getColor(R.color.colorLinkBlack));
		}
		labelBookTitle.setText(this.insertion.getBook().getName());
		((TextView)findViewById(R.id.txt_book_authors)).setText(this.insertion.getBook().getAuthorsAsString());
		labelBookTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// only books known to the catalogue (non-zero id) can be opened
				if (BazaarInsertionDetailActivity.this.insertion.getBook().getId() != 0) {
					BookActivity.Companion.launch(BazaarInsertionDetailActivity.this, BazaarInsertionDetailActivity.this.insertion.getBook());
				}
			}
		});

		TextView labelPrice = (TextView)findViewById(R.id.txt_price);
		// A negotiable insertion shows the word negotiable instead of a price with currency.
		if (this.insertion.isNegotiable()) {
			labelPrice.setText(R.string.negotiable);
		} else {
			labelPrice.setText(this.insertion.getPriceReadableWithCurrancy(getContext()));
		}

		((TextView)findViewById(R.id.txt_added_date)).setText(DateFormatter.formatTime(this.insertion.getTime(), DateFormatter.DATE_FORMAT));
		((TextView)findViewById(R.id.txt_description)).setText(this.insertion.getDescription());

		TextView labelCity = (TextView)findViewById(R.id.txt_city);
		labelCity.setText(this.insertion.getCity());
		// getCity must not be null here. An empty city hides the label.
		if (this.insertion.getCity().isEmpty()) {
			labelCity.setVisibility(View.GONE);
		}
	}

	private void showClosedBanner() {
		if (!this.insertion.isOpen()) {
			findViewById(R.id.panel_closed).setVisibility(View.VISIBLE);
		}
	}

	private void setupOwnerControls() {
		// Owner controls appear only for the owner of an open insertion. Once a successful delete
		// marks the insertion closed, the redraw leaves them out.
		if (!isOwner() || !this.insertion.isOpen()) {
			return;
		}

		findViewById(R.id.button_panel_owner).setVisibility(View.VISIBLE);

		TextView txtExpiryTime = (TextView)findViewById(R.id.txt_expiry_time);
		txtExpiryTime.setText(DateFormatter.format(this.insertion.getExpiration(), DateFormatter.DATE_TIME_FORMAT));

		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDelete();
			}
		});

		Button extendButton = (Button)findViewById(R.id.btn_extend);
		extendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmExtend();
			}
		});
		// The extend listener is always set, but the button is hidden when the insertion can't be
		// extended.
		if (!this.insertion.isExtendable()) {
			extendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * There are four cases: the owner of an open insertion edits it (4415); the owner of a closed
	 * one starts a similar insertion (5415); anyone else viewing an open insertion responds to it;
	 * and another user's closed insertion gets no panel.
	 */
	private void setupBottomPanel() {
		if (isOwner() && this.insertion.isOpen()) {
			View panelView = getLayoutInflater().inflate(R.layout.bottom_panel_single_button, null);
			Button button = (Button)panelView.findViewById(R.id.btn_primary);
			button.setText(R.string.edit);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditBazaarInsertionActivity.startForEdit(
						BazaarInsertionDetailActivity.this,
						BazaarInsertionDetailActivity.this.insertion,
						4415
					);
				}
			});
			setBottomPanelContent(panelView);
		} else if (isOwner() && !this.insertion.isOpen()) {
			View panelView = getLayoutInflater().inflate(R.layout.bottom_panel_single_button, null);
			Button button = (Button)panelView.findViewById(R.id.btn_primary);
			button.setText(R.string.offer_something_similar);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditBazaarInsertionActivity.startFromInsertion(BazaarInsertionDetailActivity.this, insertion, 5415);
				}
			});
			setBottomPanelContent(panelView);
		} else if (this.insertion.isOpen()) {
			View panelView = getLayoutInflater().inflate(R.layout.bottom_panel_single_button, null);
			Button button = (Button)panelView.findViewById(R.id.btn_primary);
			if (this.insertion.getType() == BazaarInsertion.Type.demand) {
				button.setText(R.string.i_have_that_book);
			} else {
				button.setText(R.string.i_want_that_book);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (BazaarInsertionDetailActivity.this.getApp().isLoggedIn()) {
						BazaarInsertionRespondActivity.startForResult(BazaarInsertionDetailActivity.this, insertion, 0);
					} else {
						// open the response screen after a successful login
						Intent intent = BazaarInsertionRespondActivity.createIntent(BazaarInsertionDetailActivity.this, insertion);
						LoginDialogActivity.launchWithIntent(BazaarInsertionDetailActivity.this, intent);
					}
				}
			});
			setBottomPanelContent(panelView);
		} else {
			clearBottomPanel();
		}
	}

	private void showLoadError() {
		// Replaces the whole content view. Retry reads the insertion_id extra; loads are started
		// only from that extra, so it is present whenever a load has failed.
		setContentView(R.layout.fragment_content_error);
		findViewById(R.id.btn_retry_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry resends the load and resets the flags to a pending state before redrawing,
				// so refreshView shows the loading panel instead of the error layout.
				onContentReady();
				requestInsertion(getIntent().getExtras().getInt("insertion_id"));
				BazaarInsertionDetailActivity.this.requested = true;
				BazaarInsertionDetailActivity.this.received = false;
				BazaarInsertionDetailActivity.this.failed = false;
				refreshView();
			}
		});
	}

	/**
	 * failed is checked before received, so a failed load shows the error layout even though
	 * LoadResponseHandler also sets received. Each redraw of a received insertion calls
	 * setContentView first, so the binding steps find their views in a fresh layout that starts
	 * from its default visibilities.
	 */
	private void refreshView() {
		if (this.failed) {
			showLoadError();
			return;
		}

		if (!this.received) {
			showExtraPanel();
		}

		if (this.received) {
			setContentView(R.layout.activity_bazaar_insertion_detail);
			hideExtraPanel();
			bindDetails();
			setupOwnerControls();
			setupBottomPanel();
			showClosedBanner();
		}
	}

	/**
	 * Each launcher passes the insertion as a parcel, so loadState marks it as received and no
	 * load is sent.
	 */
	public static void launch(ScaffoldFragment context, BazaarInsertion insertion) {
		Intent intent = new Intent(context.getActivityInstance(), BazaarInsertionDetailActivity.class);
		intent.putExtra("insertion", insertion);
		context.startActivity(intent);
	}

	public static void launchForResult(ScaffoldFragment context, BazaarInsertion insertion, int requestCode) {
		Intent intent = new Intent(context.getActivityInstance(), BazaarInsertionDetailActivity.class);
		intent.putExtra("insertion", insertion);
		context.startActivityForResult(intent, requestCode);
	}

	public static void launchFromDialog(DialogActivity context, BazaarInsertion insertion) {
		Intent intent = new Intent(context, BazaarInsertionDetailActivity.class);
		intent.putExtra("insertion", insertion);
		context.startActivity(intent);
	}

	@Override
	public void onResponseDone(Response response) {
		// dispatch by the code set on the originating request
		if (response.getRequest().getTimeout() == 3348) {
			new DeleteResponseHandler(response).process();
		} else if (response.getRequest().getTimeout() == 2348) {
			new ExtendResponseHandler(response).process();
		} else if (response.getRequest().getTimeout() == 4348) {
			new LoadResponseHandler(response).process();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// -1 is Activity.RESULT_OK. Both the edit result (4415) and the offer-similar result
		// (5415) must carry an "insertion" parcel, which replaces the one shown.
		if ((requestCode == 4415 || requestCode == 5415) && responseCode == -1) {
			this.insertion = (BazaarInsertion)data.getParcelableExtra("insertion");
			refreshView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadState(savedInstanceState);
		refreshView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the insertion and both flags, so a recreated activity redraws from saved state
		// without reloading.
		outState.putParcelable("insertion", this.insertion);
		outState.putBoolean("requested", this.requested);
		outState.putBoolean("received", this.received);
	}

	/**
	 * On success, the insertion is only marked closed locally and redrawn. The redraw brings up
	 * the closed banner and, for the owner, the offer-something-similar button.
	 */
	private class DeleteResponseHandler extends SimpleActivity.ResponseHandler {

		public DeleteResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			BazaarInsertionDetailActivity.this.showErrorDialog(R.string.insertion_delete_failed, R.string.try_later);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			BazaarInsertionDetailActivity.this.hideExtraPanel();
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			BazaarInsertionDetailActivity.this.showErrorDialog(R.string.insertion_delete_failed, R.string.bazaar_offer_delete_failed);
		}

		@Override
		protected void onResponse(ResponseObject response) {
			BazaarInsertionDetailActivity.this.showInfoToast(R.string.offer_delete_success);
			BazaarInsertionDetailActivity.this.insertion.setOpen(false);
			BazaarInsertionDetailActivity.this.refreshView();
		}
	}

	private class ExtendResponseHandler extends SimpleActivity.ResponseHandler {

		public ExtendResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			BazaarInsertionDetailActivity.this.showErrorDialog(R.string.insertion_extend_failed, R.string.try_later);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			BazaarInsertionDetailActivity.this.hideExtraPanel();
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			BazaarInsertionDetailActivity.this.showErrorDialog(R.string.insertion_extend_failed, R.string.bazaar_offer_extend_failed);
		}

		@Override
		protected void onResponse(ResponseObject response) {
			BazaarInsertionDetailActivity.this.showInfoToast(R.string.offer_extend_success);
			// Takes the server's copy rather than editing the local one, so the redraw shows
			// whatever the server returned.
			BazaarInsertionDetailActivity.this.insertion = response.getBazaarInsertion();
			BazaarInsertionDetailActivity.this.refreshView();
		}
	}

	/**
	 * onResponse fills in insertion from the response. onRetry marks the load failed, and
	 * onFinished marks it received and redraws.
	 */
	private class LoadResponseHandler extends SimpleActivity.ResponseHandler {

		public LoadResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			BazaarInsertionDetailActivity.this.failed = true;
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			BazaarInsertionDetailActivity.this.received = true;
			BazaarInsertionDetailActivity.this.refreshView();
		}

		@Override
		protected void onResponse(ResponseObject response) {
			BazaarInsertionDetailActivity.this.insertion = response.getBazaarInsertion();
		}
	}
}
