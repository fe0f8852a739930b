/*
 * Collects a free-text note about other changes, but only in edit mode. For a new book a fixed
 * layout is shown and input stays unset, so saving state, restoring state and the request all skip
 * it behind isEdit(). The restored note is only shown if onRestoreState runs before getView.
 */
package com.lanrodex.fragments.EditBook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public class OtherChangesField extends FormPart {

    /**
     * Bundle key shared by onSaveState and onRestoreState.
     */
    public static final String KEY_OTHER_CHANGES = "otherChanges";

    EditText input;
	private String otherChanges;

	public OtherChangesField(FormPartCallback callback) {
        super(callback);
    }

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		if(isEdit()) {
			// The text field exists only in this branch, filled with the restored note or left
			// empty.
			View view = inflater.inflate(R.layout.add_book_edit_edit_text_part, parent, false);
	        input = (EditText) view.findViewById(R.id.et_edit_text);
	        input.setText(otherChanges);
	        return view;
		}
		
		View view = inflater.inflate(R.layout.add_book_other_changes_part, parent, false);
        return view;
    }

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		if(isEdit()) {
			otherChanges = state.getString(KEY_OTHER_CHANGES);
		}
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		if(isEdit()) {
			state.putString(KEY_OTHER_CHANGES, input.getText().toString());
		}
	}

	@Override
    public void prepareRequest(Request request) {
        if(isEdit()) {
            // Sent as edit_text only when editing.
            request.putParam("edit_text", input.getText().toString());
        }
    }
}
