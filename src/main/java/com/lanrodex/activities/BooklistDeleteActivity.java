/*
 * Dialog that asks whether to delete one booklist, and deletes it on the server when the user
 * confirms. The booklist arrives as a parcelable extra, and the message shows its name and its
 * local book count. Only after the server reports success does the handler remove the booklist row
 * and its book links from the local ORMLite database, then close with RESULT_OK.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.db.helper.BooklistHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class BooklistDeleteActivity extends DialogActivity {

    private TextView messageView;
    private Booklist booklist;

    private void requestDeleteBooklist() {
        // The booklist id is part of the URL path. Loading stays visible until onRequestFinished.
        String url = AppUrls.apiBaseUrl + "/Booklist/DeleteBooklist/" + booklist.getId();
        Request request = new Request(url);
        showLoading();
        makeRequest(request);
    }

    private void updateMessage() {
        if (booklist == null) {
            return;
        }

        // The template's first '?' becomes the booklist name and its next '?' becomes the book
        // count.
        String template = getText(R.string.booklist_delete_question).toString();
        int first = template.indexOf('?');
        String rest = template.substring(first + 1)
                .replaceFirst("\\?", String.valueOf(getBooksCount()));
        // When the template has no '?', first is -1 and the template is shown without the name.
        String message = first < 0 ? rest
                : template.substring(0, first) + booklist.getName() + rest;

        messageView.setText(message);
    }

    private long getBooksCount() {
        // Counts links in the local database, not on the server.
        return BooklistHelper.countBooksInBooklist(getContext(), booklist);
    }

    private void setupButtons() {
        messageView = (TextView) findViewById(R.id.message);

        showButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.delete_booklist_positive_txt);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDeleteBooklist();
            }
        });

        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.delete_booklist_negative_txt);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void restoreState(Bundle state) {
        if (state != null) {
            booklist = state.getParcelable("booklist");
        }

        // When an intent exists, its extra replaces anything read from the saved state.
        if (getIntent() != null) {
            booklist  = getIntent().getExtras().getParcelable("booklist");
        }
    }

    public static void launch(Activity caller, Booklist booklist) {
        Intent intent = new Intent(caller, BooklistDeleteActivity.class);
        intent.putExtra("booklist", booklist);
        caller.startActivity(intent);
    }

    @Override
    public void onResponseDone(Response response) {
        new DeleteBooklistHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content is built, so this dialog requires a logged-in user.
        setNeedsLogin(true);
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_delete_booklist);
        setTitle(R.string.delete_booklist_title);
        setupButtons();
        // Needs both booklist and messageView, so it must run after restoreState and setupButtons.
        updateMessage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("booklist", booklist);
    }

    private class DeleteBooklistHandler extends SimpleActivity.ResponseHandler {

        public DeleteBooklistHandler(Response response) {
            super(response);
        }

        /**
         * Removes the booklist row first, then every BooksInBooklists row whose booklist_id
         * matches. An SQLException is only printed, and the success toast still follows.
         */
        private void deleteFromDatabase() {
            try {
                Dao<Booklist, Integer> booklistDao = getApp()
                        .getDatabaseManager().getDbHelper().getBooklistDao();
                Dao<BooksInBooklists, Integer> booksInBooklistsDao = getApp()
                        .getDatabaseManager().getDbHelper().getBooksInBooklistsDao();

                booklistDao.delete(getBooklist(BooklistDeleteActivity.this));

                DeleteBuilder<BooksInBooklists, Integer> builder = booksInBooklistsDao.deleteBuilder();
                builder.where().eq("booklist_id", getBooklist(BooklistDeleteActivity.this).getId());

                booksInBooklistsDao.delete(builder.prepare());

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onServerError() {
            super.onServerError();
            Toast.makeWarningText(getApplicationContext(),
                    R.string.unable_to_delete_booklist_msg).show();
        }

        @Override
        protected void onRequestFinished() {
            super.onRequestFinished();
            hideLoading();
        }

        @Override
        protected void onFailure() {
            super.onFailure();

            Toast.makeWarningText(getApplicationContext(),
                    R.string.booklist_delete_failed_msg).show();
        }

        @Override
        protected void onResponse(ResponseObject data) {
            // The local copy is removed only after the server confirms the delete.
            deleteFromDatabase();

            Toast.makeInfoText(getApplicationContext(),
                    R.string.delete_booklist_deleted_successfully_txt).show();
            // RESULT_OK tells the caller that the booklist is gone.
            setResult(RESULT_OK);
            finish();
        }
    }

    static Booklist getBooklist(BooklistDeleteActivity activity) {
        return activity.booklist;
    }

    /**
     * Lets code outside the instance start the same delete request that the positive button sends.
     */
    static void deleteBooklist(BooklistDeleteActivity activity) {
        activity.requestDeleteBooklist();
    }
}
