/*
 * Shows a club's readers in a grid that loads more pages as the user scrolls to the end.
 * markViewCreated and refresh build the content; with readers it sets up a RecyclerView whose
 * adapter reads the shared readers list, otherwise it shows the inherited state view. The scroll
 * listener calls loadNextPage, which sends a page request tagged 300 and sets loading.
 * ReadersResponseHandler appends the page, advances page, sets reachedEnd on a short page and
 * drops the loading footer. Errors replace the content with a retry view whose button resets all
 * paging state and rebuilds from page 0.
 */
package app.club;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.storage.ImageLoader;
import app.files.AppUtils;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ReadingClubReader;
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ClubReadersFragment extends ClubFragment {
    private static final String readersUrl = AppUrls.apiBaseUrl + "/Club/Readers";

    /**
     * Cached by getColumnCount; zero means not yet computed.
     */
    private int columnCount;
    /**
     * Guards against sending a second page request while one is in flight.
     */
    private boolean loading;

    private boolean reachedEnd = false;
    /**
     * Number of the next page to request, starting at 0 and advanced by each successful page.
     */
    private int page = 0;

    /**
     * Appended to by the response handler and read by the adapter; null until the first page
     * arrives, which the adapter treats as empty.
     */
    private ArrayList readers;

    private ReadersAdapter adapter;

    private void setupReadersGrid() {
        RecyclerView recyclerView = (com.lanrodex.booxylibrary.ui.widget.RecyclerView) findViewInContent(R.id.recycler);

        // The loading footer stays at the end of the grid until refreshFooter removes it after the
        // last page.
        View footer = getLayoutInflater().inflate(R.layout.view_readers_loading, null);
        adapter = new ReadersAdapter();
        adapter.setFooterView(footer);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // RecyclerView also fires onScrolled after a layout pass, so with only the footer present
        // (1 visible + first 0 >= 1 total) the first page loads without any user scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (reachedEnd || loading) {
                    return;
                }

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads when the last item, footer included, is on screen; e.g. 6 visible from
                // position 14 of 20 items gives 20 >= 20.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    private void refreshFooter() {
        if (reachedEnd) {
            adapter.removeFooterView();
        }
    }

    private void loadNextPage() {
        // Same guard as the scroll listener, repeated here because every page request goes through
        // this method.
        if (reachedEnd || loading) {
            return;
        }
        Request request = new Request(readersUrl);
        // Tag 300 routes the reply to ReadersResponseHandler in onResponse.
        request.setTimeout(300);
        request.setMethod(1);
        request.putParam("page", String.valueOf(page));
        sendRequest(request);
        // Set after sending so scroll events while the request is pending are ignored; only
        // handleResponse and resetState clear it.
        loading = true;
    }

    private void resetState() {
        // Used by the retry buttons so paging restarts at page 0 with an empty list.
        this.readers = null;
        this.reachedEnd = false;
        this.loading = false;
        this.page = 0;
    }

    private void showReadersContent() {
        // Replaces the content each time; refresh reaches here without resetState, so the new
        // adapter shows the readers already loaded and paging continues from the current page.
        setContentLayout(R.layout.fragment_club_readers);

        // With no readers the grid is never set up and adapter stays null; a null state view, for
        // a member already reading, leaves the content empty.
        if (getClub().getReadersCount() > 0 ) {
            setupReadersGrid();
        }
        else
        {
            ViewGroup container = (ViewGroup) findViewInContent(R.id.content);
            View stateView = createStateView(container);
            if (stateView != null) {
                container.addView(stateView);
            }
        }
    }

    private int getColumnCount() {
        // Computed once per fragment instance and reused after that.
        if (columnCount != 0) {
            return columnCount;
        }

        Resources resources = getResources();
        float itemSize = AppUtils.pxToDp(resources.getDimension(R.dimen.club_reader_grid_size), getContext());
        int screenWidth = AppUtils.pxToDp(AppUtils.getScreenWidth(getContext()), getContext());

        // Integer division of screen width by item size, both in dp; e.g. 360 dp / 100 dp gives 3
        // columns, and a screen narrower than one item is raised to 1 below.
        columnCount = screenWidth / (int) itemSize;

        if (columnCount == 0) {
            columnCount = 1;
        }

        return columnCount;
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        showReadersContent();
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);

        // Timeout 300 tags reader-page responses; other tags go to the handlers in ClubFragment
        // through super.onResponse.
        if (response.getRequestTimeout() == 300) {
            new ReadersResponseHandler(response).process();
        }
    }

    @Override
    public void refresh() {
        showReadersContent();
    }

    private class ReadersResponseHandler extends BaseResponseHandler {
        public ReadersResponseHandler(Response response) {
            super(response);
        }

        private void showRetry() {
            // Both error paths replace the whole content with a retry layout whose button resets
            // paging and rebuilds from page 0.
            setContentLayout(R.layout.view_retry);
            findViewInContent(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    showReadersContent();
                }
            });
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // A connection retry shows a different layout, but its button does the same reset and
            // rebuild as showRetry.
            setContentLayout(R.layout.view_with_consent_field);
            findViewInContent(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    showReadersContent();
                }
            });
        }

        @Override
        protected void onError() {
            super.onError();
            // Errors leave loading true, so no more pages are requested until the retry button's
            // resetState clears it.
            showRetry();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showRetry();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            if (readers == null) {
                readers = new ArrayList();
            }
            readers.addAll(responseObject.getReadingClubReaders());
            // A page with fewer than 10 readers is the last one
            reachedEnd = responseObject.getReadingClubReaders().size() < 10;
            // E.g. a page of 10 keeps paging and moves page from 0 to 1; a page of 7 sets
            // reachedEnd, and refreshFooter then drops the loading footer.
            page++;

            // Null when the club had no readers and setupReadersGrid never ran.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            refreshFooter();

            // Cleared last so the next scroll can request the following page.
            loading = false;
        }
    }

    private class ReadersAdapter extends HeaderFooterAdapter {

        @Override
        public int getDataItemCount() {
            // Before the first page arrives the grid holds only the footer.
            if (readers == null) {
                return 0;
            }
            return readers.size();
        }

        @Override
        public int getDataItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindReader((ReaderViewHolder) holder, position);
        }

        public void bindReader(@NonNull ReaderViewHolder holder, int position) {
            final ReadingClubReader reader = (ReadingClubReader) readers.get(position);

            String userPhotoUrl = AppUtils.userPhotoUrl(reader.getUser());

            // Skips the image load when this holder already shows the same photo URL with a
            // drawable, so rebinding the same reader doesn't reload its avatar.
            if (!(holder.boundUser != null
                    && holder.boundUser.equals(userPhotoUrl)
                    && holder.avatar.getDrawable() != null)) {
                ImageLoader.loadUserImageOption(reader.getUser(), holder.avatar, true);
            }
            holder.boundUser = userPhotoUrl;

            holder.nameView.setText(reader.getUser().getName());

            // The progress row shows only when the reader has reading progress; the read badge
            // below needs isRead with no progress, and its rating bar shows only when a rating
            // exists.
            if (reader.getReadingProgress() != null) {
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(reader.getReadingProgress().getProgressAsPercent());
            } else {
                holder.progressContainer.setVisibility(View.GONE);
            }

            if (reader.isRead() && reader.getReadingProgress() == null) {
                holder.readBadge.setVisibility(View.VISIBLE);

                if (reader.getRating() != null) {
                    holder.ratingBar.setProgress(reader.getRating().getValue());
                    holder.ratingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                }

            } else {
                holder.readBadge.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActivity.startUserProfile(getActivityInstance(), reader.getUser());
                }
            });
        }

        @Override
        @NonNull
        public ReaderViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReaderViewHolder(getLayoutInflater().inflate(R.layout.view_club_reading_reader, parent, false));
        }

        class ReaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds the photo URL the avatar was last loaded for, compared in bindReader.
             */
            String boundUser;
            View itemView;
            ImageView avatar;
            TextView nameView;
            View progressContainer;
            ProgressBar progressBar;
            View readBadge;
            RatingBar ratingBar;

            public ReaderViewHolder(@NonNull View itemView) {
                super(itemView);

                this.itemView = itemView;
                avatar = itemView.findViewById(R.id.avatar);
                nameView = itemView.findViewById(R.id.name);
                progressContainer = itemView.findViewById(R.id.readingProgress);
                progressBar = itemView.findViewById(R.id.bookProgressBar);
                readBadge = itemView.findViewById(R.id.readBadge);
                ratingBar = itemView.findViewById(R.id.ratingBar);
            }
        }
    }
}
