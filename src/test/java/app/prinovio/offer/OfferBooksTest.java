/*
 * These tests build the sell offer's add-book screen after resetting the shared
 * PrinovioCreateOffer data and setting its offer type, then read what the screen put into that
 * shared value through offer(). The search tests select the second tab and type into its
 * BookSearchFragment; the confirmation dialog then adds the picked release. The photo test answers
 * the camera intent with a real JPEG file written where the intent's output URI points.
 */
package app.prinovio.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.CyneLixAddBookActivity2;
import com.lanrodex.entities.prinovio.OfferType;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.files.AppUtils;

/**
 * The sell offer's add-book screen: a book searched by name (searched only from the third letter,
 * once the typing pauses) is priced by its picked release and added to the offer; for an offer of
 * an indefinite count of books, a photo taken with the camera and the count are put in the offer,
 * a count of none is refused.
 */
public class OfferBooksTest extends ScreenTest {

    private static CyneLixAddBookActivity2 open(OfferType type) {
        return start(type).get();
    }

    private static ActivityController<CyneLixAddBookActivity2> start(OfferType type) {
        signIn("anna");
        // The offer data lives on the companion object and outlives any one screen, so it is reset
        // before each test.
        PrinovioCreateOffer.Companion.reset();
        // The type is set before the screen is built, so the screen starts with it.
        PrinovioCreateOffer.Companion.setTypeIndefinite(type);
        return Robolectric.buildActivity(CyneLixAddBookActivity2.class,
                CyneLixAddBookActivity2.ActivityLauncher.newIntent(context())).setup();
    }

    private static PrinovioCreateOffer offer() {
        return PrinovioCreateOffer.Companion.getData().getValue();
    }

    @Test
    public void bookSearchedByNameIsAddedWithItsRelease() {
        CyneLixAddBookActivity2 screen = open(OfferType.books);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View search = tab(screen, BookSearchFragment.class).getView();
        EditText input = search.findViewById(R.id.search_input);

        input.setText("R.");
        // Two characters stay under the three-letter minimum; settle waits past the typing pause
        // so that any search would have answered by now.
        settle(1500);
        assertFalse(shows(screen, "Odeon (1966)"));
        input.setText("R.U.R");
        waitFor(() -> shows(screen, "Odeon (1966)"));

        View release = search.findViewById(R.id.isbn_view);
        ((View) release.getParent()).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog") != null);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog");
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        idle();
        assertEquals(1, offer().getBooks().size());
        // The added entry is the first one, and its book id is 1.
        assertEquals(1, offer().getBooks().get(0).getBook().getId());
    }

    /** A search still on its way when the reader clears the field lists nothing under the empty field. */
    @Test
    public void searchClearedBeforeItsReplyListsNothing() {
        CyneLixAddBookActivity2 screen = open(OfferType.books);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View search = tab(screen, BookSearchFragment.class).getView();
        EditText input = search.findViewById(R.id.search_input);

        input.setText("R.U.R");
        // The search action sends the query at once, and the field is cleared before its reply
        // arrives; settle lets that reply come in.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.search_clear).performClick();
        settle(1500);
        assertFalse(shows(screen, "Odeon (1966)"));
    }

    /** Turning the phone while the offer's confirmation is shown neither crashes nor adds the book. */
    @Test
    public void confirmShownWhenTheScreenIsRecreatedIsClosed() {
        ActivityController<CyneLixAddBookActivity2> controller = start(OfferType.books);
        CyneLixAddBookActivity2 screen = controller.get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View search = tab(screen, BookSearchFragment.class).getView();
        ((EditText) search.findViewById(R.id.search_input)).setText("R.U.R");
        waitFor(() -> shows(screen, "Odeon (1966)"));
        ((View) search.findViewById(R.id.isbn_view).getParent()).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog") != null);

        // The screen is re-created while the confirmation is open; afterwards no confirmation is
        // left and the offer is still empty.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog"));
        assertEquals(0, offer().getBooks().size());
    }

    @Test
    public void indefiniteOfferTakesAPhotoAndTheCount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CyneLixAddBookActivity2 screen = open(OfferType.indefinite);
        // Polling waits until the indefinite offer's layout with its camera button exists.
        waitFor(() -> screen.findViewById(R.id.firstButton) != null);

        screen.findViewById(R.id.firstButton).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The file name is the last segment of the output URI that the camera intent carries.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 400 by 300 JPEG is written into the book images folder under that name before the OK
        // result plays the camera app's part.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(AppUtils.getBookImagesFolder(context()), output.getLastPathSegment()));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo first reaches the offer data, then the screen's photo list.
        waitFor(() -> offer().getPhotos().size() == 1);
        RecyclerView photos = screen.findViewById(R.id.mainRecyclerView);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);

        EditText count = screen.findViewById(R.id.editText);
        // A count of 0 is refused, so the screen stays open; 12 is accepted, the screen finishes
        // and the offer stores 12.
        count.setText("0");
        screen.findViewById(R.id.secondButton).performClick();
        assertFalse(screen.isFinishing());
        count.setText("12");
        screen.findViewById(R.id.secondButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Integer.valueOf(12), offer().getIndefiniteBooksCount());
    }
}
