/*
 * Holds a single style resource id as a shared constant.
 */
package res;

public abstract class StyleIds {
    public static final int appStyle = 2132018538;
}
