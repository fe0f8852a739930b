/*
 * Builds a two-field form in code and wires the positive button in one of two ways, depending on
 * whether the book passed in is already lent: either it records a new loan or it ends the existing
 * one. Both paths write through BorrowHelper and update the in-memory Book's borrow. Both then
 * return that book under "book" with RESULT_OK, so the caller can swap in the changed copy.
 * onCreate needs the book extra to be present.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.db.helper.BorrowHelper;
import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Borrow;

/**
 * Lends one of the user's books: who has it and a note, kept with the book's row in the local
 * booklist database (BorrowHelper). For a lent book it shows the loan and takes the book back.
 * Returns RESULT_OK once saved.
 */
public class BorrowBookActivity extends DialogActivity {

    private Book book;
    private EditText toUserInput;
    private EditText noteInput;

    /**
     * Both launchers share this intent, so the extra key always matches the one onCreate reads.
     */
    private static Intent createIntent(android.content.Context context, Book book) {
        return new Intent(context, BorrowBookActivity.class).putExtra("book", book);
    }

    public static void launchFromActivity(Activity activity, Book book, int requestCode) {
        activity.startActivityForResult(createIntent(activity, book), requestCode);
    }

    public static void launchFromFragment(Fragment fragment, Book book, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), book), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedsLogin(true);
        book = getIntent().getParcelableExtra("book");
        setTitle(book.getName());

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        toUserInput = new EditText(this);
        toUserInput.setHint(R.string.borrow_to_user);
        noteInput = new EditText(this);
        noteInput.setHint(R.string.borrow_note);
        form.addView(toUserInput);
        form.addView(noteInput);
        setContentView(form);

        // The defaults for a new loan are set first; for a lent book the branch below overwrites
        // the label and the listener, so this order decides which action the button performs.
        getPositiveButton().setText(R.string.book_borrowed);
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setOnClickListener(v -> save());
        if (book.isBorrowed()) {
            // A lent book shows its loan and is taken back instead.
            toUserInput.setText(book.getBorrow().getToUser());
            noteInput.setText(book.getBorrow().getNote());
            // Here the fields only show the current loan; takeBack never reads them.
            toUserInput.setEnabled(false);
            noteInput.setEnabled(false);
            getPositiveButton().setText(R.string.borrow_take_back);
            getPositiveButton().setOnClickListener(v -> takeBack());
        }
        showButtonBar();
    }

    private void takeBack() {
        // The stored loan is deleted first, then cleared on the object, so the book returned to
        // the caller has no borrow.
        BorrowHelper.deleteBorrow(this, book);
        book.setBorrow(null);
        setResult(RESULT_OK, new Intent().putExtra("book", book));
        finish();
    }

    private void save() {
        String toUser = toUserInput.getText().toString().trim();
        // A name that is empty or only spaces stops the save and marks the field; the note may be
        // left empty and is kept untrimmed.
        if (toUser.isEmpty()) {
            toUserInput.setError(getText(R.string.borrow_to_user));
            return;
        }
        Borrow borrow = new Borrow();
        borrow.setToUser(toUser);
        borrow.setNote(noteInput.getText().toString());
        // The time is stored as whole seconds in text form; for example, 12345 ms becomes "12".
        borrow.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        // The loan is saved first and then set on the book, so the returned book matches what was
        // stored.
        BorrowHelper.saveBorrow(this, book, borrow);
        book.setBorrow(borrow);
        setResult(RESULT_OK, new Intent().putExtra("book", book));
        finish();
    }
}
