/*
 * Shows a hint after a book scan and uses SharedPreferences to decide when the hint is due.
 * Callers first run the static shouldShowHintDialog, which advances a cycling counter and records
 * whether the found-book or the not-found hint has been seen. setScannedBook must supply the book
 * before the dialog builds its content, and createContent then branches on whether the book was
 * found and whether the user is signed in. A signed-out user who taps login sets loginRequested,
 * and onResume then finishes the intended action once sign-in has succeeded.
 */
package com.lanrodex.ui.dialog;

import app.storage.ImageLoader;
import app.files.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.EditBookActivity;
import com.lanrodex.activities.LoginActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

/**
 * Displays hints for the user if the scanned book has been found/not found.
 */
public class ScannedBooksHintDialogFragment extends DialogFragment {

	/**
	 * Names the preference file that holds the counter and the two seen flags.
	 */
	private static final String KEY_SHARED_PRED_NAME = "addBookScanHintDialog";
	private static final String KEY_HINT_SHOWN_COUNTER = "hintShownCounter";
	private static final String HINT_KNOWN_BOOK_SHOWN = "hintKnownBook";
	private static final String HINT_UNKNOWN_BOOK_SHOWN = "hintUnknownBook";
	private static final int SHOW_HINT_AFTER_EVERY_CLICK = 10; // We will display the pop up before scanning of first book and every following 10th

	private ScannedBook scannedBook;
	private boolean loginRequested;

	private View createContent() {
		View content = LayoutInflater.from(getContext()).inflate(R.layout.scan_code_hint_dialog, null);
		ImageView coverImage = (ImageView) content.findViewById(R.id.coverImage);
		Button button = (Button) content.findViewById(R.id.button);
		TextView title = (com.lanrodex.booxylibrary.ui.widget.TextView) content.findViewById(R.id.title);
		com.lanrodex.booxylibrary.ui.widget.TextView subtitle = (com.lanrodex.booxylibrary.ui.widget.TextView) content.findViewById(R.id.subtitle);

		com.lanrodex.booxylibrary.ui.widget.Button viewInfoButton = ((com.lanrodex.booxylibrary.ui.widget.Button) content.findViewById(R.id.view_info_button));
		View viewInfoLabel = (com.lanrodex.booxylibrary.ui.widget.TextView) content.findViewById(R.id.view_info_label);

		viewInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is made visible only in the branch where the book was found and the
				// user is signed out.
				BookActivity.openBookById(getActivityInstance(), scannedBook.getBookId(), scannedBook.getName());
			}
		});

		// There are three outcomes: a found book with a signed-in user opens the book, a found
		// book with a signed-out user offers login, and a book that was not found opens the editor
		// with its ISBN.
		if (scannedBook.isBookFound()) {
			title.setText(getResources().getString(R.string.scan_code_book_found_hint_title));

			if (scannedBook.isBookFound()) {
				ImageLoader.loadImage(AppUtils.bookCoverUrl(scannedBook.getBookId()), coverImage);
			} else if (!scannedBook.hasPhoto()) {
				subtitle.setText(scannedBook.getName());
				subtitle.setVisibility(View.VISIBLE);
			}

			if (getApp().isSignedIn()) {
				button.setText(getResources().getString(R.string.scan_code_add_book_to_library_button_label));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BookActivity.openBookById(getActivityInstance(), scannedBook.getBookId(), scannedBook.getName());
						ScannedBooksHintDialogFragment.this.dismiss();
					}
				});
			} else {
				viewInfoButton.setVisibility(View.VISIBLE);
				viewInfoLabel.setVisibility(View.VISIBLE);
				button.setText(getResources().getString(R.string.scan_code_login_button_label));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginActivity.start(getActivityInstance());
						// The flag is set after starting login so that onResume can continue once
						// the user comes back signed in.
						loginRequested = true;
					}
				});
			}
		} else {
			// The ISBN goes on its own line under the label.
			subtitle.setText(String.format("ISBN:\n%s", scannedBook.getIsbn()));
			subtitle.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.scan_code_book_not_found_hint_title));
			button.setText(getResources().getString(R.string.scan_code_edit_book_in_library_button_label));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditBookActivity.startWithIsbn(getActivityInstance(), scannedBook.getIsbn(), scannedBook.getName());
					ScannedBooksHintDialogFragment.this.dismiss();
				}
			});
		}

		return content;
	}

	private static int getHintShownCount(Context context) {
		return getSharedPref(context).getInt(KEY_HINT_SHOWN_COUNTER, 0);
	}

	private static SharedPreferences getSharedPref(Context context) {
		return context.getSharedPreferences(KEY_SHARED_PRED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value before the increment, after folding values above 10 down by 10, and
	 * stores that value plus one. Starting from 0, the returned values run 0, 1, …, 10, then 11
	 * folds to 1, so the sequence is 1, …, 10 again. A value of 0 or 10 counts as a tenth click,
	 * which is true on the first call and on every tenth call after it.
	 */
	private static int incrementAndGetCounter(Context context) {
		int counter = getHintShownCount(context);
		if (counter > SHOW_HINT_AFTER_EVERY_CLICK) counter -= SHOW_HINT_AFTER_EVERY_CLICK;
		// commit writes synchronously, so the next call reads the updated count.
		getSharedPref(context).edit().putInt(KEY_HINT_SHOWN_COUNTER, counter + 1).commit();
		return counter;
	}

	private static void rememberShown(Context context, ScannedBook scannedBook) {
		SharedPreferences.Editor editor = getSharedPref(context).edit();
		if (scannedBook.isBookFound()) {
			editor.putBoolean(HINT_KNOWN_BOOK_SHOWN, true);
		} else {
			editor.putBoolean(HINT_UNKNOWN_BOOK_SHOWN, true);
		}
		editor.commit();
	}

	/**
	 * Decides whether the hint about the scanned book should be shown.
	 * @param context Used to access shared preferences
	 * @param scannedBook Hints are displayed differently for scanned books that were found than for scanned books that were not
	 * @return true if user should see the hint about scanned book.
	 */
	public static boolean shouldShowHintDialog(Context context, ScannedBook scannedBook) {
		// The counter advances on every call, whether or not the hint ends up shown.
		boolean isTenthClick = incrementAndGetCounter(context) % SHOW_HINT_AFTER_EVERY_CLICK == 0;
		// The context must be the App instance, or the cast throws a ClassCastException.
		boolean isUserSignedIn = ((App) context).isSignedIn();

		// The check has a side effect. The first call for each kind of book finds no flag, stores
		// it, and returns false, so each hint shows once. After that a hint repeats only on a
		// tenth click while the user is signed out.
		boolean wasCorrespondingHintShown = scannedBook.isBookFound() ? wasHintForKnownBookShown(context, scannedBook) : wasHintForUnknownBookShown(context, scannedBook);
		// if we already showed corresponding hint but user is not signed in and we have 10th click - show it one more time
		return !wasCorrespondingHintShown || (isTenthClick && !isUserSignedIn);
	}

	private static boolean wasHintForKnownBookShown(Context context, ScannedBook scannedBook) {
		boolean result = getSharedPref(context).getBoolean(HINT_KNOWN_BOOK_SHOWN, false);
		if (!result) rememberShown(context, scannedBook);
		return result;
	}

	private static boolean wasHintForUnknownBookShown(Context context, ScannedBook scannedBook) {
		boolean result = getSharedPref(context).getBoolean(HINT_UNKNOWN_BOOK_SHOWN, false);
		if (!result) rememberShown(context, scannedBook);
		return result;
	}

	@Override
	protected String getDialogTag() {
		return "scannedBookHelpDialog";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			scannedBook =  savedInstanceState.getParcelable("scannedBook");
			loginRequested = savedInstanceState.getBoolean("loginRequested");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs whenever the dialog resumes, for example on return from LoginActivity. If sign-in
		// has not happened yet, the flag stays set so that a later resume can still continue.
		if (loginRequested && getApp().isSignedIn()) {
			if (scannedBook.isBookFound()) {
				BookActivity.openBookById(getActivityInstance(), scannedBook.getBookId(), scannedBook.getName());
			} else {
				EditBookActivity.startWithIsbn(getActivityInstance(), scannedBook.getIsbn(), scannedBook.getName());
			}
			dismiss();
			// Clearing the flag stops later resumes from repeating the navigation.
			loginRequested = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("scannedBook", scannedBook);
		outState.putBoolean("loginRequested", loginRequested);
	}

	@Override
	protected void adjustDialog(DialogBase dialog) {

	}

	@Override
	protected void prepareDialogBuilder(DialogBase.Builder builder) {
		builder.setShowingTitle(true);
		builder.setTitle(R.string.scan_code_hint_dialog_title);
		builder.setContentView(createContent());
	}

	/**
	 * Sets the book that was scanned.
	 * @param scannedBook The book that was just scanned.
	 */
	public void setScannedBook(ScannedBook scannedBook) {
		this.scannedBook = scannedBook;
	}
}
