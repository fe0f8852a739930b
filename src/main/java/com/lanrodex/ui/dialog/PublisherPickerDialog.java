/*
 * Lets the user pick one publisher from a list that narrows as they type. setPublishers supplies
 * the full list and the current choice and copies the full list into filteredPublishers, which is
 * what the Adapter shows. Each text change runs CategoryFilter, which refills filteredPublishers
 * and refreshes the Adapter. Tapping a row stores it, dismisses the dialog and reports it to the
 * listener, while Cancel reports null. Both lists and the selection go into the instance state
 * bundle and are restored in onCreate.
 */
package com.lanrodex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherPickerDialog extends DialogFragment implements TextWatcher {

	public static final String TAG = "PublisherPickerDialog";

	private Adapter adapter;
	private LayoutInflater inflater;
	private EditText input;
	private ListView listView;

	/** This instance of listener will be notified when any publisher picked */
	private PublisherPickerDialogListener listener;

	/**
	 * The Adapter's backing list. It is only cleared and refilled, never reassigned, so the
	 * Adapter always reads the same object.
	 */
	private ArrayList<Publisher> filteredPublishers = new ArrayList<Publisher>();
	/**
	 * The unfiltered source that every filter pass scans. It may be null if setPublishers was
	 * given null.
	 */
	private ArrayList<Publisher> publishers;
	private Publisher selectedPublisher;

	/**
	 * Relies on inflater, which onCreate sets, so this can only run after onCreate.
	 * prepareDialogBuilder calls it.
	 */
	private View createContent() {
		
		View content = inflater.inflate(R.layout.sign_in_list_dialog_content, null);

		input = (EditText) content.findViewById(R.id.input);
		input.addTextChangedListener(this);

		listView = (ListView) content.findViewById(2131363375);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						hideSoftKeyboard();
						// The position indexes the filtered list, so it matches the row the user
						// sees even after filtering.
						selectedPublisher = adapter.getItem(i);
						// Forces every row to redraw so that the radio buttons reflect the new
						// selection.
						adapter.notifyDataSetInvalidated();
						PublisherPickerDialog.this.dismiss();
						if (listener != null) listener.onPublisherPick(selectedPublisher);
					}
				}
		);

		return content;
	}

	@Override
	protected String getDialogTag() {
		return TAG;
	}

	/**
	 * Hides keyboard.
	 */
	protected void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input view's window token, so createContent must have run before this is
		// called.
		inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	protected void adjustDialog(DialogBase dialog) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		if (savedInstanceState != null) {
			publishers = savedInstanceState.getParcelableArrayList("publishers");
			ArrayList<Publisher> filteredPublishers = savedInstanceState.getParcelableArrayList("filteredPublishers");
			// Copies the restored entries into the existing list instead of replacing the field,
			// so the list object the Adapter reads keeps its identity.
			this.filteredPublishers.addAll(filteredPublishers);
			selectedPublisher = savedInstanceState.getParcelable("selectedPublisher");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("publishers", publishers);
		outState.putParcelableArrayList("filteredPublishers", filteredPublishers);
		outState.putParcelable("selectedPublisher", selectedPublisher);
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Each change filters with the whole current text. Android's Filter runs performFiltering
		// on a worker thread and publishResults on the UI thread.
		adapter.getFilter().filter(charSequence);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setTitle(R.string.select_publisher);
		builder.setContentView(createContent());

		// Reporting null lets the listener tell a cancel apart from a real pick.
		builder.setSecondButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideSoftKeyboard();
				PublisherPickerDialog.this.dismiss();
				if (listener != null) listener.onPublisherPick(null);
			}
		});
	}

	/**
	 * Sets instance that will receive callback when a publisher is picked.
	 */
	public void setPublisherPickerDialogListener(PublisherPickerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets list of available publishers.
	 */
	public void setPublishers(ArrayList<Publisher> publishers, Publisher selectedPublisher) {
		this.selectedPublisher = selectedPublisher;
		this.publishers = publishers;
		// Clears any earlier filter, so the whole list shows again whatever text is typed. The
		// Adapter is only notified once the content, and with it the Adapter, exists.
		filteredPublishers.clear();
		if (publishers != null) filteredPublishers.addAll(publishers);
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/**
	 * Filter that matches publishers by name, ignoring case and diacritics.
	 */
	private class CategoryFilter extends Filter {

		/**
		 * Lowercases the text, splits accented letters into base letter plus combining marks
		 * (NFD), and then strips the marks. For example, "Éditions" becomes "éditions", then "e"
		 * plus an acute mark followed by "ditions", and finally "editions".
		 */
		private String normalize(String text) {
			String result = text.toLowerCase();
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
			result = Normalizer.normalize(result, Normalizer.Form.NFD);
			Matcher m = pattern.matcher(result);
			result = m.replaceAll("");
			return result;
		}

		@Override
		protected FilterResults performFiltering(CharSequence s) {
			ArrayList<Publisher> selectedList = new ArrayList<Publisher>();
			FilterResults fr = new FilterResults();
			fr.values = selectedList;
			// The query is normalized once per pass. An empty query matches every publisher,
			// because any string contains "".
			s = normalize(s.toString());
			for (Publisher p : publishers) {
				// A substring match anywhere in the name, so "ed" typed as "Éd" matches "Nouvelles
				// Éditions".
				if (normalize(p.getName()).contains(s)) {
					selectedList.add(p);
				}
			}
			return fr;
		}

		@Override
		protected void publishResults(CharSequence s, FilterResults fr) {
			filteredPublishers.clear();
			// Replaces the shown rows with the result. Null results leave the list empty.
			if (fr != null && fr.values != null) filteredPublishers.addAll((ArrayList<Publisher>) fr.values);
			adapter.notifyDataSetChanged();
		}
	}

	/** Adapter that displays the filtered publishers. */
	private class Adapter extends BaseAdapter implements Filterable {

		private CategoryFilter filter;

		@Override
		public int getCount() {
			return filteredPublishers.size();
		}

		@Override
		public Filter getFilter() {
			if (filter == null) filter = new CategoryFilter();
			return filter;
		}

		@Override
		public Publisher getItem(int i) {
			return filteredPublishers.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The publisher id serves as the row id, and getView compares it with the selected
			// publisher.
			return getItem(i).getId();
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder viewHolder;

			// Inflates and caches child views only for a new row. Recycled rows reuse the holder
			// stored in the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.radio_list_item, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.radio = (RadioButton) view.findViewById(R.id.radio);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A position past the current count returns the view without binding it.
			if (i >= getCount()) return view;

			viewHolder.title.setText(getItem(i).getName());

			// Matches by id rather than by reference, so a publisher object with the same id, such
			// as one restored from the bundle, still shows as checked.
			if (selectedPublisher != null && selectedPublisher.getId() == getItemId(i)) {
				viewHolder.radio.setChecked(true);
			} else {
				viewHolder.radio.setChecked(false);
			}

			return view;
		}
	}

	private static class ViewHolder {
		RadioButton radio;
		TextView title;
	}

	/**
	 * Listener of the publisher pick events.
	 */
	public interface PublisherPickerDialogListener {
		/**
		 * Receives the picked publisher, or null when the user cancels.
		 */
		void onPublisherPick(Publisher publisher);
	}
}
