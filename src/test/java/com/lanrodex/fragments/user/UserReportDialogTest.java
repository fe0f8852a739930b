/*
 * Builds UserReportDialog as an activity for forum content with id 1, types the given text and
 * presses the positive button. One test waits for the dialog to finish and checks the stored
 * report's type. The other types only spaces and checks the dialog is still open a second later.
 */
package com.lanrodex.fragments.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Reporting a forum post from its menu: the text goes to /User/ReportContent as a "forum" report
 * and the dialog closes; an empty text is refused by the server and the dialog stays open.
 */
public class UserReportDialogTest extends ScreenTest {

    private static UserReportDialog report(String text) {
        signIn("anna");
        Intent intent = new Intent(context(), UserReportDialog.class)
                .putExtra("CONTENT_ID", 1)
                .putExtra("CONTENT_TYPE", UserReportDialog.ContentType.forumPost);
        UserReportDialog dialog = Robolectric.buildActivity(UserReportDialog.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.getPositiveButton().performClick();
        return dialog;
    }

    @Test
    public void forumPostReportIsStored() {
        UserReportDialog dialog = report("spam");

        waitFor(dialog::isFinishing);
        // Finds the report by item alone, so it relies on this being the only report for item 1 in
        // the store.
        assertEquals("forum", server.store().first("reports", r -> r.path("item").asInt() == 1).path("type").asText());
    }

    @Test
    public void emptyReportIsRefusedAndDialogStays() {
        UserReportDialog dialog = report("  ");

        // A refusal gives nothing to wait for, so the test waits a fixed second for any reply and
        // then checks the dialog did not finish.
        settle(1000);
        assertFalse(dialog.isFinishing());
    }
}
