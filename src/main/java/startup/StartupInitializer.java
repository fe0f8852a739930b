/*
 * Contract for a component built from a Context, listing the others it depends on.
 */
package startup;

import android.content.Context;

import java.util.List;

public interface StartupInitializer {
    Object create(Context context);

    List dependencies();
}
