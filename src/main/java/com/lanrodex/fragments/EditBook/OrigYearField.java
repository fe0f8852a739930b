/*
 * Edits the book's original year as text and treats a stored year of 0 as no year. Edit mode fills
 * the field from the book unless a restored value exists. Saving state and building the request
 * both read the field, so getView must run first.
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

public class OrigYearField extends FormPart {

    EditText input;
	String origYear;

	public OrigYearField(FormPartCallback callback) {
        super(callback);
    }

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_orig_year_part, parent, false);
        input = (EditText) view.findViewById(R.id.et_orig_year);
        if(isEdit()) {
            // A year of 0 leaves the field empty instead of showing "0", and a restored value
            // always takes precedence.
            if(origYear == null && getBook().getYearOrig() != 0) {
                origYear = String.valueOf(getBook().getYearOrig());
            }
        }
        input.setText(origYear);
        return view;
    }

	@Override
	public boolean isFilled(Book book) {
		// Any non-zero year counts as filled.
		return book.getYearOrig() != 0;
	}

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		origYear = state.getString("origYear");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putString("origYear", input.getText().toString());
	}
	
	@Override
	public void prepareRequest(Request request) {
		// Sends the raw text without parsing it, so an empty field sends an empty value.
		request.putParam("orig_year", input.getText().toString());
	}

}
