/*
 * Edit-author section for the birthplace: it fills its input from the author's born_where value,
 * copies the text into the backup's author, compares it with the original, and sends it as the
 * "born_where" request parameter.
 */
package com.lanrodex.fragments.EditAuthor;

import android.util.Log;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public class BirthplaceSection extends EditAuthorSection{

	@Override
	public void initViews(Author author) {
		Log.d("AuthorSection", "SectionBirhtplace - initViews - "+author.getBorn_where());
		input.setText(author.getBorn_where());
	}

	@Override
	public void initViews(SectionBackup backup) {
		// Restores from the author copy inside the backup, which is the same object fillBackup
		// writes to.
		initViews(backup.author);
	}

	@Override
	public void fillBackup(SectionBackup backup) {
		Log.d("AuthorSection", "SectionBirhtplace - fillBackup - "+input.getText().toString());
		backup.author.setBorn_where(input.getText().toString());
	}

	@Override
	public EditText findEditText(View root) {
		return (EditText) root.findViewById(R.id.eab_input_birthplace);
	}

	@Override
	public boolean isContentChanged(Author origin) {
		// The input text is never null, so an empty field against a null original still counts as
		// changed.
		return !input.getText().toString().equals(origin.getBorn_where());
	}

	@Override
	public boolean mustBeShowned(Author origin) {
		// The section is shown only when the original birthplace is null or empty.
		return origin.getBorn_where()==null || origin.getBorn_where().isEmpty();
	}

	@Override
	public void addParam(Request request) {
		// Sends the current text even when it is empty.
		request.putParam("born_where", input.getText().toString());
	}

}
