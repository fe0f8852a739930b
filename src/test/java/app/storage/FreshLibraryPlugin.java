package app.storage;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new App for each test but keeps one JVM, while LibraryCore, made once per
 * process, refuses a second init: so each test's application starts without the previous test's
 * library. Robolectric finds this plugin through META-INF/services.
 */
public class FreshLibraryPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = LibraryCore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
