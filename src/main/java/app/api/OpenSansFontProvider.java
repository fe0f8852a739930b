/*
 * Maps a textStyle code to an OpenSans font file in the app assets and builds a Typeface from it.
 * Codes 1 to 16 alternate upright and italic, with odd codes upright and even codes italic; any
 * other code falls back to Light.
 */
package app.api;

import text.typeface.ConfigProvider;

import android.content.Context;
import android.graphics.Typeface;

public class OpenSansFontProvider implements ConfigProvider {

    @Override
    public Typeface loadTypeface(Context context, int textStyle) {
        Typeface tf = null;

        // A new Typeface is created from the asset on every call; nothing is cached here.
        switch (textStyle) {
            case 1:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
                break;
            case 2:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-LightItalic.ttf");
                break;
            // Codes 3 and 4 load the same files as 1 and 2.
            case 3:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
                break;
            case 4:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-LightItalic.ttf");
                break;
            case 5:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                break;
            case 6:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Italic.ttf");
                break;
            case 7:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
                break;
            case 8:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-SemiboldItalic.ttf");
                break;
            case 9:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
                break;
            case 10:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
                break;

                // 11 and 12 are the only codes for the ExtraBold files, as 9 and 10 are for Bold.
                case 11:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBold.ttf");
                break;

            case 12:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBoldItalic.ttf");
                break;

            // Codes 13 to 16 repeat 5 to 8: Regular, Italic, Semibold and SemiboldItalic.
            case 13:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                break;
            case 14:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Italic.ttf");
                break;
            case 15:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
                break;
            case 16:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-SemiboldItalic.ttf");
                break;
            // Reached for 0, negatives and anything above 16; for example, 17 gives Light.
            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");

        }

        return tf;
    }
}
