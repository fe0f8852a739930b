/*
 * Exposes one fixed integer constant for code elsewhere to read.
 */
package startup;

public abstract class ResourceIds {
    public static final int resourceId = 2131951777;
}
