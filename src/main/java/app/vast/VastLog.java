/*
 * Static front for one shared Logger named VastLog. Each call forwards its tag, message and
 * arguments, and the listener set here applies to every caller.
 */
package app.vast;

import common.Logger;

public abstract class VastLog {

    private final static Logger logger = new Logger("VastLog");

    public static void logInfo(String tag, String message, Object... args) {
        logger.info(tag, message, args);
    }

    public static void logDebug(String tag, String message, Object... args) {
        logger.debug(tag, message, args);
    }

    public static void logError(String tag, Throwable throwable) {
        logger.error(tag, throwable);
    }

    public static void setLogListener(Logger.Listener logListener) {
        logger.setListener(logListener);
    }

}
