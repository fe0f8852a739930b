/*
 * OrmLite SQLite helper whose database file is chosen per profile: the name is built from the
 * current profile id when the helper is constructed. Each DAO getter creates its DAO on first use
 * and caches it in a field. onCreate creates the seven entity tables. onUpgrade handles any
 * version change by dropping all seven tables and creating them again, so stored rows are
 * discarded rather than migrated.
 */
package com.lanrodex.booxylibrary;

import app.storage.LibraryCore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrodex.booxylibrary.connection.OfflineResponse;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.entities.Borrow;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.entities.Release;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = "DbHelper";

    /**
     * Raising this number makes onUpgrade run on existing databases, which empties every table.
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * Each DAO field stays null until its getter is first called and then holds that DAO for the
     * helper's lifetime.
     */
    private Dao<Booklist, Integer> booklistDao = null;
    private Dao<Book, Integer> bookDao = null;

    private Dao<Release, Integer> releaseDao = null;

    private Dao<BooksInBooklists, Integer> booksInBooklistsDao = null;

    private Dao<Borrow, Integer> borrowDao = null;

    private Dao<ReadingProgress, Integer> readingProgressDao = null;

    private Dao<OfflineResponse, Integer> responseEntityDBDao = null;

    /**
     * For example, profile id 7 gives "db_7". The LibraryCore current profile must already be set,
     * and the helper stays bound to whichever profile was current when it was constructed.
     */
    private static String getDatabaseName(Context ctx) {
        int profileId = LibraryCore.getInstance().getDbManager().getCurrentProfile().getId();
        return "db_" + String.valueOf(profileId);
    }

    public DbHelper(Context context) {
        // A null cursor factory selects SQLite's default cursors.
        super(context, getDatabaseName(context), null, DATABASE_VERSION);
    }

    /**
     * Calls after the first return the cached instance; only the first call can throw SQLException
     * from getDao.
     */
    public Dao<Book, Integer> getBookDao() throws SQLException {
        if (bookDao == null) {
            bookDao = getDao(Book.class);
        }
        return bookDao;
    }


    public Dao<Booklist, Integer> getBooklistDao() throws SQLException {
        if (booklistDao == null) {
            booklistDao = getDao(Booklist.class);
        }
        return booklistDao;
    }

    public Dao<BooksInBooklists, Integer> getBooksInBooklistsDao() throws SQLException {
        if (booksInBooklistsDao == null) {
            booksInBooklistsDao = getDao(BooksInBooklists.class);
        }
        return booksInBooklistsDao;
    }

    public Dao<Borrow, Integer> getBorrowDao() throws SQLException {
        if (borrowDao == null) {
            borrowDao = getDao(Borrow.class);
        }
        return borrowDao;
    }

    public Dao<ReadingProgress, Integer> getReadingProgressDao() throws SQLException {
        if (readingProgressDao == null) {
            readingProgressDao = getDao(ReadingProgress.class);
        }
        return readingProgressDao;
    }

    public Dao<Release, Integer> getReleaseDao() throws SQLException {
        if (releaseDao == null) {
            releaseDao = getDao(Release.class);
        }
        return releaseDao;
    }

    public Dao<OfflineResponse, Integer> getResponseEntityDBDao() throws SQLException {
        if (responseEntityDBDao == null) {
            responseEntityDBDao = getDao(OfflineResponse.class);
        }
        return responseEntityDBDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // The calls run in sequence inside one try block, so a failure is logged and every
            // table after the failing one is left uncreated.
            TableUtils.createTable(connectionSource, Booklist.class);
            TableUtils.createTable(connectionSource, Book.class);
            TableUtils.createTable(connectionSource, Release.class);
            TableUtils.createTable(connectionSource, BooksInBooklists.class);
            TableUtils.createTable(connectionSource, Borrow.class);
            TableUtils.createTable(connectionSource, ReadingProgress.class);
            TableUtils.createTable(connectionSource, OfflineResponse.class);
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "Can't create database", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a table that is missing does not stop the
            // reset. oldVersion and newVersion are not consulted, so every version change does the
            // same full drop.
            TableUtils.dropTable(connectionSource, Booklist.class, true);
            TableUtils.dropTable(connectionSource, Book.class, true);
            TableUtils.dropTable(connectionSource, Release.class, true);
            TableUtils.dropTable(connectionSource, BooksInBooklists.class, true);
            TableUtils.dropTable(connectionSource, Borrow.class, true);
            TableUtils.dropTable(connectionSource, ReadingProgress.class, true);
            TableUtils.dropTable(connectionSource, OfflineResponse.class, true);

            // Must list the same entities as onCreate; a new entity has to be added to both
            // methods and to the drops above.
            TableUtils.createTable(connectionSource, Booklist.class);
            TableUtils.createTable(connectionSource, Book.class);
            TableUtils.createTable(connectionSource, Release.class);
            TableUtils.createTable(connectionSource, BooksInBooklists.class);
            TableUtils.createTable(connectionSource, Borrow.class);
            TableUtils.createTable(connectionSource, ReadingProgress.class);
            TableUtils.createTable(connectionSource, OfflineResponse.class);
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "Can't drop databases", e);
            e.printStackTrace();
        }
    }
}
