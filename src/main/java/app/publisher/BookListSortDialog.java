/*
 * Shows a dialog with four radio buttons for choosing how a book list is sorted and checks the
 * current choice. Clicking a radio reports the chosen order to the listener and closes the dialog.
 * The close button just dismisses it. The current order is kept in sortOrder, which setSortOrder
 * may set before the content view exists; createContent then checks the matching radio.
 */
package app.publisher;

import android.content.DialogInterface;
import android.view.View;

import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.ui.dialog.DialogBase;
import com.lanrodex.ui.dialog.DialogFragment;

public class BookListSortDialog extends DialogFragment {
	/**
	 * Each order carries a key string and a string resource id for its title.
	 */
	public enum SortOrder {
		name("name", R.string.sort_by_name),
		authors("authors", R.string.sort_by_authors),
		time("time", R.string.sort_by_time),
		time_desc("time_d", R.string.sort_by_time_desc);

		private String key;
		private int titleResId;

		SortOrder(String key, int titleResId) {
			this.key = key;
			this.titleResId = titleResId;
		}

		public String getKey() {
			return key;
		}

		public int getTitleResId() {
			return titleResId;
		}
	}

	public interface SortListener {
		void onSortChanged(SortOrder sortOrder);
	}

	private SortListener listener;
	private SortOrder sortOrder;
	private RadioButton nameRadio;
	private RadioButton authorsRadio;
	private RadioButton timeRadio;
	private RadioButton timeDescRadio;


	@Override
	protected String getDialogTag() {
		return "booklistSortDialog";
	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setTitle(R.string.sort_title);
		builder.setContentView(createContent());
		builder.setSecondButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dismiss();
			}
		});
	}

	@Override
	protected void adjustDialog(DialogBase dialog) {
	}

	private View createContent() {
		// The radio fields are assigned only here, so updateRadioButtons changes nothing before
		// this method has run.
		View content = getActivityInstance().getLayoutInflater().inflate(R.layout.book_list_sort_content, null);
		nameRadio = content.findViewById(R.id.name_radio);
		nameRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSortSelected(SortOrder.name);
			}
		});
		authorsRadio = content.findViewById(R.id.authors_radio);
		authorsRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSortSelected(SortOrder.authors);
			}
		});
		timeRadio = content.findViewById(R.id.time_radio);
		timeRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSortSelected(SortOrder.time);
			}
		});
		timeDescRadio = content.findViewById(R.id.time_desc_radio);
		timeDescRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSortSelected(SortOrder.time_desc);
			}
		});
		// Checks the radio for any order set earlier through setSortOrder.
		updateRadioButtons(this.sortOrder);
		return content;
	}

	private void onSortSelected(SortOrder newSortOrder) {
		applySortOrder(newSortOrder);
	}

	private void applySortOrder(SortOrder newSortOrder) {
		// This sets this.sortOrder to the new order, because the clicked radio already exists. The
		// listener then receives that updated value.
		updateRadioButtons(newSortOrder);
		if (listener != null) {
			listener.onSortChanged(this.sortOrder);
		}
		// The dialog closes after every selection, even when no listener is set.
		dismiss();
	}

	/**
	 * Each branch checks one button and stores its order. A null order, or a button not yet
	 * created, leaves both the buttons and the field unchanged.
	 */
	private void updateRadioButtons(SortOrder sortOrder) {
		if (sortOrder == SortOrder.name && nameRadio != null) {
			nameRadio.setChecked(true);
			this.sortOrder = SortOrder.name;
		}
		if (sortOrder == SortOrder.authors && authorsRadio != null) {
			authorsRadio.setChecked(true);
			this.sortOrder = SortOrder.authors;
		}
		if (sortOrder == SortOrder.time && timeRadio != null) {
			timeRadio.setChecked(true);
			this.sortOrder = SortOrder.time;
		}
		if (sortOrder == SortOrder.time_desc && timeDescRadio != null) {
			timeDescRadio.setChecked(true);
			this.sortOrder = SortOrder.time_desc;
		}
	}

	public void setListener(SortListener listener) {
		this.listener = listener;
	}

	public void setSortOrder(SortOrder sortOrder) {
		// The field is stored first so the order survives until createContent runs; if the view
		// already exists, the matching radio is checked at once.
		this.sortOrder = sortOrder;
		updateRadioButtons(this.sortOrder);
	}
}
