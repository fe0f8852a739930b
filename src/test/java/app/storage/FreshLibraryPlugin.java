/*
 * Runs before each test's application is set up and clears two process-wide singletons by
 * reflection, so the next test makes its own. Each live instance is first stopped (LibraryCore
 * through cancelAll, the ImageLoader through its picasso's shutdown), and only then is its static
 * field set to null. Any reflective failure becomes an IllegalStateException, which fails the
 * setup instead of leaving a stale singleton in place.
 */
package app.storage;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new App for each test but keeps one JVM, while LibraryCore, made once per
 * process, refuses a second init: so each test's application starts without the previous test's
 * library, and without its image loader, made once per process on the first test's context.
 * Robolectric finds this plugin through META-INF/services.
 */
public class FreshLibraryPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = LibraryCore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // A process that ends takes its requests and image loads in flight with it: their replies
            // would reach the previous test's screens while this test runs.
            if (instance.get(null) != null) ((LibraryCore) instance.get(null)).cancelAll();
            // Nulling the field only after cancelAll means nothing still holds the old library
            // once LibraryCore's init runs again for this test's App.
            instance.set(null, null);
            Field images = ImageLoader.class.getDeclaredField("instance");
            images.setAccessible(true);
            if (images.get(null) != null) ((ImageLoader) images.get(null)).picasso.shutdown();
            images.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
