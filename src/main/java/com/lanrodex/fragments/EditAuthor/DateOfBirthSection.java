/*
 * Edit-author section for the date of birth: it reads the author's born value into its input and
 * sends the text as the "born" parameter. Unlike the other sections, its backup value is kept in
 * the backup's own dateBorn field rather than in the backup's author.
 */
package com.lanrodex.fragments.EditAuthor;

import android.util.Log;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public class DateOfBirthSection extends EditAuthorSection{

	@Override
	public void initViews(Author author) {
		input.setText(author.getBorn());
	}

	@Override
	public void initViews(SectionBackup backup) {
		Log.d("AuthorSection", "SectionDateOfBirth - initViews - "+backup.dateBorn);
		// Reads dateBorn, the same field that fillBackup writes, so a restore round-trips the
		// field's text.
		input.setText(backup.dateBorn);
	}

	@Override
	public void fillBackup(SectionBackup backup) {
		Log.d("AuthorSection", "SectionDateOfBirth - fillBackup - "+input.getText().toString());
		backup.dateBorn = input.getText().toString();
	}

	@Override
	public EditText findEditText(View root) {
		return (EditText) root.findViewById(R.id.eab_input_date);
	}
	
	@Override
	public boolean isContentChanged(Author origin) {
		// An empty field against a null original born value counts as changed, because
		// equals(null) is false.
		return !input.getText().toString().equals(origin.getBorn());
	}

	@Override
	public boolean mustBeShowned(Author origin) {
		// The section is shown only when the author has no born value.
		return origin.getBorn()==null || origin.getBorn().isEmpty();
	}

	@Override
	public void addParam(Request request) {
		// Sends the raw field text, with no format check.
		request.putParam("born", input.getText().toString());
	}

}
