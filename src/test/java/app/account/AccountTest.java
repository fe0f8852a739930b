package app.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.LogoutActivity;
import com.lanrodex.activities.MyProfileActivity;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.files.AppUtils;

/**
 * Jobs of the profile screen's account pages: the password is changed (a wrong old password is
 * refused and the password stays); the account is deleted after the confirmation and the app signs
 * out.
 */
public class AccountTest extends ScreenTest {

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
            waitFor(() -> change.getChildFragmentManager().findFragmentByTag("errorDialog") != null);
            assertEquals(before, user("cecilie").path("password").asText());

            oldPassword.setText("secret");
            newPassword.setText("secret2");
            change.getView().findViewById(R.id.submit).performClick();
            waitFor(() -> AppUtils.hashString("secret2").equals(user("cecilie").path("password").asText()));
        } finally {
            user("cecilie").put("password", before);
        }
    }

    @Test
    public void deletedAccountIsGoneAndTheAppSignsOut() {
        ObjectNode dora = user("bruno").deepCopy();
        dora.remove("id");
        server.store().insert("users", dora.put("nick", "dora").put("email", "dora@example.org"));
        signIn("dora");
        DeleteAccountFragment delete = page(SettingsPage.deleteAccount, DeleteAccountFragment.class);
        ((CheckBox) delete.getView().findViewById(R.id.option_check_box)).setChecked(true);
        delete.getView().findViewById(R.id.action_button).performClick();
        idle();
        ConfirmDialog confirm = (ConfirmDialog) delete.getChildFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();

        waitFor(() -> user("dora") == null);
        Intent[] logout = new Intent[1];
        waitFor(() -> {
            Intent next = lastStarted();
            if (next != null && LogoutActivity.class.getName().equals(next.getComponent().getClassName())) logout[0] = next;
            return logout[0] != null;
        });
    }
}
