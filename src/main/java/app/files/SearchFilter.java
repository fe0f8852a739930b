/*
 * Sends debug lines and errors to the Android log under the tag "LibraryCore"; an error is logged
 * with its message and its stack trace.
 */
package app.files;

import android.util.Log;

/**
 * The library's log and error sink (LibraryCore.getSearchFilter): request URLs and reported errors
 * go to the Android log.
 */
public class SearchFilter {

    private static final String TAG = "LibraryCore";

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordError(Throwable error) {
        Log.e(TAG, error.getMessage(), error);
    }
}
