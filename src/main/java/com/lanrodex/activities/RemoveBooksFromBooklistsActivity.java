/*
 * Removes a chosen set of books from one booklist, first on the server and then in the local
 * database. onCreate reads the books and booklist id from saved state or launch extras and sends
 * one request with the books' my-books ids joined by semicolons, but only on a fresh start. The
 * reply reaches RemoveBooksTask through onResponseDone. On success the matching booklist–book rows
 * are deleted in a transaction, the booklist is refreshed, and the activity finishes with
 * RESULT_OK. Error paths show dialogs instead.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.db.helper.BooklistHelper;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.entities.ResponseObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class RemoveBooksFromBooklistsActivity extends DialogActivity {

    /**
     * Id of the booklist the books are removed from. restoreState sets it, and both the request
     * and the local delete query use it.
     */
    private int booklistId;
    /**
     * Books to remove, read as the "books" parcelable list. If it is null or empty, onCreate shows
     * an error and finishes instead of sending anything.
     */
    private ArrayList books = new ArrayList();

    private CharSequence getTitleText() {
        return getResources().getText(R.string.title_remove_from_booklist);
    }

    /**
     * Joins each book's my-books id with semicolons and adds no trailing separator. For example,
     * ids 5, 9 and 12 give "5;9;12", and an empty list gives an empty string.
     */
    private String joinMyBooksIds() {
        StringBuilder result = new StringBuilder();

        for (Book item : (ArrayList<Book>) this.books) {
            if (result.length() > 0) {
                result.append(";");
            }

            result.append(item.getMyBooksId());
        }

        return result.toString();
    }

    /**
     * Deletes, inside one ORMLite transaction, every row linking this booklist to any of the
     * books, then refreshes that booklist. An SQLException rolls the transaction back and is only
     * printed, and onResponse goes on to finish either way.
     */
    private void removeBooksFromBooklistDb() {
        final DbHelper dbHelper = getApp().getDbManager().getDbHelper();

        try {
            TransactionManager
                    .callInTransaction(dbHelper.getConnectionSource(),
                            new Callable<Void>() {

                                @Override
                                public Void call() throws SQLException {
                                    Dao dao = dbHelper.getBooksInBooklistsDao();
                                    QueryBuilder builder = dao.queryBuilder();
                                    Where where = builder.where();

                                    // Each book adds one clause, booklist_id = id AND my_books_id
                                    // = that book's id. With two books the where holds two such
                                    // clauses until the or call combines them.
                                    for (Book book : (ArrayList<Book>) RemoveBooksFromBooklistsActivity.this.books) {
                                        where.eq("booklist_id", booklistId).and().eq("my_books_id", book.getMyBooksId());
                                    }

                                    // joins the per-book clauses with OR
                                    where.or(RemoveBooksFromBooklistsActivity.this.books.size());
                                    // Runs the select first, then deletes the rows it returned.
                                    dao.delete(builder.query());
                                    BooklistHelper.refreshBooklistById(RemoveBooksFromBooklistsActivity.this.getContext(), booklistId);
                                    return null;
                                }
                            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void sendRemoveRequest() {
        showLoading();
        String url = AppUrls.apiBaseUrl + "/Booklist/DeleteBooksFromBooklist";
        Request request = new Request(url);
        request.setMethod(1);
        // onResponseDone checks for this same timeout value, so changing it here means changing
        // that check too.
        request.setTimeout(1000);
        request.putParam("my_books", joinMyBooksIds());
        request.putParam("booklist", String.valueOf(booklistId));
        makeRequest(request);
    }

    /**
     * Saved state takes precedence over the launch intent. Each intent extra is read only if its
     * key is present; otherwise the field keeps its default. The keys must match
     * launchFromFragment and onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            books = savedInstanceState.getParcelableArrayList("books");
            booklistId = savedInstanceState.getInt("booklistId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("books")) {
                books = getIntent().getExtras().getParcelableArrayList("books");
            }

            if (getIntent().getExtras().containsKey("booklistId")) {
                booklistId = getIntent().getExtras().getInt("booklistId");
            }
        }
    }

    /**
     * Starts this screen for a result, putting the books and the booklist's id under the keys
     * restoreState reads. The fragment gets RESULT_OK with requestCode once the removal succeeds.
     */
    public static final void launchFromFragment(ScaffoldFragment activity, Booklist booklist, ArrayList books, int requestCode) {
        Intent intent = new Intent(activity.requireContext(), RemoveBooksFromBooklistsActivity.class);
        intent.putExtra("books", books);
        intent.putExtra("booklistId", booklist.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResponseDone(Response response) {
        // Only a response whose request carries the 1000 timeout set in sendRemoveRequest is
        // handled; any other is ignored.
        if (response.getRequest().getTimeout() == 1000) {
            new RemoveBooksTask(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedsLogin(true);
        setContentView(R.layout.activity_remove_books_from_booklists);
        restoreState(savedInstanceState);

        if (books == null || books.size() == 0) {
            showErrorDialogWithFinish(R.string.title_error, R.string.error_unspecified, true);
        } else {
            setTitle(getTitleText());
            // When saved state is present the request is not sent again, so a rotation during the
            // request does not post the removal twice.
            if (savedInstanceState == null) {
                sendRemoveRequest();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("books", books);
        outState.putInt("booklistId", booklistId);
    }

    private class RemoveBooksTask extends SimpleActivity.ResponseHandler {

        public RemoveBooksTask(Response response) {
            super(response);
        }

        /**
         * Hides loading and shows an error, but the activity stays open.
         */
        @Override
        protected void onRetry() {
            super.onRetry();
            RemoveBooksFromBooklistsActivity.this.hideLoading();
            RemoveBooksFromBooklistsActivity.this.showErrorDialog(R.string.title_error, R.string.error_retry);
        }

        /**
         * Uses the finishing variant of the error dialog, unlike onRetry and onPartialSuccess.
         */
        @Override
        protected void onNetworkError() {
            super.onNetworkError();
            RemoveBooksFromBooklistsActivity.this.showErrorDialogWithFinish(R.string.title_error, R.string.error_no_connection, true);
        }

        @Override
        protected void onPartialSuccess() {
            RemoveBooksFromBooklistsActivity.this.hideLoading();
            RemoveBooksFromBooklistsActivity.this.showErrorDialog(R.string.title_error, R.string.msg_partial_updates_communication_error);
        }

        /**
         * Removes the local rows, refreshes the booklist again from this activity, shows a toast
         * and returns RESULT_OK before finishing.
         */
        @Override
        protected void onResponse(ResponseObject response) {
            removeBooksFromBooklistDb();
            BooklistHelper.refreshBooklistById(RemoveBooksFromBooklistsActivity.this, booklistId);
            RemoveBooksFromBooklistsActivity.this.showInfoToast(R.string.msg_removed_succesfully);
            RemoveBooksFromBooklistsActivity.this.setResult(RESULT_OK);
            RemoveBooksFromBooklistsActivity.this.finish();
        }
    }
}
