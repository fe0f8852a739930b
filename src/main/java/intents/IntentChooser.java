/*
 * Builds a GET_CONTENT intent limited to openable documents of the given types.
 */
package intents;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that picks one openable file of the given MIME types (the import's CSV or
 * XLS/XLSX file).
 */
public class IntentChooser {

    public Intent createIntent(Context context, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }
}
