/*
 * Loads the app's resources under Robolectric with a plain Application and asks each id for its
 * resource type name. The name is compared with the type the code uses the id as. The ids come
 * from ResIdsThree and ResIdsThreeB fields and from numbers written in place.
 */
package res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.storage.ResIdsThree;
import app.storage.ResIdsThreeB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Resource ids written as numbers in the code name resources of the type the code uses them as. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsKeepTheirTypes() {
        // getResourceTypeName throws for an id that names no resource, so each line also proves
        // the id exists.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // the custom toast's layout and the links' colour
        assertEquals("layout", resources.getResourceTypeName(ResIdsThreeB.thirdId));
        assertEquals("color", resources.getResourceTypeName(ResIdsThree.firstId));
        // the loading layout, the error title, the retry button and a booklist icon of the screens
        assertEquals("layout", resources.getResourceTypeName(2131559026));
        assertEquals("string", resources.getResourceTypeName(2131952937));
        assertEquals("id", resources.getResourceTypeName(2131364078));
        assertEquals("drawable", resources.getResourceTypeName(2131231485));
    }
}
