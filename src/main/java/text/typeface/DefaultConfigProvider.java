/*
 * Maps integer style codes to Roboto font files bundled as app assets, loading a new Typeface from
 * the assets on each call. FontUtils reaches this class through the provider that LibraryCore
 * returns, and caches the results.
 */
package text.typeface;

import android.content.Context;
import android.graphics.Typeface;

public class DefaultConfigProvider implements ConfigProvider
{

    /**
     * Codes 1 to 12 pick standard Roboto weights from Light to ExtraBold, with odd codes upright
     * and even codes italic. Codes 13 to 16 pick Roboto Condensed. Codes 3 and 4 load the same
     * files as 1 and 2. For example, style 10 loads Roboto-BoldItalic.ttf.
     */
    private static Typeface loadRobotoByStyle(Context context, int style)
    {
        Typeface typeface;
        switch (style)
        {
            case 1 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            case 2 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
            case 3 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            case 4 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
            case 5 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            case 6 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
            case 7 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            case 8 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-MediumItalic.ttf");
            case 9 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            case 10 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldItalic.ttf");
            case 11 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-ExtraBold.ttf");
            case 12 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-ExtraBoldItalic.ttf");
            case 13 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            case 14 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Italic.ttf");
            case 15 -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
            case 16 ->
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-BoldItalic.ttf");
            // Any other code, including 0 and negative values, falls back to the condensed light
            // face, the same file as code 13.
            default -> typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        }
        return typeface;
    }

    @Override
    public Typeface loadTypeface(Context context, int style)
    {
        // Typeface.createFromAsset throws when the asset cannot be found, so a missing font file
        // reaches the caller as an exception.
        return loadRobotoByStyle(context, style);
    }
}
