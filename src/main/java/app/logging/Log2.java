/*
 * Static debug and warn calls go through one shared, replaceable Logger and are silently dropped
 * while no logger is set.
 */
package app.logging;

public final class Log2 {
	public static final Log2 instance = new Log2();
	public Logger logger;
	
	public static void debug(String tag, Object... args) {
		if (instance.logger == null) {
			return;
		}
		
		instance.logger.debug(tag, args);
	}

	public static void warn(String tag, Object... args) {
		if (instance.logger == null) {
			return;
		}
		
		instance.logger.warn(tag, args);
	}
}
