/*
 * Loads a LoadRequest at a target size; the Continuation parameter makes load a Kotlin suspend
 * function.
 */
package loader;

import app.request.LoadRequest;
import app.size.TargetSize;
import kotlin.coroutines.Continuation;

public interface RequestLoader {

    Object load(LoadParams params, Continuation continuation);

    interface LoadParams {

        LoadRequest getRequest();

        TargetSize getSize();
    }
}
