/*
 * Initialises LibraryCore fresh, clearing its static instance through reflection before and after.
 * It then asks FontUtils for each style from 1 to 16 twice. The first call must return a Typeface
 * and the second the very same object, so each style's font is loaded once and kept.
 */
package text.typeface;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import com.lanrodex.booxylibrary.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.storage.LibraryCore;

/** The app's fonts by style number: each of the 16 styles loads from the app's font assets, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FontUtilsTest {

    @Test
    public void everyStyleLoadsItsFontOnceAndReusesIt() throws Exception {
        Field instance = LibraryCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears any instance another test left, so init starts from none.
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        LibraryCore.init(new LibraryCore.Builder(context,
                new LibraryCore.Credentials("http://127.0.0.1:9/v2", "http://127.0.0.1:9/img")));
        // Styles run from 1 to 16 inclusive: sixteen styles, each asked for twice.
        for (int style = 1; style <= 16; style++) {
            Typeface typeface = FontUtils.getTypeface(context, style);
            assertNotNull("style " + style, typeface);
            // assertSame compares identity, not equality, so a second load would fail here.
            assertSame(typeface, FontUtils.getTypeface(context, style));
        }
        // Cleared again so the instance made here does not reach later tests.
        instance.set(null, null);
    }
}
