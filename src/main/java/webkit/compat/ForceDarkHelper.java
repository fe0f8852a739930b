/*
 * Passes a force-dark mode straight to the platform's WebSettings.setForceDark.
 */
package webkit.compat;

import android.webkit.WebSettings;

public abstract class ForceDarkHelper {
    public static void setForceDark(WebSettings settings, int forceDark) {
        settings.setForceDark(forceDark);
    }
}
