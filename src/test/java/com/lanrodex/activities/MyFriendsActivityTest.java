/*
 * Signs bruno in, opens MyFriendsActivity and passes once the screen shows both the friend anna
 * and the book Solaris; the wait is the only check.
 */
package com.lanrodex.activities;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 23: the signed-in reader's friends are listed with the books they are reading now.
 */
public class MyFriendsActivityTest extends ScreenTest {

    @Test
    public void friendsAreListedWithTheirReading() {
        signIn("bruno");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        waitFor(() -> shows(screen, "anna") && shows(screen, "Solaris"));
    }
}
