/*
 * Lets the user write and send a text reply to one bazaar insertion inside a dialog-styled
 * activity. The insertion arrives under the "insertion" key from createIntent or startForResult,
 * and onSaveInstanceState keeps it across recreation. The send button posts the text to the reply
 * URL with the insertion id appended. The response comes back through onResponseReceived, which
 * hands it to ReplyResponseHandler based on the request's timeout value. On success the activity
 * sets RESULT_OK, shows a toast and finishes.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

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
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

public class BazaarInsertionRespondActivity extends DialogActivity {

	/**
	 * The insertion id is appended to this at send time, so id 42 gives ".../Bazaar/Reply/42".
	 */
	private static final String replyUrl = AppUrls.apiBaseUrl + "/Bazaar/Reply/";
	private BazaarInsertion insertion;

	private EditText replyText;

	private void setupButtons() {
		getPositiveButton().setVisibility(View.VISIBLE);
		getPositiveButton().setText(R.string.edit_title_send);
		getPositiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});

		getNegativeButton().setVisibility(View.VISIBLE);
		getNegativeButton().setText(R.string.edit_title_cancel);
		getNegativeButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelReply();
			}
		});
	}

	/**
	 * Saved state takes priority over the intent extras. If neither source holds an insertion, the
	 * field stays null.
	 */
	private void restoreInsertion(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			insertion = savedInstanceState.getParcelable("insertion");
		else if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			insertion = extras.getParcelable("insertion");
		}
	}

	private void bindViews() {
		replyText = (EditText) findViewById(R.id.reply_text);
	}

	/**
	 * Empty text closes the dialog at once, while typed text needs a confirmation first. Choosing
	 * cancel in the confirm dialog does nothing, so the draft and the activity stay as they are.
	 */
	private void cancelReply() {
		if (replyText.getText().toString().isEmpty()) {
			this.finish();
		} else {
			ConfirmDialog dialog = new ConfirmDialog();
			dialog.setMessage(this.getContext(), R.string.bazaar_has_edit_title_hint);
			dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					BazaarInsertionRespondActivity.this.finish();
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show(this.getSupportFragmentManager());
		}
	}

	private void sendReply() {
		// Empty text only shows an error dialog and sends nothing. Otherwise the loading view
		// appears after the request is started, and ReplyResponseHandler.onFinished hides it
		// again.
		if (replyText.getText().toString().isEmpty()) {
			showErrorDialog(R.string.error_title, R.string.bazaar_no_reply_hint);
		} else {
			hideKeyboard();
			sendRequest();
			showLoading();
		}
	}

	private void sendRequest() {
		Request r = new Request(replyUrl + insertion.getId());
		r.setMethod(1);
		// The value 555 is also the tag that onResponseReceived switches on. If it changes here
		// but not in that case label, the reply response is no longer handled.
		r.setTimeout(555);

		r.putParam("text", replyText.getText().toString());

		makeRequest(r);
	}

	public static Intent createIntent(Activity src, BazaarInsertion insertion) {
		Intent intent = new Intent(src, BazaarInsertionRespondActivity.class);
		intent.putExtra("insertion", insertion);
		return intent;
	}

	/**
	 * Uses the same "insertion" extra as createIntent, which restoreInsertion reads. Starting for
	 * a result lets the caller see the RESULT_OK set on a successful reply.
	 */
	public static final void startForResult(Activity src, BazaarInsertion insertion, int requestCode) {
		Intent intent = new Intent(src, BazaarInsertionRespondActivity.class);
		intent.putExtra("insertion", insertion);
		src.startActivityForResult(intent, requestCode);
	}

	private class ReplyResponseHandler extends SimpleActivity.ResponseHandler {

		public ReplyResponseHandler(Response r) {
			super(r);
		}

		@Override
		protected void onConnectionError() {
			super.onConnectionError();
			showErrorDialog(R.string.error_title, R.string.error_message_server_response);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			hideLoading();
		}

		@Override
		protected void onFailure() {
			super.onFailure();
			BazaarInsertionRespondActivity.this.showErrorDialog(R.string.error_title, R.string.bazaar_has_not_reply);
		}

		@Override
		protected void onResponse(ResponseObject responseObject) {
			// The result is set before finish so that it reaches a caller that used
			// startForResult.
			BazaarInsertionRespondActivity.this.setResult(RESULT_OK);
			Toast.makeInfoText(BazaarInsertionRespondActivity.this.getContext(), R.string.bazaar_has_send_message).show();
			BazaarInsertionRespondActivity.this.finish();
		}
	}

	@Override
	public void onResponseReceived(Response r) {
		// Only responses whose request carries timeout 555 are processed; any other response is
		// ignored.
		switch (r.getRequest().getTimeout()) {
		case 555:
			new ReplyResponseHandler(r).process();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		restoreInsertion(savedInstanceState);

		if (insertion == null)
			finish();

		setContentView(R.layout.layout_bazaar_reply);
		setTitle(R.string.bazaar_title);
		bindViews();
		setupButtons();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key as the intent extra, so restoreInsertion reads both sources the
		// same way.
		outState.putParcelable("insertion", insertion);
	}
}
