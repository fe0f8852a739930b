/*
 * Re-exports R.drawable.ic_error as the error icon's resource id.
 */
package res;

import com.lanrodex.R;

/**
 * Drawable of the library EditText in its error state.
 */
public abstract class ResDrawables {
    public static final int errorIcon = R.drawable.ic_error;
}
