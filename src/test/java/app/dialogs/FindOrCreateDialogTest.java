package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AddBookScanActivity;
import com.lanrodex.activities.EditBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * An ISBN the server knows no book of, typed on the scanner, offers to find the book or to create
 * it; creating opens the book editor for the scanned ISBN. The choice, open when the screen is
 * re-created, closes.
 */
public class FindOrCreateDialogTest extends ScreenTest {

    /** The scanner screen with an unknown ISBN typed, once it offers the choice. */
    private static ActivityController<AddBookScanActivity> unknownIsbnTyped() {
        signIn("anna");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddBookScanActivity> opened = Robolectric.buildActivity(AddBookScanActivity.class).setup();
        AddBookScanActivity scan = opened.get();
        ((EditText) scan.findViewById(R.id.search_input)).setText("9780306406157");
        scan.findViewById(R.id.close_button).performClick();

        waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("FindOrCreateDialog") != null);
        return opened;
    }

    @Test
    public void unknownIsbnOpensTheBookEditor() {
        AddBookScanActivity scan = unknownIsbnTyped().get();
        DialogFragment choice = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("FindOrCreateDialog");
        choice.getDialog().findViewById(R.id.first_button_0287).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(EditBookActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(4000, edit.requestCode);
        assertEquals("9780306406157", edit.intent.getStringExtra("isbn"));
    }

    @Test
    public void choiceShownWhenTheScreenIsRecreatedIsClosed() {
        ActivityController<AddBookScanActivity> scan = unknownIsbnTyped();

        scan.recreate();
        idle();
        assertNull(scan.get().getSupportFragmentManager().findFragmentByTag("FindOrCreateDialog"));
    }
}
