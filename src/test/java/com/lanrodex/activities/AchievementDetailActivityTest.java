/*
 * Launches the achievement detail screen for the signed-in reader's own user id with an unearned
 * achievement read from JSON. It then checks that the full name and the progress count appear and
 * that the share button is visible.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Achievement;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An achievement not yet earned shows how far the reader got, and the reader may share it from their own profile. */
public class AchievementDetailActivityTest extends ScreenTest {

    @Test
    public void unearnedAchievementShowsProgress() throws Exception {
        signIn("anna");
        // is_achieved 0 with actual_num 3 and final_num 10 gives the expected progress text 3/10.
        Achievement achievement = new ObjectMapper().readValue("{\"id\": 7, \"name\": \"reader\", \"full_name\": \"Keen reader\","
                + " \"description\": \"Read ten books.\", \"is_achieved\": 0, \"actual_num\": 3, \"final_num\": 10}", Achievement.class);
        AchievementDetailActivity activity = Robolectric.buildActivity(AchievementDetailActivity.class,
                new Intent(context(), AchievementDetailActivity.class).putExtra("achievement", achievement)
                        .putExtra("USER_ID", userId("anna"))).setup().get();
        waitFor(() -> shows(activity, "Keen reader") && shows(activity, "3/10"));
        // USER_ID is the signed-in reader's own id, which is the case where sharing is offered.
        assertTrue(activity.findViewById(R.id.share_achievement).isShown());
    }
}
