/*
 * Opens one OrmLite SQLite database file named scanned_books, at version 1, and hands out the
 * ScannedBook DAO over it. getInstance keeps a single helper per application context. onCreate
 * builds the ScannedBook table the first time the file is created.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanrodex.booxylibrary.entities.ScannedBook;

import java.sql.SQLException;

/**
 * The database of scanned books (table ScannedBook), kept apart from the per-profile DbHelper so
 * that scanning works while logged out.
 */
public class DaoProvider extends OrmLiteSqliteOpenHelper {

    private static DaoProvider instance;
    private final Context context;

    private DaoProvider(Context context) {
        super(context, "scanned_books", null, 1);
        this.context = context;
    }

    public static synchronized DaoProvider getInstance(Context context) {
        // Keying on the application context keeps the singleton from holding an activity, and lets
        // different callers share one helper.
        Context appContext = context.getApplicationContext();
        // A different application context gets a fresh helper in place of the stored one.
        if (instance == null || instance.context != appContext) {
            instance = new DaoProvider(appContext);
        }
        return instance;
    }

    public <ID> Dao<ScannedBook, ID> getScannedBookDao() {
        try {
            return getDao(ScannedBook.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ScannedBook.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
