/*
 * Shows the cover, title and authors of one book, read from the "existingBook" parcelable, and
 * lets the user open that book or close the dialog. onCreate loads the book before building the
 * UI, because binding the views reads its fields. Tapping the book area opens BookActivity, sets
 * RESULT_OK and closes. The positive button is relabelled as cancel and only closes, so the caller
 * then gets the default canceled result.
 */
package com.lanrodex.activities;

import app.storage.ImageLoader;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * A dialog activity that shows an existing book and opens it when tapped.
 */
public class EditBookExistBookDialogActivity extends DialogActivity {
    private LinearLayout container;
    private ImageView coverImage;
    private TextView titleView2;
    private TextView authorsView;
    private Book book;

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.container);
        coverImage = (ImageView) findViewById(R.id.cover);
        titleView2 = (TextView) findViewById(R.id.title);
        authorsView = (TextView) findViewById(R.id.authors);
    }

    private void setupCancelButton() {
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.title_cancel);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditBookExistBookDialogActivity.this.finish();
            }
        });
    }

    /**
     * Needs both the book and the view fields. setupUi calls initViews before this, and onCreate
     * calls loadBook before setupUi; changing either order would leave a field null here.
     */
    private void bindBookViews() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The book is opened before this dialog closes, and RESULT_OK lets the caller tell
                // this path apart from the cancel button.
                BookActivity.Companion.open(EditBookExistBookDialogActivity.this, book);
                setResult(RESULT_OK);
                finish();
            }
        });

        ImageLoader.loadBookImage(book, coverImage);

        titleView2.setText(book.getName());
        authorsView.setText(book.getAuthorsAsString());
    }

    private void loadBook(Bundle savedInstanceState) {
        // Saved state wins after recreation. On a first launch the intent must carry extras,
        // because getExtras() is dereferenced without a check.
        if (savedInstanceState != null) {
            book = savedInstanceState.getParcelable("existingBook");
        } else {
            book = getIntent().getExtras().getParcelable("existingBook");
        }
    }

    private void setupUi() {
        initViews();
        bindBookViews();
        setupCancelButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_exist);
        loadBook(savedInstanceState);
        setupUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that loadBook reads, so a recreated dialog shows the same book.
        outState.putParcelable("existingBook", book);
    }
}
