/*
 * Resource ids of the progress, star and toast-icon drawables, re-exported from R so the widgets
 * reach them through one class.
 */
package res;

import com.lanrodex.R;

/**
 * Drawables of the library widgets.
 */
public abstract class Drawables {
    public static final int PROGRESS_INDETERMINATE = R.drawable.progress_indeterminate;
    public static final int EMPTY_STAR = R.drawable.star_empty;
    public static final int FULL_STAR = R.drawable.star_full;
    public static final int toastInfoIcon = R.drawable.ic_toast_info;
    public static final int toastWarningIcon = R.drawable.ic_toast_warning;
}
