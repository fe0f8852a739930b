/*
 * Declares callbacks for invalidating, scheduling and unscheduling a drawable, with a nested class
 * of static no-op versions that take the callback explicitly.
 */
package graphics.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

  void invalidateDrawable(Drawable d);

  void scheduleDrawable(Drawable d);

  void unscheduleDrawable(Drawable d);

  abstract class DrawableCallbackDefaults {
    public static void invalidateDrawable(DrawableCallback cb, Drawable d) {}
    public static void scheduleDrawable(DrawableCallback cb, Drawable d) {}
    public static void unscheduleDrawable(DrawableCallback cb, Drawable d) {}
  }
}
