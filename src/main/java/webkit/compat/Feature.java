/*
 * Contract for a named capability that can report whether it is supported.
 */
package webkit.compat;

public interface Feature {
    String getName();

    boolean isSupported();
}
