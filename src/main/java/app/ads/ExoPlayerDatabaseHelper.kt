/*
 * Opens a SQLite database that has no schema of its own, with a fixed default file name and
 * version 1.
 */
package app.ads

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class ExoPlayerDatabaseHelper(
    context: Context,
    name: String = "chartboost_exoplayer.db",
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * Creates no tables here.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        // no-op
    }

    /**
     * Changing the version runs no migration, so existing data is left untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // no-op
    }
}
