/*
 * Lists bazaar insertions in a dialog-styled activity and opens the detail screen for the one
 * tapped. The list comes from the "insertions" extra passed by start, or from saved state after
 * recreation. The activity passes itself to the adapter as the InsertionSource, so the adapter
 * reads the list back through getInsertions. Only a close button is shown, and since no requests
 * are made, onResponseReceived does nothing.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;

import java.util.ArrayList;

import app.adapters.InsertionAdapter;

public class BazaarInsertionsDialogActivity extends DialogActivity implements InsertionAdapter.InsertionSource, AdapterView.OnItemClickListener {

	private ArrayList insertions;

	private void setupCloseButton() {
		showButtonBar();
		getNegativeButton().setVisibility(View.VISIBLE);
		getNegativeButton().setText(R.string.edit_title_close);
		getNegativeButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BazaarInsertionsDialogActivity.this.finish();
			}
		});
	}

	private void setupList() {
		ListView listView = (ListView) findViewById(R.id.bazaar_insertion_list);

		// The activity is both the context and the data source here. The adapter reads insertions
		// through getInsertions, which is why onCreate calls restoreInsertions before setupList.
		InsertionAdapter adapter = new InsertionAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void restoreInsertions(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			insertions = savedInstanceState.getParcelableArrayList("insertions");
		else if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			insertions = extras.getParcelableArrayList("insertions");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("insertions", insertions);
	}

	public static void start(Activity src, ArrayList insertions) {
		Intent intent = new Intent(src, BazaarInsertionsDialogActivity.class);
		intent.putExtra("insertions", insertions);
		src.startActivity(intent);
	}

	@Override
	public ArrayList getInsertions() {
		return insertions;
	}

	@Override
	public void onResponseReceived(Response r) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flag is assigned before super.onCreate, so it is already set while the base class's
		// onCreate runs.
		compactLayout = true;
		super.onCreate(savedInstanceState);

		restoreInsertions(savedInstanceState);

		setContentView(R.layout.layout_bazaar_insertion_list);
		setupList();
		setupCloseButton();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position indexes straight into insertions. This matches the rows because the
		// adapter gets the same list through getInsertions. Each element is cast to
		// BazaarInsertion.
		BazaarInsertion insertion = (BazaarInsertion) this.insertions.get(position);
		BazaarInsertionDetailActivity.launchFromDialog(BazaarInsertionsDialogActivity.this, insertion);
	}
}
