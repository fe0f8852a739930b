/*
 * Signs in and starts a second user's profile on the comments tab through
 * UserActivity.startUserProfileTab. It then builds UserActivity from the started intent, selects
 * the CommentsFragment tab and waits for one of that user's fixture comments to show.
 */
package com.lanrodex.fragments.user;

import android.app.Activity;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.Action;

/** Job: a user's comments tab lists the comments the server holds of that user (/User/GetComments). */
public class CommentsFragmentTest extends ScreenTest {

    @Test
    public void commentsOfTheUserAreListed() {
        signIn("anna");
        // Only the id and nick are filled in; that is all of the user the start call is given.
        User bruno = new User();
        bruno.setId(userId("bruno"));
        bruno.setNick("bruno");
        // A bare Activity is enough to call the start helper from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.startUserProfileTab(from, bruno, Action.comments);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, lastStarted()).setup().get();
        tab(activity, CommentsFragment.class);
        waitFor(() -> shows(activity, "Short, sharp and still fresh."));
    }
}
