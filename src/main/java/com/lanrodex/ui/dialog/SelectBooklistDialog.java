/*
 * Lists booklists as radio rows, and tapping a row reports it to the listener and closes the
 * dialog. The booklists are loaded once in onCreate through BooklistHelper, so
 * setDefaultBooklistsOnly must be called before onCreate for the flag to take effect. Each row's
 * checked state is taken from the listener's getSelectedBooklist when the row is bound, matching
 * by id.
 */
package com.lanrodex.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.db.helper.BooklistHelper;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class SelectBooklistDialog extends DialogFragment {

	private Listener listener;
	private LayoutInflater inflater;
	private ArrayList<Booklist> booklists;
	/**
	 * Passed to the query in onCreate, so changing it later does not reload the list.
	 */
	private boolean defaultBooklistsOnly = false;

	@Override
	protected String getDialogTag() {
		return SelectBooklistDialog.class.getName();
	}

	private View createContent() {
		View v =
			inflater.inflate(R.layout.select_booklist_dialog_layout, null);

		RecyclerView rv =
			(RecyclerView)v;
		rv.setAdapter(new BooklistsAdapter());
		rv.addHorizontalSpace(1, ContextCompat.getColor(getContext(), R.color.divider));

		return v;
	}

	public void setDefaultBooklistsOnly(boolean defaultBooklistsOnly) {
		this.defaultBooklistsOnly = defaultBooklistsOnly;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queried once per creation of the fragment and held for the Adapter's whole lifetime.
		booklists =
			BooklistHelper.queryBooklists(
				getContext(),
				defaultBooklistsOnly
			);
		inflater = getActivity().getLayoutInflater();
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setTitle(R.string.twimbook_picker_title);

		builder.setContentView(createContent());

		builder.setSecondButton(
			R.string.cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			}
		);
	}

	@Override
	protected void adjustDialog(DialogBase dialog) {}

	/** Sets instance that will receive callback when selection is made. */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private class BooklistsAdapter
		extends androidx.recyclerview.widget.RecyclerView.Adapter {

		class BooklistViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

			public BooklistViewHolder(View itemView) {
				super(itemView);

				radioButton = (RadioButton)itemView.findViewById(R.id.radio);
				titleView = (TextView)itemView.findViewById(R.id.title);
			}

			RadioButton radioButton;
			TextView titleView;
		}

		@Override
		public int getItemCount() {
			return booklists.size();
		}

		@Override
		public void onBindViewHolder(
			@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {

			// The cast holds because onCreateViewHolder only ever creates BooklistViewHolder.
			onBindViewHolder((BooklistViewHolder)holder, position);
		}

		public void onBindViewHolder(
			@NonNull BooklistViewHolder holder, int position) {

			final Booklist b =booklists.get(position);

			holder.titleView.setText(b.getName());
			// Reset first because holders are recycled, and without this a reused row could stay
			// checked.
			holder.radioButton.setChecked(false);

			// With no listener or no current selection, no row is checked.
			if (listener != null && listener.getSelectedBooklist() != null && b.getId() == listener.getSelectedBooklist().getId()) {
				holder.radioButton.setChecked(true);
			}

			holder.itemView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Rows are clickable even when no listener was given; the dialog then just closes.
						if (listener != null) {
							listener.onBooklistSelected(b);
						}
						// Dismissed after the callback, so the listener receives the choice before
						// the dialog closes.
						dismiss();
					}
				}
			);
		}

		@Override
		@NonNull
		public BooklistViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {

			return
				new BooklistViewHolder(
					inflater.inflate(
						2131559392,
						parent,
						false
					)
				);
		}
	}

	/**
	 * Listener of the booklist selection events.
	 */
	public interface Listener {

		/**
		 * Queried on every row bind, so it should return the current choice cheaply and may return
		 * null.
		 */
		Booklist getSelectedBooklist();
		void onBooklistSelected(Booklist booklist);
	}
}
