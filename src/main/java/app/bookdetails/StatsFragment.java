/*
 * For the current book, shows how many users hold it in each booklist and which friends are among
 * them; tapping a friend opens their profile. It requests the stats once, shows progress until
 * StatsLoader stores the list, then inflates the stats layout and adds one row per entry. The list
 * and both flags are saved in instance state and restored from it, so a recreated fragment that
 * had already received data skips the request.
 */
package app.bookdetails;

import app.api.AppUrls;

import app.storage.ImageLoader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanrodex.R;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BookStats;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class StatsFragment extends BaseFragment {

    private static final String STATS_URL = AppUrls.apiBaseUrl + "/Book/BookStats/";

    private boolean requested;
    private boolean received;

    private ScrollView scrollView;
    private ArrayList bookStats;
    private ViewGroup statsContainer;

    /**
     * Clears the container first so repeated calls do not duplicate rows. Requires bookStats to be
     * non-null and statsContainer to be set by updateView.
     */
    private void addStatsViews() {
        statsContainer.removeAllViews();
        for (Object item : bookStats) {
            BookStats stats = (BookStats) item;
            View v = createStatsView(stats);
            statsContainer.addView(v);
        }
    }

    /**
     * Each friend row opens that user's profile when tapped.
     */
    private View createUserView(final User user, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.row_user, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);

        ImageLoader.loadUserImage(user, icon);
        text.setText(user.getNick());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserActivity.startUserProfile(getActivityInstance(), user);
            }
        });

        return view;
    }

    /**
     * The count gets a trailing x, so a count of 12 shows "12x". The friends area is hidden for a
     * null or empty list; otherwise one user row is added per friend.
     */
    private View createStatsView(BookStats stats) {
        View statsView = getLayoutInflater().inflate(R.layout.row_book_stats, statsContainer, false);

        TextView countText = (TextView) statsView.findViewById(R.id.count);
        TextView nameText = (TextView) statsView.findViewById(R.id.name);

        String countStr = String.format("%dx", stats.getCount());
        countText.setText(countStr);

        String booklistName = getBooklistLabel(stats);
        nameText.setText(booklistName);

        View usersView = statsView.findViewById(R.id.usersLayout);

        if (stats.getFriends() == null || stats.getFriends().size() <= 0) {
            usersView.setVisibility(View.GONE);
        } else {

            usersView.setVisibility(View.VISIBLE);
            ViewGroup wrapper = (ViewGroup) statsView.findViewById(R.id.userLayout);
            for (User user : stats.getFriends())
                wrapper.addView(createUserView(user, wrapper));
        }

        return statsView;
    }

    private String getBooklistLabel(BookStats stats) {
        String booklistName;
        // Booklist ids 1 to 6 use localized labels; any other id uses the name sent with the
        // stats.
        switch (stats.getBooklistId()) {
            default:
                booklistName = stats.getBooklistName();
                break;
            case 1:
                booklistName = getResources().getString(R.string.rated);
                break;
            case 2:
                booklistName = getResources().getString(R.string.reviewing);
                break;
            case 3:
                booklistName = getResources().getString(R.string.read_now);
                break;
            case 4:
                booklistName = getResources().getString(R.string.in_needs);
                break;
            case 5:
                booklistName = getResources().getString(R.string.soon);
                break;
            case 6:
                booklistName = getResources().getString(R.string.read);
                break;
        }
        return booklistName;
    }

    private void requestStats() {
        // The book id is appended directly after the trailing slash of the stats URL.
        sendRequest(new Request(STATS_URL + getBook().getId()));
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        bookStats = savedInstanceState.getParcelableArrayList("bookStats");
        requested = savedInstanceState.getBoolean("requested");
        received = savedInstanceState.getBoolean("received");
    }

    /**
     * Sends the request on the first call only. Each call with received true rebuilds the layout
     * and all rows.
     */
    private void updateView() {
        if (!requested) {
            requestStats();
            requested = true;
        }

        if (!received) {
            setContentLayout(R.layout.pb_rounded);
        } else {
            setContentLayout(R.layout.stats);
            scrollView = (ScrollView) findView(R.id.scrollView);
            statsContainer = (ViewGroup) findView(R.id.container);
            addStatsViews();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        restoreState(savedInstanceState);
        updateView();
    }

    @Override
    public boolean isScrolledToTop() {
        // Reports the top when the scroll view does not exist yet, as while progress is shown.
        return scrollView == null || scrollView.getScrollY() == 0;
    }

    @Override
    public void onResponse(Response response) {
        new StatsLoader(response).execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("bookStats", bookStats);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    private class StatsLoader extends app.api.BaseFragment.BaseResponseHandler {
        public StatsLoader(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject data) {
            // Setting received before calling updateView switches the screen from progress to the
            // stats rows.
            bookStats = data.getBookStats();
            received = true;
            updateView();
        }
    }
}
