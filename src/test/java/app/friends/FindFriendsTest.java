/*
 * Exercises the ways of finding friends against the stub server. A typed name is searched and a
 * checked result is added as a friend. A name that is too short is refused on the screen. The
 * device's contacts, supplied by the Contacts provider registered in that test, are matched only
 * after a phone number and a texted code pass. Facebook friends are looked up with a set access
 * token. Every test signs a reader in first and drives the screen only through its views, checking
 * results either on screen or in the server's store.
 */
package app.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.FindFriendsActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: finding friends by name lists the users the server finds, and the checked ones are added
 * as friends on the server; a name shorter than three letters is refused before any search. The
 * device's contacts find their users once the reader's own number is verified by a texted code
 * (a number outside the supported countries and a wrong code are refused);
 * Facebook friends are looked up with the Facebook token.
 */
public class FindFriendsTest extends ScreenTest {

    /**
     * Types the name and presses search; whatever checks the name runs on that click.
     */
    private static void search(FindFriendsActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(name);
        screen.findViewById(R.id.search_button).performClick();
    }

    @Test
    public void foundUserIsAddedAsFriend() {
        signIn("anna");
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        // Three letters is the shortest name the screen searches for, so this is the edge that
        // must pass.
        search(screen, "cec");
        waitFor(() -> shows(screen, "cecilie"));

        ListView list = screen.findViewById(R.id.list);
        // Only the first row is checked, so the test depends on the matching user being the first
        // result.
        list.getChildAt(0).findViewById(R.id.check).performClick();
        screen.getPositiveButton().performClick();

        waitFor(screen::isFinishing);
        int anna = userId("anna");
        int cecilie = userId("cecilie");
        // The friend record is looked for in one direction only: the signed-in reader as "user"
        // and the found one as "friend".
        assertNotNull(server.store().first("friends", f -> f.path("user").asInt() == anna && f.path("friend").asInt() == cecilie));
    }

    @Test
    public void shortNameIsRefused() {
        signIn("anna");
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        // The input is three characters long but holds only one letter, so the length rule must
        // count the text without its surrounding spaces; the second assert shows that no search
        // ran.
        search(screen, " b ");

        assertTrue(errorShows(screen, R.string.alert_search_too_short));
        assertFalse(shows(screen, "bruno"));
    }

    /** The device's contacts provider, with the phone numbers of the reader's contacts. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the NUMBER column, so code that reads other contact columns
            // finds none here.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            rows.addRow(new Object[]{"777 000 003"});
            rows.addRow(new Object[]{"+420 602 999 999"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsAreFoundOnceTheOwnNumberIsVerified() {
        // The provider is registered under the contacts authority before the screen is built, so
        // the screen's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signIn("anna");
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        screen.findViewById(R.id.actionEmail).performClick();
        waitFor(() -> screen.findViewById(R.id.number_panel) != null && screen.findViewById(R.id.number_panel).isShown());

        ((EditText) screen.findViewById(R.id.number_input)).setText("+44 20 7946 0958");
        screen.findViewById(R.id.ok_button).performClick();
        // The refusal is seen in the latest toast, and the store check after it shows that no
        // pending number reached the server.
        assertTrue(holds(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), screen.getString(R.string.warning_invalid_number)));
        assertFalse(server.store().get("users", userId("anna")).has("pending_phone"));
        ((EditText) screen.findViewById(R.id.number_input)).setText("+420 777 000 001");
        screen.findViewById(R.id.ok_button).performClick();
        waitFor(() -> screen.findViewById(R.id.code_panel).isShown());
        // The code is read from the store so that the test does not depend on how the server makes
        // it.
        String code = server.store().get("users", userId("anna")).path("phone_code").asText();
        ((EditText) screen.findViewById(R.id.code_input_phone)).setText(code.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.confirm_button).performClick();
        // The wrong-code message is shown by a dialog tagged "errorDialog" in the
        // ContactsFragment's child fragment manager, so the check goes through that fragment and
        // into the dialog's window.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ContactsFragment
                && f.getChildFragmentManager().findFragmentByTag("errorDialog") != null
                && holds(((androidx.fragment.app.DialogFragment) f.getChildFragmentManager().findFragmentByTag("errorDialog")).getDialog()
                        .getWindow().getDecorView(), screen.getString(R.string.warning_wrong_code))));
        assertFalse(server.store().get("users", userId("anna")).has("phone"));
        ((EditText) screen.findViewById(R.id.code_input_phone)).setText(code);
        screen.findViewById(R.id.confirm_button).performClick();

        waitFor(() -> shows(screen, "cecilie"));
        // The number typed as "+420 777 000 001" must be stored without its plus sign and spaces.
        assertEquals("420777000001", server.store().get("users", userId("anna")).path("phone").asText());
        // Only one of the two provided contact numbers may lead to a user shown here.
        assertFalse(shows(screen, "bruno"));
    }

    @Test
    public void facebookFriendsAreLookedUpWithTheToken() {
        signIn("anna");
        // Only the token string, the SDK's application id and the user id are given; every other
        // field of the token is null.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-anna", FacebookSdk.getApplicationId(), "1001",
                null, null, null, null, null, null, null));
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        screen.findViewById(R.id.actionFacebook).performClick();

        waitFor(() -> screen.findViewById(R.id.resultsView).isShown());
        // The results view must be shown even though it is empty, which tells an empty lookup
        // apart from one that never finished.
        assertTrue(screen.findViewById(R.id.emptyTextView).isShown());
    }
}
