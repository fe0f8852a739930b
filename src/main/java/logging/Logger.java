/*
 * Static wrappers over android.util.Log, one per level. log and debug both write at debug level,
 * and every message passes through String.valueOf first.
 */
package logging;

import android.util.Log;

/**
 * Static log facade of the app's screens, writing to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log is never handed a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
