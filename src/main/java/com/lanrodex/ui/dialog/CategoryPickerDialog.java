/*
 * Lets the user pick one category from a list that typing can narrow. setCategories copies the
 * full list, can drop the already selected ones, and fills filteredCategories, which the adapter
 * displays with check marks for selectedCategories. Text changes run CategoryFilter, which
 * rebuilds filteredCategories from categories by case-insensitive substring and refreshes the
 * list. Tapping a row passes that category to the listener and closes the dialog, while Close
 * passes null. All three lists are saved in instance state and restored in onCreate.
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
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryPickerDialog extends DialogFragment implements TextWatcher {
	public static final String TAG = "CategoryPickerDialog";

	public interface CategoryPickerDialogListener {
		void onCategoryPick(Category category);
	}

	/**
	 * Holds the full pick list after exclusion and is the source for every filter pass.
	 */
	private ArrayList<Category> categories;
	/**
	 * Holds the rows the adapter shows; it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<Category> filteredCategories = new ArrayList<>();
	/**
	 * Only marks rows as checked; null means none are checked.
	 */
	private ArrayList<Category> selectedCategories;

	private CategoryPickerDialogListener listener;

	private EditText input;
	private ListView listView;
	private Adapter adapter;
	private LayoutInflater inflater;

	public CategoryPickerDialog() {

	}

	private View createContent() {
		View content = inflater.inflate(R.layout.dialog_category_picker, null);

		input = (EditText) content.findViewById(R.id.category_picker_input);
		// The filter input starts hidden, so the list initially shows every entry in
		// filteredCategories.
		input.setVisibility(View.GONE);
		input.addTextChangedListener(this);

		listView = (ListView) content.findViewById(R.id.category_picker_presets);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the keyboard before dismissing, using the input's window token.
				hideSoftKeyboard();
				if (listener != null) {
					listener.onCategoryPick(adapter.getItem(position));
				}
				dismiss();
			}
		});

		return content;
	}

	@Override
	protected String getDialogTag() {
		return TAG;
	}

	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	@Override
	protected void adjustDialog(DialogBase di) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Taken here because createContent and the adapter's getView both inflate with it.
		inflater = getActivity().getLayoutInflater();

		if(savedInstanceState != null){
			categories = savedInstanceState.getParcelableArrayList("categories");
			// filteredCategories is the field's own list, so saved entries are added into it
			// rather than assigned.
			ArrayList<Category> categories = savedInstanceState.getParcelableArrayList("filteredCategories");
			filteredCategories.addAll(categories);
			selectedCategories = savedInstanceState.getParcelableArrayList("selectedCategory");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("categories", categories);
		outState.putParcelableArrayList("filteredCategories", filteredCategories);
		outState.putParcelableArrayList("selectedCategory", selectedCategories);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke filters on the whole current text, not on the changed range.
		adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setTitle(R.string.label_select_category);
		builder.setContentView(createContent());

		builder.setSecondButton(R.string.label_close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// Closing without a choice is reported as a null category.
					listener.onCategoryPick(null);
				}
				hideSoftKeyboard();
				dismiss();
			}
		});
	}

	/**
	 * Copies allCategories so removing entries never changes the caller's list. Matching is by id,
	 * so equal ids count as the same category. selectedCategories must not be null when
	 * excludeSelected is true. It is also kept as the checked set.
	 */
	public void setCategories(ArrayList<Category> allCategories, ArrayList<Category> selectedCategories, boolean excludeSelected){
		// Example: ids [1,2,3] with selected [2] and excludeSelected true leave [1,3]; with it
		// false, all three stay and 2 is only shown checked.
		this.categories = new ArrayList<>(allCategories);
		this.selectedCategories = selectedCategories;

		if(excludeSelected && !selectedCategories.isEmpty()){
			Iterator<Category> iterator = this.categories.iterator();
			while(iterator.hasNext()){
				Category cat = iterator.next();
				for(Category selected : selectedCategories){
					if(cat.getId() == selected.getId()){
						iterator.remove();
					}
				}
			}
		}

		// Resets any earlier filter so the new list appears in full.
		filteredCategories.clear();
		filteredCategories.addAll(this.categories);

		// The adapter exists only after createContent, so an earlier call just fills the lists.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void setCategoryPickerDialogListener(CategoryPickerDialogListener dialogListener) {
		this.listener = dialogListener;
	}

	/**
	 * Only shows the second list as checked; nothing is removed.
	 */
	public void setCategories(ArrayList<Category> currentCategories, ArrayList<Category> excluded) {
		setCategories(currentCategories, excluded, false);
	}

	private class Adapter extends BaseAdapter implements Filterable {
		private CategoryFilter filter;

		@Override
		public int getCount() {
			return filteredCategories.size();
		}

		@Override
		public Category getItem(int position) {
			return filteredCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the category id as the row id.
			return getItem(position).getId();
		}

		/**
		 * Linear search by id, so a category counts as selected even if it is a different object
		 * with the same id.
		 */
		private boolean isSelected(Category category){
			if(selectedCategories == null) return false;
			for(Category cat : selectedCategories){
				if(cat.getId() == category.getId()){
					return true;
				}
			}
			return false;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh;
			if (view == null) {
				view = inflater.inflate(R.layout.item_category_picker, parent, false);
				vh = new ViewHolder();
				vh.radio = (RadioButton) view.findViewById(R.id.category_picker_item_radio);
				vh.title = (TextView) view.findViewById(R.id.category_picker_item_title);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			vh.title.setText(getItem(position).getName());

			// The checked state is set both ways because a recycled row keeps whatever state its
			// previous category left.
			if (isSelected(getItem(position))) {
				vh.radio.setChecked(true);
			} else {
				vh.radio.setChecked(false);
			}

			return view;
		}

		@Override
		public Filter getFilter() {
			// Created lazily once and reused for every text change.
			if (filter == null) {
				filter = new CategoryFilter();
			}

			return filter;
		}
	}

	private static class ViewHolder {
		RadioButton radio;
		TextView title;
	}

	private class CategoryFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Rebuilds the shown list directly instead of returning it in results, so
			// publishResults only has to notify the adapter.
			filteredCategories.clear();
			FilterResults results = new FilterResults();
			for (Category category : categories) {
				// Example: "sci" matches "Science" and "Sci-Fi"; an empty constraint matches every
				// name, since any string contains "".
				if (category.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
					filteredCategories.add(category);
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			adapter.notifyDataSetChanged();
		}
	}
}
