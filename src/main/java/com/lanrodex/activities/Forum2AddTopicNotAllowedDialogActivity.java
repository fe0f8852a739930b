/*
 * Shows a dialog telling the user a new topic can't be added, with a single OK button that closes
 * it.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;

public class Forum2AddTopicNotAllowedDialogActivity extends DialogActivity {

	private void setupOkButton() {
		getPositiveButton().setVisibility(View.VISIBLE);
		getPositiveButton().setText(R.string.common_ok);
		getPositiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Uses plain startActivity, so no result comes back to the calling dialog activity.
	 */
	public static final void start(DialogActivity activity) {
		Intent intent = new Intent(activity, Forum2AddTopicNotAllowedDialogActivity.class);

		activity.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_2_add_topic_not_allowed_dialog);

		setTitle(R.string.forum_2_add_topic_not_allowed_dialog_title);

		setupOkButton();
	}
	


}
