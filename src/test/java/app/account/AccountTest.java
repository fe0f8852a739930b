/*
 * Robolectric tests that drive the profile settings pages and then check the test server's store
 * itself. Each test signs in, opens MyProfileActivity on one section through page, acts on the
 * views, and polls with waitFor until a stored row changes or a toast or intent appears. The user
 * helper reads a row by nick, so checks made after a nick change read the row by id instead.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.LogoutActivity;
import com.lanrodex.activities.MyProfileActivity;
import com.lanrodex.activities.SelectImageActivity;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import eu.janmuller.android.simplecropimage.CropImage;

import app.files.AppUtils;

/**
 * Jobs of the profile screen's account pages: a picked photo is cropped and uploaded as the
 * avatar; a new account's nick is changed, not to one another user has; the password is changed (a wrong old password is
 * refused and the password stays); the account is deleted after the confirmation and the app signs
 * out.
 */
public class AccountTest extends ScreenTest {

    /**
     * Builds the activity with the section in its intent, lets pending work run, and returns the
     * first top-level fragment of the wanted type. Child fragments are not searched, and if
     * nothing matches the test fails with the type in the message.
     */
    private static <T extends Fragment> T page(SettingsPage section, Class<T> type) {
        Intent intent = new Intent(context(), MyProfileActivity.class);
        MyProfileActivity.putSection(intent, section);
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private static ObjectNode user(String nick) {
        // This is an exact, case-sensitive match on the nick text. The delete test relies on it
        // returning null once the row is gone.
        return server.store().first("users", u -> nick.equals(u.path("nick").asText()));
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() {
        signIn("cecilie");
        String before = user("cecilie").path("password").asText();
        try {
            ChangePasswordFragment change = page(SettingsPage.changePassword, ChangePasswordFragment.class);
            EditText oldPassword = change.getView().findViewById(R.id.old_password_input);
            EditText newPassword = change.getView().findViewById(R.id.new_password_input);
            oldPassword.setText("wrong");
            newPassword.setText("secret2");
            change.getView().findViewById(R.id.submit).performClick();
            // A wrong old password shows the error dialog among the page's child fragments, and
            // the stored value must stay as it was.
            waitFor(() -> change.getChildFragmentManager().findFragmentByTag("errorDialog") != null);
            assertEquals(before, user("cecilie").path("password").asText());

            oldPassword.setText("secret");
            newPassword.setText("secret2");
            change.getView().findViewById(R.id.submit).performClick();
            // The store keeps AppUtils.hashString of the new password rather than the text, so the
            // test polls until the hash matches.
            waitFor(() -> AppUtils.hashString("secret2").equals(user("cecilie").path("password").asText()));
        } finally {
            // Runs whether the test passed or not, so the store ends with the stored password it
            // started with.
            user("cecilie").put("password", before);
        }
    }

    @Test
    public void deletedAccountIsGoneAndTheAppSignsOut() {
        // A new account is copied from an existing row. Removing id stops the copy from carrying
        // the original row's id into the insert.
        ObjectNode dora = user("bruno").deepCopy();
        dora.remove("id");
        server.store().insert("users", dora.put("nick", "dora").put("email", "dora@example.org"));
        signIn("dora");
        DeleteAccountFragment delete = page(SettingsPage.deleteAccount, DeleteAccountFragment.class);
        ((CheckBox) delete.getView().findViewById(R.id.option_check_box)).setChecked(true);
        delete.getView().findViewById(R.id.action_button).performClick();
        idle();
        // The confirmation is expected as the first child fragment of the delete page.
        ConfirmDialog confirm = (ConfirmDialog) delete.getChildFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();

        waitFor(() -> user("dora") == null);
        // A one-element array lets the lambda keep the logout intent it finds.
        Intent[] logout = new Intent[1];
        waitFor(() -> {
            Intent next = lastStarted();
            // Only an intent aimed at LogoutActivity counts, and other started screens are passed
            // over until it comes.
            if (next != null && LogoutActivity.class.getName().equals(next.getComponent().getClassName())) logout[0] = next;
            return logout[0] != null;
        });
    }

    private static boolean toastShows(int messageId) {
        // Requires a latest toast whose view holds the message's text.
        return ShadowToast.getLatestToast() != null
                && holds(ShadowToast.getLatestToast().getView(), context().getString(messageId));
    }

    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws Exception {
        signIn("bruno");
        AccountEditFragment edit = page(SettingsPage.basicInfo, AccountEditFragment.class);
        waitFor(() -> edit.getView().findViewById(R.id.image_047a) != null);
        File picture = new File(context().getCacheDir(), "picked.jpg");
        // A blank 300 × 200 RGB picture, written as JPEG into the cache directory, serves as the
        // picked photo.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture);

        edit.getView().findViewById(R.id.image_047a).performClick();
        ShadowActivity screen = shadowOf(edit.requireActivity());
        ShadowActivity.IntentForResult select = screen.getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), select.intent.getComponent().getClassName());
        // The pick comes back as RESULT_OK, with the file path in the extra named result.
        screen.receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("result", picture.getPath()));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // A real CropImage activity runs the crop request, and its result code and intent are
        // handed back to the profile screen.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).create().get();
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        waitFor(() -> toastShows(R.string.avatar_uploaded));
        assertEquals("yes", user("bruno").path("photo").asText());
        // The 300 × 200 picture has 60000 pixels, but the stored avatar must have 200 × 200 =
        // 40000, so the image that got uploaded is the cropped one.
        assertEquals(200 * 200, imageSize(server.store().image("/users/" + userId("bruno") + ".jpg")));
    }

    private static int imageSize(byte[] jpeg) throws Exception {
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
        return image.getWidth() * image.getHeight();
    }

    @Test
    public void newAccountsNickIsChangedButNotToATakenOne() {
        // Sets the registration time to now in Unix seconds, so the account counts as new for the
        // nick change.
        user("cecilie").put("register_time", (int) (System.currentTimeMillis() / 1000));
        int id = userId("cecilie");
        signIn("cecilie");
        AccountEditFragment edit = page(SettingsPage.basicInfo, AccountEditFragment.class);
        waitFor(() -> edit.getView().findViewById(R.id.edit_button) != null && edit.getView().findViewById(R.id.edit_button).isShown());
        edit.getView().findViewById(R.id.edit_button).performClick();
        EditText nick = edit.getView().findViewById(R.id.nick_input);

        // This nick differs from an existing one only in letter case, yet the change is refused
        // and the stored nick stays.
        nick.setText("Bruno");
        edit.getView().findViewById(R.id.nick_save_button).performClick();
        waitFor(() -> toastShows(R.string.nick_already_exists));
        assertEquals("cecilie", server.store().get("users", id).path("nick").asText());

        nick.setText("cecily");
        edit.getView().findViewById(R.id.nick_save_button).performClick();
        waitFor(() -> toastShows(R.string.nick_changed));
        assertEquals("cecily", server.store().get("users", id).path("nick").asText());
        // After a saved change the page shows the new nick and hides the nick editor.
        assertTrue(shows(edit.getView(), "cecily") && !edit.getView().findViewById(R.id.nick_edit_container).isShown());
    }
}
