/*
 * Shows a single-choice dialog with five sort orders, where tapping one checks its radio, records
 * it in currentSort, reports it to the listener and closes the dialog. The caller configures it
 * through setCurrentSort, disableKinds and setBooklistSortDialogListener. createContent runs when
 * the builder is prepared, so disableKinds only takes effect if it is called before that. The
 * Close button dismisses without calling the listener.
 */
package com.lanrodex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;

public class BooklistSortDialog extends DialogFragment{
	
	public static final String TAG = "booklistSortDialog";

	public enum Sort{
		bookname, authors, kinds, time, rating
	}
	
	public interface BooklistSortDialogListener{
		void onSortSelect(Sort selectedSort);
	}
	
	/**
	 * Null until createContent inflates the layout; selectSortOption checks for null so it can run
	 * before the views exist.
	 */
	private RadioButton radioName, radioAuthors, radioKinds, radioDate, radioRating;
	private BooklistSortDialogListener dialogListener;
	/**
	 * May be null, in which case no radio starts checked.
	 */
	private Sort currentSort;
	private boolean kindsEnabled = true;
	
	public BooklistSortDialog(){
		
	}
	
	private View createContent() {
		View content = getActivityInstance().getLayoutInflater().inflate(R.layout.dialog_booklist_sort, null);
		radioName = (RadioButton)content.findViewById(R.id.booklist_sort_name);
		radioName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectOption(Sort.bookname);				
			}
		});
		radioAuthors = (RadioButton)content.findViewById(R.id.booklist_sort_authors);
		radioAuthors.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectOption(Sort.authors);
				
			}
		});
		radioKinds = (RadioButton)content.findViewById(R.id.booklist_sort_categories);
		radioKinds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectOption(Sort.kinds);
				
			}
		});		
		// Hides the kinds option when disableKinds was called first; the radio stays wired but
		// cannot be tapped.
		radioKinds.setVisibility(kindsEnabled ? View.VISIBLE : View.GONE);
		radioDate = (RadioButton)content.findViewById(R.id.booklist_sort_time);
		radioDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectOption(Sort.time);				
			}
		});
		radioRating = (RadioButton)content.findViewById(R.id.booklist_sort_rating);
		radioRating.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectOption(Sort.rating);				
			}
		});
		// Applies a sort set earlier by setCurrentSort; for example, setCurrentSort(rating) called
		// before showing only stores the field, and this line then checks radioRating.
		selectSortOption(currentSort);
		return content;
	}
	
	/**
	 * Checks the radio for selected and copies it into currentSort, but only when that radio
	 * exists; a null selected or missing view changes nothing.
	 */
	private void selectSortOption(Sort selected){
		if(selected == Sort.bookname && radioName != null){
			radioName.setChecked(true);
			currentSort = Sort.bookname;
		}
		if(selected == Sort.authors && radioAuthors != null){
			radioAuthors.setChecked(true);
			currentSort = Sort.authors;
		}
		if(selected == Sort.kinds && radioKinds != null){
			radioKinds.setChecked(true);
			currentSort = Sort.kinds;
		}
		if(selected == Sort.time&& radioDate != null){
			radioDate.setChecked(true);
			currentSort = Sort.time;
		}
		if(selected == Sort.rating&& radioRating != null){
			radioRating.setChecked(true);
			currentSort = Sort.rating;
		}
		
	}
	
	/**
	 * The listener receives currentSort after selectSortOption has updated it, so it gets the
	 * option just tapped.
	 */
	private void onSelectOption(Sort selectedOption){
		selectSortOption(selectedOption);	
		if (dialogListener != null) {
			dialogListener.onSortSelect(currentSort);
		}
		dismiss();
	}
	
	@Override
	protected void adjustDialog(DialogBase di) {
		
	}
	
	/**
	 * Stores the value first so it survives until createContent, then checks the radio at once if
	 * the views already exist.
	 */
	public void setCurrentSort(Sort currentSort) {
		this.currentSort = currentSort;
		selectSortOption(currentSort);
	}

	@Override
	protected String getDialogTag() {
		return TAG;
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setTitle(R.string.message_book_list_sort);
		builder.setContentView(createContent());	
		
		builder.setSecondButton(R.string.label_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});	
	}
	
	public void setBooklistSortDialogListener(BooklistSortDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void disableKinds() {
		kindsEnabled = false;
	}
}
