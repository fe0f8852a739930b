/*
 * Keeps a book's borrow record, stored in its own table, in step with the borrow link on the
 * book's booklist join row. Both write methods change the borrow table first, then load the join
 * row by myBooksId and update its link. SQL failures are logged, not rethrown.
 */
package app.db.helper;

import android.content.Context;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.entities.Borrow;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public abstract class BorrowHelper {

    /**
     * The borrow is upserted before it is linked, so the join row points at a stored record. There
     * is no sign-in check.
     */
    public static void saveBorrow(Context context, Book book, Borrow borrow) {

        DbHelper databaseHelper = ((App) context.getApplicationContext()).getSession().getDbHelper();

        try {
            Dao<Borrow, Integer> borrowDao = databaseHelper.getBorrowDao();

            Dao<BooksInBooklists, Integer> booksInBooklistsDao = databaseHelper.getBooksInBooklistsDao();

            borrowDao.createOrUpdate(borrow);

            // The book's myBooksId is the key of its join row, as set when the book was inserted
            // into a list.
            BooksInBooklists booksInBooklists = booksInBooklistsDao.queryForId(book.getMyBooksId());
            booksInBooklists.setBorrow(borrow);
            booksInBooklistsDao.update(booksInBooklists);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all borrow rows. It returns false when signed out or on failure.
     */
    public static boolean hasBorrows(Context context) {
        App app = (App) context.getApplicationContext();

        if (!app.isSignedIn()) {
            return false;
        }

        try {
            DbHelper databaseHelper = app.getSession().getDbHelper();

            Dao<Borrow, Integer> borrowIntegerDao = databaseHelper.getBorrowDao();

            long count = borrowIntegerDao.countOf();

            return count > 0;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes the borrow row and then clears the join row's link to it.
     */
    public static void deleteBorrow(Context context, Book book) {
        App app = (App) context.getApplicationContext();

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<Borrow, Integer> borrowIntegerDao = app.getSession().getDbHelper().getBorrowDao();

            Dao<BooksInBooklists, Integer> booksInBooklistsDao = databaseHelper.getBooksInBooklistsDao();

            borrowIntegerDao.delete(book.getBorrow());

            BooksInBooklists booksInBooklists = booksInBooklistsDao.queryForId(book.getMyBooksId());
            booksInBooklists.setBorrow(null);
            booksInBooklistsDao.update(booksInBooklists);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
