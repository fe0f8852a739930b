/*
 * Logging sink with four levels, each taking a tag and arguments.
 */
package app.logging;

public interface Logger {
	void info(String tag, Object... args);
	void debug(String tag, Object... args);
	void warn(String tag, Object... args);
	void error(String tag, Object... args);
}
