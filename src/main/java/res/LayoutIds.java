/*
 * Holds a single layout resource id as a shared constant.
 */
package res;

public abstract class LayoutIds {
    public static final int contentLayout = 2130968977;
}
