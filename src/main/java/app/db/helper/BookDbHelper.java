/*
 * Has no instances; its single static call shows the scanned-code-read info toast on the given
 * Context, using the library's Toast widget rather than Android's.
 */
package app.db.helper;

import android.content.Context;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Toast;

/**
 * Feedback of the sell-offer scanner: tells the user that a scanned code was read and is being
 * looked up.
 */
public abstract class BookDbHelper {

    public static void showAddedBook(Context context) {
        Toast.makeInfoText(context, R.string.scanned_code_read).show();
    }
}
