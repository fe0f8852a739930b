/*
 * Lets callers supply the Typeface to load for each integer style code.
 */
package text.typeface;

import android.content.Context;
import android.graphics.Typeface;

public interface ConfigProvider
{

    Typeface loadTypeface(Context context, int style);
}
