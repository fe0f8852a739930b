/*
 * Edits a book's description in a single text field, which edit mode fills from the book unless a
 * restored value exists. Saving state and building the request both read the field, so getView
 * must have run first.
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

public class DescriptionField extends FormPart {

    EditText input;
	private String description;

	public DescriptionField(FormPartCallback callback) {
        super(callback);
    }

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_description_part, parent, false);
        input = (EditText) view.findViewById(R.id.et_input);
        // A restored description takes precedence; the book's value fills in only when none was
        // restored.
        if(isEdit()) {
            if(description == null) {
                description = getBook().getDescription();
            }
        }
        input.setText(description);
        return view;
    }

	@Override
	public boolean isFilled(Book book) {
		// Null and empty descriptions both count as not filled.
		return book.getDescription() != null && book.getDescription().length() > 0;
	}

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		description = state.getString("description");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putString("description", input.getText().toString());
	}
	
	@Override
	public void prepareRequest(Request request) {
		// Always sends the field's text, even when it is empty.
		request.putParam("description", input.getText().toString());
	}
}
