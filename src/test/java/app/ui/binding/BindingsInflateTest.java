/*
 * Finds every class compiled into the app.ui.binding folder and calls each one's static
 * inflate(LayoutInflater, ViewGroup, boolean) with a themed inflater and a FrameLayout parent.
 * Every failure is gathered before the single assertion, so one run reports all broken bindings at
 * once. Classes without that inflate method are skipped.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Each binding's layout holds the views the binding looks up, of the classes it casts them to,
 * under the root class it casts to; inflated in the app, so a layout's fragment starts as on its screen.
 */
public class BindingsInflateTest extends ScreenTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Inflating through a Material Components theme lets layouts that need its attributes
        // resolve them.
        ContextThemeWrapper context = new ContextThemeWrapper(activity,
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The folder is found from one known binding's compiled class, so the classes are read
        // from disk; this works only while test classes load from a directory and not from a jar.
        File dir = new File(BindingsInflateTest.class.getResource("/app/ui/binding/CardBinding2.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        for (String file : dir.list()) {
            Method inflate;
            try {
                // File names become class names by dropping ".class", so nested classes such as
                // those named with a $ are loaded too and are skipped unless they have inflate.
                inflate = Class.forName("app.ui.binding." + file.replace(".class", ""))
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException bindOnly) {
                continue;
            }
            try {
                inflate.invoke(null, inflater, new FrameLayout(context), false);
            } catch (InvocationTargetException e) {
                // The cause is recorded rather than the InvocationTargetException wrapper, because
                // the cause holds the inflation error.
                failures.add(file + ": " + e.getCause());
            }
        }
        // The joined failures are the assertion message, so every broken binding is listed when
        // the count is not zero.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
