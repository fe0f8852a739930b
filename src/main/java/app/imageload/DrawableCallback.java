/*
 * Gives s4.a_2 a named interface, and DrawableHelper adds three static methods that pass a
 * callback and a drawable straight on to a, b and c of s4.a_2.a_3; no state is kept.
 */
package app.imageload;

import android.graphics.drawable.Drawable;

public interface DrawableCallback extends s4.a_2 {

    public static abstract class DrawableHelper {
        public static void setDrawable(DrawableCallback callback, Drawable drawable) {
            s4.a_2.a_3.a(callback, drawable);
        }

        public static void clearDrawable(DrawableCallback callback, Drawable drawable) {
            s4.a_2.a_3.b(callback, drawable);
        }

        public static void updateDrawable(DrawableCallback callback, Drawable drawable) {
            s4.a_2.a_3.c(callback, drawable);
        }
    }
}
