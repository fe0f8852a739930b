/*
 * Returns one Typeface per style code. Each code is loaded once through the provider held by
 * LibraryCore and then cached by that code.
 */
package text.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import app.storage.LibraryCore;

public abstract class FontUtils
{

    private static final SparseArray typefaceCache = new SparseArray(16);

    public static Typeface getTypeface(Context context, int style)
    {
        SparseArray cache = typefaceCache;
        Typeface typeface = (Typeface) cache.get(style);
        if (typeface == null)
            try
            {
                typeface = LibraryCore.getInstance().getConfigProvider().loadTypeface(context, style);
                cache.put(style, typeface);
            }
            catch (Exception e)
            {
                // On failure nothing is cached and null is returned, so the next call for that
                // style tries to load it again.
                e.printStackTrace();
            }
        return typeface;
    }
}
