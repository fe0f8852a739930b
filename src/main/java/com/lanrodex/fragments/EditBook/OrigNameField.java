/*
 * Edits a book's original name in one text field, which edit mode fills from the book unless a
 * restored value exists. Saving state and building the request both read the field, so getView
 * must come first.
 */
package com.lanrodex.fragments.EditBook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public class OrigNameField extends FormPart {

    EditText input;
	String origName;

	public OrigNameField(FormPartCallback callback) {
        super(callback);
    }

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_orig_name_part, parent, false);
        input = (EditText) view.findViewById(R.id.et_orig_name);
        if(isEdit()) {
            // Restored text wins; the book's original name fills in only when nothing was
            // restored.
            if(origName == null) {
                origName = getBook().getOrigName();
            }
        }
        input.setText(origName);
        return view;
    }

	@Override
	public boolean isFilled(Book book) {
		// Null and empty values both count as not filled.
		return book.getOrigName() != null && book.getOrigName().length() > 0;
	}

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		origName = state.getString("origName");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putString("origName", input.getText().toString());
	}
	
	@Override
    public void prepareRequest(Request request) {
        // The text is sent as typed, whether or not it is empty.
        request.putParam("orig_name", input.getText().toString());
    }

}
