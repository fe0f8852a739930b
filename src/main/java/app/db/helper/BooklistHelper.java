/*
 * Reads and writes a signed-in session's booklists and the join rows that link books to them,
 * using ORMLite DAOs taken from the session's database helper. Many methods first check that the
 * app is signed in, and often that the helper is open, and return an empty list, null, false or
 * nothing when it is not. After a join row is written or deleted, the owning booklist row is saved
 * or written back. Inserting a book also removes matching entries from the scanned-book table,
 * whose DAO comes from a separate provider. Every SQLException is caught, so callers get a default
 * value instead of an exception.
 */
package app.db.helper;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.entities.Release;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import database.DaoProvider;
import app.booklist.BooklistSettings;

/**
 * Declared abstract and holding only static methods, so it is used without instances.
 */
public abstract class BooklistHelper {
    /**
     * The lookup goes through getBooklistById, which does not check the sign-in state itself, and
     * the actual write is left to insertBookIntoBooklist.
     */
    public static void addBookToBooklistById(Context context, Book book, int booklistId)
    {
        // A booklist id that is not found adds nothing.
        Booklist booklist = getBooklistById(context, booklistId);
        if (booklist == null) {
            return;
        }
        insertBookIntoBooklist(context, book, booklist);
    }

    /**
     * Does nothing when signed out or when the database helper is closed.
     */
    public static void insertBookIntoBooklist(Context context, Book book, Booklist booklist)
    {

        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<Book, Integer> bookDao = databaseHelper.getBookDao();
            Dao<BooksInBooklists, Integer> booksInBooklists = databaseHelper.getBooksInBooklistsDao();
            Dao<Release, Integer> releaseDao = databaseHelper.getReleaseDao();

            // createIfNotExists leaves an existing book row as stored, while the release is
            // upserted so its stored fields follow the passed object.
            bookDao.createIfNotExists(book);
            releaseDao.createOrUpdate(book.getMyBooksRelease());
            BooksInBooklists entity = new BooksInBooklists();
            // The book's myBooksId becomes this row's id; updateBookRelease and the borrow helpers
            // later load the row with queryForId on that same value.
            entity.setMyBooksId(book.getMyBooksId());
            entity.setMyBooksTime(book.getMyBooksTime());
            entity.setRelease(book.getMyBooksRelease());
            entity.setBook(book);
            entity.setBooklist(booklist);
            booksInBooklists.create(entity);
            // Makes sure the booklist row exists; a list built in memory, such as the id 0 list
            // from createDefaultBooklist, is created here on first use.
            saveBooklist(context, booklist);

            // Runs only when every write above succeeded, because an SQLException jumps past it.
            removeBookFromScannedBooks(context, book);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works on an in-memory list only and does not touch the database. Example: with 3 lists,
     * position 3 appends at the end, while position 5 is reset to 0 in BooklistSettings and the
     * list is inserted at the front.
     */
    public static void insertAtPosition(ArrayList<Booklist> booklists, Booklist booklist)
    {
        int position = booklist.getPosition();
        if (position > booklists.size()) {
            BooklistSettings.getInstance(App.getAppContext()).setBooklistPosition(booklist, 0);
            position = 0;
        }

        booklists.add(position, booklist);
    }

    /**
     * Uses a subquery: the join rows for the book give booklist ids, and the booklists with those
     * ids are returned.
     */
    public static ArrayList<Booklist> getBooklistsContainingBook(Context context, Book book)
    {
        App app = (App)  context.getApplicationContext();
        if (!app.isSignedIn()) {
            return new ArrayList<>();
        }

        try {
            Dao<BooksInBooklists, Integer> booksInBooklists = app.getSession().getDbHelper().getBooksInBooklistsDao();
            Dao<Booklist, Integer> booklistDao = app.getSession().getDbHelper().getBooklistDao();

            QueryBuilder<BooksInBooklists, Integer> booksInBooklistsIntegerQueryBuilder = booksInBooklists.queryBuilder();

            // Matches on the book's myBooksId, passed as a string, and selects only booklist_id,
            // so the inner query can feed the IN clause below.
            booksInBooklistsIntegerQueryBuilder.where().eq("my_books_id", String.valueOf(book.getMyBooksId()));
            booksInBooklistsIntegerQueryBuilder.selectColumns("booklist_id");

            QueryBuilder<Booklist, Integer> booklistIntegerQueryBuilder = booklistDao.queryBuilder();
            Where<Booklist, Integer> booklistIntegerWhere = booklistIntegerQueryBuilder.where();
            List<Booklist> list = booklistIntegerWhere.in("_id",
                    booksInBooklistsIntegerQueryBuilder).query();

            // A query failure returns an empty list, the same result as being signed out.
            return new ArrayList<>(list);
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds a map from each book's row id to the distinct booklists that contain it, in a single
     * pass over all join rows. It returns an empty map when signed out or closed, but null on an
     * SQLException, so callers must handle both.
     */
    public static SparseArray<ArrayList<Booklist>> getBookToBooklistsMap (Context context) {
        SparseArray<ArrayList<Booklist>> array = new SparseArray<>();

        App app = (App) context.getApplicationContext();

        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return array;
        }

        try {
            List<BooksInBooklists> booksInBooklistList = app.getSession().getDbHelper().getBooksInBooklistsDao().queryForAll();
            if (booksInBooklistList != null) {
                for (BooksInBooklists booksInBooklists: booksInBooklistList) {
                    // Join rows with no book are skipped because the book's id is the map key.
                    if (booksInBooklists.getBook() == null) {
                        continue;
                    }
                    // The list for a book is created the first time that book id is seen and is
                    // then reused for its later rows.
                    ArrayList<Booklist> booklist = array.get(booksInBooklists.getBook().getId());
                    if (booklist == null) {
                        booklist = new ArrayList<>();
                        array.put(booksInBooklists.getBook().getId(), booklist);
                    }

                    // Duplicates are filtered with contains, so a book linked twice to list 2
                    // lists it once.
                    if (!booklist.contains(booksInBooklists.getBooklist())) {
                        booklist.add(booksInBooklists.getBooklist());
                    }
                }
            }
        } catch (SQLException e) {
            return null;
        }

        return array;
    }

    /**
     * Has no sign-in check. A failure returns 0, which cannot be told apart from an empty list.
     */
    public static long countBooksInBooklist (Context context, Booklist booklist) {

        App app = (App) context.getApplicationContext();

        try {
            Dao<BooksInBooklists, Integer> booksInBooklistDao = app.getSession().getDbHelper().getBooksInBooklistsDao();
            QueryBuilder<BooksInBooklists, Integer> booksInBooklistsQueryBuilder = booksInBooklistDao.queryBuilder();
            // setCountOf turns the prepared statement into a count query, which countOf needs
            // below.
            booksInBooklistsQueryBuilder.setCountOf(true);
            Where<BooksInBooklists, Integer> booksInBooklistsWhereClause = booksInBooklistsQueryBuilder.where()
                    .eq("booklist_id", String.valueOf(booklist.getId()));

            PreparedQuery<BooksInBooklists> preparedSelectQueryForBooksInBooklist = booksInBooklistsWhereClause.prepare();

            return booksInBooklistDao.countOf(preparedSelectQueryForBooksInBooklist);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the books whose join rows match both the list id and the book row id, with their
     * per-list fields filled in. It returns an empty list when signed out or closed, but null on
     * an SQLException.
     */
    public static ArrayList<Book> getBooksInBooklist(Context context, int list, int bookId) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return new ArrayList<>();
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<BooksInBooklists, Integer> booksInBooklistsIntegerDao = databaseHelper.getBooksInBooklistsDao();
            QueryBuilder<BooksInBooklists, Integer> selectQueryBuilderForBooksInBooklists = booksInBooklistsIntegerDao.queryBuilder();
            Where<BooksInBooklists, Integer> whereClauseForBooksInBooklists = selectQueryBuilderForBooksInBooklists.where();
            whereClauseForBooksInBooklists.eq("booklist_id", list)
                    .and().eq("book_id", bookId);

            List<BooksInBooklists> booksInBooklistsList = selectQueryBuilderForBooksInBooklists.query();
            ArrayList<Book> books = new ArrayList<>();

            for (BooksInBooklists entry: booksInBooklistsList) {
                Book book = entry.getBook();
                if (book == null) {
                    continue;
                }

                // Copies the join row's own id, release, time, reading progress and borrow onto
                // the book, so the caller sees this entry's values and not the book table's.
                book.setMyBooksId(entry.getMyBooksId());
                book.setMyBooksRelease(entry.getRelease());
                book.setMyBooksTime(entry.getMyBooksTime());
                book.setReadingProgress(entry.getReadingProgress());
                book.setBorrow(entry.getBorrow());
                // The booklist id comes from the parameter, which the query has already matched.
                book.setBooklist(list);


                books.add(book);
            }

            return books;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Has no sign-in or open check. It returns null both when no row has the id and on failure.
     */
    public static Booklist getBooklistById(Context context, int booklistId) {

        App app = (App) context.getApplicationContext();

        try {
            return app.getSession().getDbHelper().getBooklistDao().queryForId(booklistId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Returns a drawable resource id for the booklist
    public static int getBooklistIcon(Booklist booklist) {
        // Ids 0 to 6 each return their own value, and any other id shares the default. The three
        // sibling methods below use the same cases, so a new built-in list id needs a case in all
        // four.
        switch(booklist.getId()) {
            case 0:
                return 2131231485;
            case 1:
                return 2131231465;
            case 2:
                return 2131231477;
            case 3:
                return 2131231473;
            case 4:
                return 2131231489;
            case 5:
                return 2131231481;
            case 6:
                return 2131231493;
            default:
                return 2131231469;
        }
    }

    /**
     * Active-state variant, with the same id cases as getBooklistIcon.
     */
    public static int getBooklistIconActive(Booklist booklist) {
        switch(booklist.getId()) {
            case 0:
                return 2131231486;
            case 1:
                return 2131231466;
            case 2:
                return 2131231478;
            case 3:
                return 2131231474;
            case 4:
                return 2131231490;
            case 5:
                return 2131231482;
            case 6:
                return 2131231494;
            default:
                return 2131231470;
        }
    }

    /**
     * Pressed-state variant, with the same id cases.
     */
    public static int getBooklistIconPressed(Booklist booklist) {
        switch(booklist.getId()) {
            case 0:
                return 2131231487;
            case 1:
                return 2131231467;
            case 2:
                return 2131231479;
            case 3:
                return 2131231475;
            case 4:
                return 2131231491;
            case 5:
                return 2131231483;
            case 6:
                return 2131231495;
            default:
                return 2131231471;
        }
    }

    /**
     * Disabled-state variant, with the same id cases.
     */
    public static int getBooklistIconDisabled(Booklist booklist) {
        switch(booklist.getId()) {
            case 0:
                return 2131231488;
            case 1:
                return 2131231468;
            case 2:
                return 2131231480;
            case 3:
                return 2131231476;
            case 4:
                return 2131231492;
            case 5:
                return 2131231484;
            case 6:
                return 2131231496;
            default:
                return 2131231472;
        }
    }

    /**
     * Here bookId is the join row's id, not the book's. The book is returned with that row's
     * per-list fields, or null when signed out, closed or on failure.
     */
    public static Book getBookByRowId(Context context, int bookId) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return null;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {

            Dao<BooksInBooklists, Integer> booksInBooklistsIntegerDao = databaseHelper.getBooksInBooklistsDao();
            BooksInBooklists entry = booksInBooklistsIntegerDao.queryForId(bookId);
            Book book = entry.getBook();

            if (book != null) {
                book.setMyBooksId(entry.getMyBooksId());
                book.setMyBooksRelease(entry.getRelease());
                book.setMyBooksTime(entry.getMyBooksTime());
                book.setReadingProgress(entry.getReadingProgress());
                book.setBorrow(entry.getBorrow());
                // Unlike getBooksInBooklist, the booklist id is read from the joined entity.
                book.setBooklist(entry.getBooklist().getId());
            }


            return book;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the default list in memory only, with id 0 and hidden. Saving it is left to
     * saveBooklist.
     */
    public static Booklist createDefaultBooklist(Context context) {
        Booklist booklist = new Booklist();

        booklist.setId(0);
        booklist.setDefault(true);
        booklist.setVisible(false);
        // string resource id of the default booklist's name
        booklist.setName(context.getText(2131952383).toString());
        // The position is read from the same BooklistSettings store that insertAtPosition resets.
        booklist.setPosition(BooklistSettings.getInstance(context).getBooklistPosition(booklist));

        return booklist;
    }

    /**
     * Matches by the book's row id and the list id. It returns true only when exactly one join row
     * matches, so zero or several rows give false, as do being signed out or a failure.
     */
    public static boolean isBookInBooklist(Context context, Book book, int booklistId) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn()) {
            return false;
        }

        try {
            Dao<BooksInBooklists, Integer> booksInBooklistsIntegerDao = app.getSession().getDbHelper().getBooksInBooklistsDao();
            QueryBuilder<BooksInBooklists, Integer> booksInBooklistsIntegerQueryBuilder = booksInBooklistsIntegerDao.queryBuilder();
            Where<BooksInBooklists, Integer> booksInBooklistsIntegerWhere = booksInBooklistsIntegerQueryBuilder.where();
            booksInBooklistsIntegerWhere.eq("book_id", String.valueOf(book.getId())).and().eq("booklist_id", String.valueOf(booklistId));
            PreparedQuery<BooksInBooklists> preparedQuery = booksInBooklistsIntegerWhere.prepare();

            return booksInBooklistsIntegerDao.query(preparedQuery).size() == 1;
        }
        catch (SQLException e) {
            return false;
        }
    }

    /**
     * Unlike isBookInBooklist, this matches the join row's own id (my_books_id) and counts with
     * countOf on the builder. It uses the same exactly-one rule.
     */
    public static boolean isBookLinkedToBooklist(Context context, int bookId, int booklistId) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return false;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {

            Dao<BooksInBooklists, Integer> booksInBooklistsIntegerDao = databaseHelper.getBooksInBooklistsDao();
            QueryBuilder<BooksInBooklists, Integer> booksInBooklistsIntegerQueryBuilder = booksInBooklistsIntegerDao.queryBuilder();
            Where<BooksInBooklists, Integer> whereClause = booksInBooklistsIntegerQueryBuilder.where();
            whereClause.eq("my_books_id", bookId)
                    .and().eq("booklist_id", booklistId);
            long count = booksInBooklistsIntegerQueryBuilder.countOf();

            return count == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does the same as getBooklistById but returns null when signed out. It does not check whether
     * the helper is open.
     */
    public static Booklist getBooklistOrNull(Context context, int booklistId) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn()) {
            return null;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<Booklist, Integer> booklistIntegerDao = databaseHelper.getBooklistDao();
            return booklistIntegerDao.queryForId(booklistId);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ArrayList<Booklist> getAllBooklists(Context context) {
        return  queryBooklists(context, false);
    }

    /**
     * Sorts by position and then by id, so lists that share a position keep id order. The result
     * is null, not an empty list, when signed out or on failure.
     */
    public static ArrayList<Booklist> queryBooklists(Context context, boolean onlyInternalLists) {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn()) {
            return null;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<Booklist, Integer> booklistDao = databaseHelper.getBooklistDao();
            QueryBuilder<Booklist, Integer> selectQueryBuilderForBooklist = booklistDao.queryBuilder();

            if (onlyInternalLists) {
                // between is inclusive, so only ids 1 through 6 are kept, which drops the id 0
                // default list and any id above 6.
                selectQueryBuilderForBooklist.where().between("_id", 1, 6);
            }

            selectQueryBuilderForBooklist.orderBy("position", true).orderBy("_id", true);
            return new ArrayList<>(booklistDao.query(selectQueryBuilderForBooklist.prepare()));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Here bookId is a join row id. Nothing is deleted when no row has that id.
     */
    public static void removeBookFromBooklist(Context context, int bookId)
    {
        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<BooksInBooklists, Integer> booksInBooklistsIntegerDao = databaseHelper.getBooksInBooklistsDao();
            BooksInBooklists entry = booksInBooklistsIntegerDao.queryForId(bookId);

            if (entry == null) {
                return;
            }

            // The owning list id must be read before deleteById, because the row is gone
            // afterwards.
            int booklistId = entry.getBooklist().getId();
            booksInBooklistsIntegerDao.deleteById(bookId);

            // Writes the owning booklist row back after the link is removed.
            refreshBooklistById(context, booklistId);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every scanned entry whose bookId equals the book's row id or whose ISBN matches any
     * of the book's releases. isbns stays empty when the book has no releases.
     */
    public static void removeBookFromScannedBooks (Context context, Book book) {
        List<String> isbns = new ArrayList<>();

        if (book.getReleases() != null && !book.getReleases().isEmpty()) {
            for (Release release: book.getReleases()) {
                isbns.add(release.getIsbn());
            }
        }

        try {
            Dao<ScannedBook, Integer> dao = DaoProvider.getInstance(context).getScannedBookDao();
            DeleteBuilder<ScannedBook, Integer> deleteBuilder = dao.deleteBuilder();
            final String COLUMN_ISBN = "isbn";
            final String COLUMN_BOOK_ID = "bookId";
            deleteBuilder.where().eq(COLUMN_BOOK_ID, book.getId()).or().in(COLUMN_ISBN, isbns);
            // The number of deleted rows is logged only at info level.
            final int affectedRows = dao.delete(deleteBuilder.prepare());
            Log.i("Test", "Removed books from scanned books: " + affectedRows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every scanned row with this ISBN, not only the passed object. Failures are ignored
     * without a log.
     */
    public static void removeScannedBook (Context context, ScannedBook book) {
        try {
            Dao<ScannedBook, Integer> dao = DaoProvider.getInstance(context).getScannedBookDao();
            DeleteBuilder<ScannedBook, Integer> deleteBuilder = dao.deleteBuilder();
            final String COLUMN_ISBN = "isbn";
            deleteBuilder.where().eq(COLUMN_ISBN, book.getIsbn());
            final int affectedRows = dao.delete(deleteBuilder.prepare());
            Log.i("Test", "Removed books from scanned books: " + affectedRows);
        } catch (SQLException e) {
        }
    }

    /**
     * Loads the row by id and writes it back unchanged with createOrUpdate. A missing id does
     * nothing, and IllegalStateException is caught as well as SQLException.
     */
    public static void refreshBooklistById(Context context, int booklistId)
    {
        DbHelper databaseHelper = ((App) context.getApplicationContext()).getSession().getDbHelper();

        try {
            Dao<Booklist, Integer> booklistDao = databaseHelper.getBooklistDao();
            Where<Booklist, Integer> whereClause = booklistDao.queryBuilder().where().eq("_id", booklistId);
            List<Booklist> resultList = whereClause.query();
            if (!resultList.isEmpty()) {
                booklistDao.createOrUpdate(resultList.get(0));
            }
        }
        catch (SQLException exception) {
            exception.printStackTrace();
        }
        catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * When a row with this id is already stored, the stored copy is written back and the passed
     * object's field values are not saved. Only an unknown id creates the row from the passed
     * object. Example: passing list 3 with a new name keeps the old name.
     */
    public static void saveBooklist(Context context, Booklist booklist)
    {
        DbHelper databaseHelper = ((App) context.getApplicationContext()).getSession().getDbHelper();

        try {
            Dao<Booklist, Integer> booklistDao = databaseHelper.getBooklistDao();
            Where<Booklist, Integer> whereClause = booklistDao.queryBuilder().where().eq("_id", booklist.getId());
            List<Booklist> result = whereClause.query();
            if (result.isEmpty()) {
                booklistDao.createOrUpdate(booklist);
            } else {
                booklistDao.createOrUpdate(result.get(0));
            }
        }
        catch (SQLException exception) {
            exception.printStackTrace();
        }
        catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Upserts the book's release, then points the join row found by myBooksId at it and updates
     * that row's time. It then saves the owning booklist. The join row must already exist.
     */
    public static void updateBookRelease(Context context, Book book) {

        App app = (App) context.getApplicationContext();
        if (!app.isSignedIn() || !app.getSession().getDbHelper().isOpen()) {
            return;
        }

        DbHelper databaseHelper = app.getSession().getDbHelper();

        try {
            Dao<BooksInBooklists, Integer> booksInBooklists = databaseHelper.getBooksInBooklistsDao();
            Dao<Release, Integer> releaseDao = databaseHelper.getReleaseDao();

            releaseDao.createOrUpdate(book.getMyBooksRelease());
            BooksInBooklists entity = booksInBooklists.queryForId(book.getMyBooksId());
            entity.setRelease(book.getMyBooksRelease());
            entity.setMyBooksTime(book.getMyBooksTime());
            booksInBooklists.update(entity);
            saveBooklist(context, entity.getBooklist());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
