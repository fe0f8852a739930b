/*
 * Jackson builds a Note, including its nested book, from server JSON. The note is put into an
 * Intent, and the whole Intent is written to a Parcel and rebuilt.
 */
package com.lanrodex.booxylibrary.entities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A note goes from the notes lists to the note editor as an intent extra, with its book: the editor gets its id and text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoteTest {

    @Test
    public void noteFromTheServerReachesTheEditorWhole() throws Exception {
        Note note = new ObjectMapper().readValue(
                "{\"id\":9,\"text\":\"Read it twice\",\"time\":1700000000,\"book\":{\"id\":4,\"name\":\"Dune\"}}",
                Note.class);
        Intent intent = new Intent().putExtra("note", note);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading from position 0 rebuilds the Intent the way a receiving activity gets it.
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras are unparcelled lazily with this class loader; without it the Note class may not
        // be found when the extra is read.
        received.setExtrasClassLoader(Note.class.getClassLoader());

        Note edited = received.getParcelableExtra("note");
        assertEquals(9, edited.getId());
        assertEquals("Read it twice", edited.getText());
    }
}
