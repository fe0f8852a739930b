/*
 * Unchecked exception for startup failures, carrying a message or a cause.
 */
package startup;

public final class StartupException extends RuntimeException {
    public StartupException(String message) {
        super(message);
    }

    public StartupException(Throwable t) {
        super(t);
    }
}
