/*
 * Shows a YouTube video in a compact dialog window with a Close button. Callers use launch or
 * launchWithTitle, which reduce a watch URL to a video id and pass it, with an optional title, as
 * extras. onCreate reads them back, or reads the saved state after recreation, inflates the player
 * layout and starts initialising the player fragment. The fragment then reports back through the
 * OnInitializedListener callbacks. The id and title are kept in saved state, so a recreated dialog
 * cues the same video.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubePlayerDialogActivity extends DialogActivity implements YouTubePlayer.OnInitializedListener {

    private String videoId;
    private String bookTitle;

    private YouTubePlayerSupportFragment playerFragment;

    public static String extractVideoId(String watchedUrl) {
        int start = 0;

        if (watchedUrl.indexOf("v=") >= 0) {
            start = watchedUrl.indexOf("v=") + 2;
        }

        int end = watchedUrl.indexOf('&', start);
        if (end < 0) {
            end = watchedUrl.length();
        }

        return watchedUrl.substring(start, end);
    }


    public static void launch(Activity activity, String videoId) {
        launchWithTitle(activity, videoId, null);
    }

     public static void launchWithTitle(Activity activity, String videoId, String title) {
        Intent intent = new Intent(activity, YouTubePlayerDialogActivity.class);
        intent.putExtra("videoId", extractVideoId(videoId));
        intent.putExtra("book_title", title);
        activity.startActivity(intent);
    }

    @Override
    public void onResponseDone(Response response) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while DialogActivity.onCreate
        // runs.
        compactLayout = true;
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // A zero dim amount leaves the screen behind the dialog undimmed.
        winParams.dimAmount = 0.0f;
        getWindow().setAttributes(winParams);

        setDialogSize(true);

        // Must come before initPlayer, which builds the player only when videoId is set.
        restoreState(savedInstanceState);
        initPlayer();

        showButtonBar();
        getNegativeButton().setText(R.string.close);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void onMissingVideo() {
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoId = savedInstanceState.getString("videoId");
            bookTitle = savedInstanceState.getString("book_title");
        } else if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("videoId")) {
            videoId = extractVideoId(getIntent().getExtras().getString("videoId"));
            bookTitle = getIntent().getExtras().getString("book_title");
        }
    }

    private void initPlayer() {
        if (videoId == null) {
            onMissingVideo();
            return;
        }

        setContentView(R.layout.view_dialog_player);

        // The fragment is looked up by tag in the layout just inflated; retaining it keeps the
        // same fragment instance across configuration changes.
        playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentByTag("youtube_player");
        playerFragment.setRetainInstance(true);
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Only an outdated YouTube service gets a dialog asking for an update; other failure
        // results are ignored.
        if (result == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            errorDialog.setTitle(getText(R.string.update_required).toString());
            errorDialog.setMessage(getText(R.string.update_for_youtube).toString());
            errorDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // When the player restored its own state, cueing again is skipped; cueVideo loads the
        // video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoId", videoId);
        outState.putString("book_title", bookTitle);
    }
}
