/*
 * Shows a thumbnail for the book's trailer and opens the trailer in a player dialog, titled with
 * the book name, when the thumbnail or the play button is tapped. It sends no requests, so
 * onResponse does nothing and isScrolledToTop always reports the top.
 */
package app.bookdetails;

import app.storage.ImageLoader;

import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.activities.YouTubePlayerDialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

/**
 * Book trailer screen.
 */
public class TrailerFragment extends BaseFragment {

    /**
     * Builds the thumbnail image URL from the video id extracted from the book's trailer link.
     */
    private String getThumbnailUrl() {
        String videoId = YouTubePlayerDialogActivity.extractVideoId(getBook().getTrailer());
        return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentLayout(R.layout.trailer);

        final ImageView thumbnailView = (ImageView) findView(R.id.thumbnail);

        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTrailer();
            }
        });

        findView(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTrailer();
            }
        });

        ImageLoader.loadImage(getThumbnailUrl(), thumbnailView);
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public boolean isScrolledToTop() {
        return true;
    }

    protected void openTrailer() {
        YouTubePlayerDialogActivity.launchWithTitle(getActivityInstance(), getBook().getTrailer(),
                getBook().getName());
    }
}
