/*
 * Inserts a note by bruno on book 5 into the store and opens MyNotesActivity until it shows the
 * note and its book. It then presses delete and the yes label in the confirmation dialog. The test
 * waits until the store lacks the note and the text has left the screen, then checks that the book
 * title is gone too. click walks the dialog's view tree depth first to find the labelled view.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 24: the signed-in reader's notes are listed with their book; a note deleted there (after the
 * confirmation) is gone from the server and from the list.
 */
public class MyNotesActivityTest extends ScreenTest {

    @Test
    public void noteIsListedAndDeleted() {
        signIn("bruno");
        ObjectNode note = server.store().insert("notes", Store.object().put("user", userId("bruno")).put("book", 5)
                .put("text", "The ocean answers in copies.").put("time", Store.now()));
        MyNotesActivity screen = Robolectric.buildActivity(MyNotesActivity.class).setup().get();
        waitFor(() -> shows(screen, "The ocean answers in copies.") && shows(screen, "Solaris"));

        screen.findViewById(R.id.delete_note).performClick();
        // Pending work is run so the ConfirmDialog opened by the delete click is in the fragment
        // list.
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof ConfirmDialog) click(((ConfirmDialog) f).getDialog().getWindow().getDecorView(), screen.getString(R.string.label_yes));

        int id = note.path("id").asInt();
        // Both the store and the list must lose the note, and the list may update after the store
        // does.
        waitFor(() -> server.store().get("notes", id) == null && !shows(screen, "The ocean answers in copies."));
        // With its only note removed, the book title must be gone from the screen as well.
        assertFalse(shows(screen, "Solaris"));
    }

    /**
     * Presses the first view, found depth first, whose text equals text exactly; returns false
     * when none matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
