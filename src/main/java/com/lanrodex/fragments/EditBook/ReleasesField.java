/*
 * Keeps a book's releases (publisher, year, ISBN, pages) and shows one row per release. Releases
 * are added and edited through AddBookEditReleaseDialogActivity, whose results return in
 * onActivityResult and update the list. In edit mode the list starts as a copy of the book's
 * releases, those rows can't be edited, and one new release can be added. For a new book releases
 * can be added without limit and all of them are sent. getView must run first, since it sets up
 * the holder, the button and the list, and each change ends in invalidateReleases.
 */
package com.lanrodex.fragments.EditBook;

import app.files.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.AddBookEditReleaseDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.Release;

import java.util.ArrayList;
import java.util.HashMap;

public class ReleasesField extends FormPart {

    /**
     * Key under which a row's index goes to the dialog activity and comes back in the result's
     * "data" bundle.
     */
    public static final String KEY_DATA_POSITION = "position";

	/**
	 * Request code that onActivityResult matches for both adding and editing.
	 */
	private static final int REQUEST_CODE_EDIT_RELEASE = 3000;
	
	/**
	 * Rows currently in releasesHolder, so that a rebuild removes just these.
	 */
	private HashMap<Release, View> viewsByRelease = new HashMap();
	private ArrayList<Release> releases;
	
	private ViewGroup releasesHolder;
	private View buttonAddRelease;

	public ReleasesField(FormPartCallback callback) {
        super(callback);
    }

	private void invalidateAddReleaseButton() {
		if(isEdit()) {
	        // In edit mode the button hides once a release beyond the book's own was added, for
	        // example 3 listed against 2 existing, and INVISIBLE keeps its space. For a new book
	        // this method never changes the button.
	        if(releases.size() > getBook().getReleases().size()) {
                buttonAddRelease.setVisibility(View.INVISIBLE);
            } else {
                buttonAddRelease.setVisibility(View.VISIBLE);
            }
        }
	}

	protected View createReleaseView(final Release release) {
		View view = getLayoutInflater().inflate(R.layout.add_book_release_layout, releasesHolder, false);
		TextView textView = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.txt_release_name);
        // A null publisher shows as "-", and a positive year is appended in parentheses, so
        // publisher "P" with year Y reads "P (Y)".
        String publisher = "-";
        if(release.getPublisher() != null) {
            publisher = release.getPublisher();
        }
        if (release.getYear() > 0) {
            publisher += " (" + String.valueOf(release.getYear()) + ")";
        }
		textView.setText(publisher);
		textView = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.txt_bottom_left);
		// Replaces the layout id of each row's bottom-left text with a new one from
		// AppUtils.nextId().
		textView.setId(AppUtils.nextId());
		textView.setText(release.getIsbn());
		textView = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.txt_bottom_right);
		if(release.getPages() > 0) {
			textView.setText(String.valueOf(release.getPages()));
		}
		view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The index is looked up at click time, so it matches the list as it is then
                // rather than when the row was built.
                int position = releases.indexOf(release);
                args.putInt(KEY_DATA_POSITION, position);
                AddBookEditReleaseDialogActivity.startEditRelease(getActivity(), release, getPublishers(), args, REQUEST_CODE_EDIT_RELEASE);
            }
        });

		// In edit mode the book's existing releases can't be edited from this form.
		if(isEdit() && getBook().getReleases().contains(release)) {
            view.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        }
		return view;
	}

    @Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_releases_part, parent, false);
		releasesHolder = (ViewGroup) view.findViewById(R.id.ll_release_container);
		buttonAddRelease = view.findViewById(R.id.btn_add_release);
		buttonAddRelease.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddBookEditReleaseDialogActivity.startAddRelease(getActivity(), getPublishers(), REQUEST_CODE_EDIT_RELEASE);
			}
		});
		// Only a missing list is built; a restored list is kept, so the ISBN release below is not
		// added a second time.
		if(releases == null) {
			if(isEdit()) {
                releases = new ArrayList<Release>(getBook().getReleases());
            } else {
                releases = new ArrayList<Release>();
            }

			// pre-fill a release with the given ISBN, once, when the list is made
			if(isISBN()) {
				Release release = new Release();
				release.setIsbn(getISBN());
				releases.add(release);
			}
        }
		
        invalidateReleases();
        return view;
    }
	
	protected void invalidateReleases() {
		for(View view: viewsByRelease.values()) {
            releasesHolder.removeView(view);
        }
		viewsByRelease.clear();

		for (Release release : releases) {
			View view = createReleaseView(release);
            viewsByRelease.put(release, view);
            // Inserting at getChildCount() - 1 puts each row before the holder's last child,
            // keeping the list order.
            releasesHolder.addView(view, releasesHolder.getChildCount() - 1);
		}
		invalidateAddReleaseButton();
	}

	@Override
	public boolean isFilled(Book book) {
		return book.getReleases() != null && book.getReleases().size() > 0;
	}

    @Override
    public boolean isValid() {
        // A new book needs at least one release; in edit mode the form is always valid.
        if (!isEdit() && releases.isEmpty()) {
            showError(R.string.add_book_error_no_releases);
            return false;
        }
        return true;
    }

    @Override
    public void notifyLangChanged(Language newLang) {
        // This can run before getView; it then clears the whole list, including releases copied
        // from the book in edit mode, and rebuilds the rows.
        if(releases == null) {
            this.releases = new ArrayList<Release>();
        }
        releases.clear();
        invalidateReleases();
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_EDIT_RELEASE) {
			if(resultCode == Activity.RESULT_OK) {
				Release release = data.getParcelableExtra("release");
				// Action 1 appends, 2 replaces the entry at the returned position and 3 removes
				// it, and a missing action counts as 1.
				int action = data.getIntExtra("action", 1);
				Bundle releaseData = data.getBundleExtra("data");
                // Position stays 0 when no data bundle comes back, as with the add button, which
                // passes no arguments. With [A, B], editing B returns position 1 and action 2,
                // which gives [A, B'].
                int position = 0;
				if(releaseData != null) {
                    position = releaseData.getInt(KEY_DATA_POSITION);
                }
                switch(action) {
                    case 1:
                        releases.add(release);
                        break;
                    case 2:
                        releases.remove(position);
                        releases.add(position, release);
                        break;
                    case 3:
                        releases.remove(position);
                        break;
                }

                invalidateReleases();
			}
		}
	}
	
	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		// Replaces the list outright, so getView keeps it instead of rebuilding it.
		releases = state.getParcelableArrayList("releases");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putParcelableArrayList("releases", releases);
	}
	
	@Override
    public void prepareRequest(Request request) {
        if(isEdit()) {
            // In edit mode only the last release is sent, as separate params, and only when the
            // list has grown past the book's own.
            if(releases.size() > getBook().getReleases().size()) {
                Release release = releases.get(releases.size() - 1);
                request.putParam("publisher", String.valueOf(release.getPublisherId()));
                request.putParam("isbn", release.getIsbn());
                request.putParam("pages", String.valueOf(release.getPages()));
                request.putParam("year", String.valueOf(release.getYear()));
            }
        } else {
        	ArrayList<String> data = new ArrayList<String>();
        	StringBuilder releaseData;
            for(Release release: releases) {
            	// Each release becomes "publisherId;year;isbn;pages", with a zero publisher id or
            	// a non-positive year or page count left blank, so publisher 0, year 0, ISBN "X"
            	// and 320 pages give ";;X;320".
            	releaseData = new StringBuilder();
            	if(release.getPublisherId() != 0) releaseData.append(release.getPublisherId());
            	releaseData.append(";");
            	if(release.getYear() > 0) releaseData.append(release.getYear());
            	releaseData.append(";");
            	releaseData.append(release.getIsbn());
            	releaseData.append(";");
            	if(release.getPages() > 0) releaseData.append(release.getPages());
            	data.add(releaseData.toString());
            }
            request.putListParam("releases[]", data);
        }
	}
}
