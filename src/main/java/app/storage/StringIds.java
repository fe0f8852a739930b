/*
 * Exposes the file chooser title string id as a shared constant.
 */
package app.storage;

import com.lanrodex.R;

/**
 * String resources of the library helpers.
 */
public abstract class StringIds {
    public static final int chooserTitle = R.string.open_file_chooser_title;
}
