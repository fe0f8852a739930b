/*
 * Singleton marker object with a fixed string form; the private constructor keeps INSTANCE as its
 * only instance.
 */
package app.request;

public final class NullRequestData {
    public static final NullRequestData INSTANCE = new NullRequestData();

    private NullRequestData() {
    }

    public String toString() {
        return "coil.request.NullRequestData";
    }
}
