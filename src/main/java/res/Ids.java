/*
 * View ids used to find the toast layout's icon and text views.
 */
package res;

import com.lanrodex.R;

/**
 * View ids of the library toast layout.
 */
public abstract class Ids {
    public static final int toastIcon = R.id.toast_icon;
    public static final int toastText = R.id.toast_text;
}
