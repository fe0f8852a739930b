/*
 * Edit-author section for the life story: it loads the author's lifestory text into its input,
 * keeps edits in the backup's author, compares them with the original and sends them as the
 * "lifestory" request parameter.
 */
package com.lanrodex.fragments.EditAuthor;

import android.util.Log;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public class LifestorySection extends EditAuthorSection{

	@Override
	public void initViews(Author author) {
		Log.d("AuthorSection", "SectionLifestory - initViews - "+author.getLifestory());
		input.setText(author.getLifestory());
	}

	@Override
	public void initViews(SectionBackup backup) {
		// Uses the backup's author copy, so it shows whatever fillBackup last stored there.
		initViews(backup.author);
	}

	@Override
	public void fillBackup(SectionBackup backup) {
		Log.d("AuthorSection", "SectionLifestory - fillBackup - "+input.getText().toString());
		// Writes into the shared backup author, the same object BirthplaceSection writes
		// born_where into.
		backup.author.setLifestory(input.getText().toString());
	}

	@Override
	public EditText findEditText(View root) {
		return (EditText) root.findViewById(R.id.eab_input_lifestory);
	}

	@Override
	public boolean isContentChanged(Author origin) {
		// An empty input against a null original lifestory counts as changed.
		return !input.getText().toString().equals(origin.getLifestory());
	}

	@Override
	public boolean mustBeShowned(Author origin) {
		// Shown only when the original has no life story text.
		return origin.getLifestory()==null || origin.getLifestory().isEmpty();
	}

	@Override
	public void addParam(Request request) {
		// The current text is sent as is, including when it is empty.
		request.putParam("lifestory", input.getText().toString());
	}

}
