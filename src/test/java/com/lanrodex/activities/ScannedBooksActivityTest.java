package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScannedBooksActivityTest extends ScreenTest {

    @Test
    public void withNothingScannedTheScanButtonOpensTheScanner() {
        signIn("anna");
        ScannedBooksActivity activity = Robolectric.buildActivity(ScannedBooksActivity.class).setup().visible().get();
        activity.findViewById(R.id.scanButton).performClick();
        assertEquals(AddBookScanActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
