/*
 * Unchecked exception with a fixed message saying that a request's data is null.
 */
package app.request;

public final class NullRequestDataException extends RuntimeException {
    public NullRequestDataException() {
        super("The request's data is null.");
    }
}
