/*
 * Edits a book's subname in one text field, which edit mode fills from the book unless a restored
 * value exists. Saving state and building the request both read the field, so getView must have
 * run first.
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

public class SubnameField extends FormPart {

    EditText input;
	String subName;

	public SubnameField(FormPartCallback callback) {
        super(callback);
    }

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_subname_part, parent, false);
        input = (EditText) view.findViewById(R.id.et_subname);
        if(isEdit()) {
            // A restored subname takes precedence; the book's value fills in only when none was
            // restored.
            if(subName == null) {
                subName = getBook().getSubname();
            }
        }
        input.setText(subName);
        return view;
    }

	@Override
	public boolean isFilled(Book book) {
		// Null and empty subnames both count as not filled.
		return book.getSubname() != null && book.getSubname().length() > 0;
	}

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		subName = state.getString("subName");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putString("subName", input.getText().toString());
	}

	@Override
	public void prepareRequest(Request request) {
		// Sent as typed, even when empty.
		request.putParam("subname", input.getText().toString());
	}

}
