/*
 * Shows the user's past reading clubs as a list and swaps to a detail pane for the tapped club.
 * The list reads the clubs field, which a history request tagged with timeout 500 fills. The
 * response handler stores the clubs, sets loaded and notifies the adapter. The detail pane hosts
 * one child HistoryItemFragment reused by tag, and showClubDetail hands it the chosen club before
 * hiding the list. The requested and loaded flags keep repeated content setup from sending a
 * second request.
 */
package app.club;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class ClubHistoryFragment extends ClubFragment {

    private static final String HISTORY_URL = AppUrls.apiBaseUrl + "/Club/History";
    /**
     * Raw list set from the history response; null until it arrives, which the adapter counts as
     * empty.
     */
    private ArrayList clubs;
    private ListView listView;
    HistoryAdapter adapter;
    private ReadingClub selectedClub;
    private View detailView;
    private HistoryItemFragment historyItemFragment;
    /**
     * Set once the request is sent so a repeated initContent sends no second one; the retry
     * buttons clear it.
     */
    private boolean requested = false;
    /**
     * Set only by a successful response; while false, initContent shows the progress indicator.
     */
    private boolean loaded = false;
    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        initContent();
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        if(response.getRequestTimeout() == 500){
            new HistoryRequestTask(response).execute();
        }
    }

    @Override
    public boolean hasExtraTab() {
        // While the detail pane is visible, this switches back to the list and returns true
        // instead of deferring to the base class.
        if (detailView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            return true;
        }
        return super.hasExtraTab();
    }

    private void initDetailView() {
        detailView = findViewInContent(R.id.layDetailHistory);
        showDetailFragment();
        findViewInContent(R.id.btnBackDetailFromHistory).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.GONE);
                    }
                });

    }

    private void showDetailFragment() {
        String tag = "detail_" + HistoryItemFragment.class.getName();
        // Reuses a child fragment already registered under the tag, such as one restored by the
        // fragment manager, so replace does not add a duplicate.
        historyItemFragment = (HistoryItemFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (historyItemFragment == null) {
            historyItemFragment = new HistoryItemFragment();
        }
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.layHistoryDetail, historyItemFragment, tag);
        trans.commit();
    }

    private void initListView() {
        listView = (ListView) findViewInContent(R.id.lvHistory);
        View empty = findViewInContent(R.id.laySearchHistoryNoItem);
        listView.setEmptyView(empty);

        adapter = new HistoryAdapter(getActivityInstance());
        listView.setAdapter(adapter);
        // Until the response arrives the list has no rows, so the empty view is shown.
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showClubDetail(adapter.getItem(position));
            }
        });

        initDetailView();
    }

    private void requestHistory() {
        Request request = new Request(HISTORY_URL);
        request.setTimeout(500);
        sendRequest(request);
        requested = true;
    }

    private void showClubDetail(ReadingClub readingClub) {
        // Marks the club inactive before handing it over, then refreshes the detail fragment and
        // swaps the list for the detail pane.
        readingClub.setActive(false);
        selectedClub = readingClub;
        historyItemFragment.setDisplayedClub(readingClub);
        historyItemFragment.refresh();
        detailView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private class HistoryAdapter extends BaseImageAdapter
    {
        public HistoryAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // Only a fresh row is inflated and given a holder; recycled rows reuse the holder kept
            // in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_club_history, parent, false);
                holder = new ViewHolder((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bind(getItem(position));
            return convertView;
        }

        @Override
        public int getCount()
        {
            // A null list, before any response, counts as zero rows.
            return clubs == null ? 0 : clubs.size();
        }

        @Override
        public ReadingClub getItem(int i)
        {
            // The cast is needed because clubs is a raw list.
            return (ReadingClub)clubs.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        private class ViewHolder {
            ViewGroup container;
            ImageView imageView;
            TextView titleText;
            TextView dateText;
            TextView countText;

            public ViewHolder(ViewGroup container) {
                this.container = container;
                this.imageView = (ImageView) container.findViewById(R.id.imgBookCover);
                this.titleText = (TextView) container.findViewById(R.id.txtBookTitle);
                this.dateText = (TextView) container.findViewById(R.id.txtClubHistoryDate);
                this.countText = (TextView) container.findViewById(R.id.txtClubHistoryReadersCount);
            }

            void bind(ReadingClub readingClub) {

                loadImage(readingClub.getBook(), imageView);

                titleText.setText(readingClub.getBook().getName());

                // Fills {from} and {to} with the club's time strings and puts the readers count
                // into {count}.
                String text = getString(R.string.club_from_to_date);
                text = text.replace("{from}", readingClub.getFromTime());
                text = text.replace("{to}", readingClub.getToTime());
                dateText.setText(text);

                countText.setText(TextUtils.replace(getText(R.string.club_members_count),
                        new String[]{"{count}"},
                        new CharSequence[]{String.valueOf(readingClub.getReadersCount())}));
            }
        }
    }

    private void initContent() {
        // Replaces any error layout with the list layout, so a retry rebuilds the list view and
        // its adapter.
        setContentLayout(R.layout.fragmet_club_history);
        initListView();
        if(!loaded) {
            showProgress();
            if (!requested) requestHistory();
        }
    }

    @Override
    public void refresh() {

    }

    private class HistoryRequestTask extends BaseFragment.BaseResponseHandler {

        public HistoryRequestTask(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            setContentLayout(R.layout.layout_unable_to_load_data);
            findViewInContent(R.id.btnLoadDataAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requested = false;
                    initContent();
                }
            });
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            setContentLayout(R.layout.layout_no_connection);
            findViewInContent(R.id.btnLoadDataAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requested = false;
                    initContent();
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            clubs = responseObject.getReadingClubs();
            loaded = true;
            // The adapter reads clubs directly, so notifying it is enough to redraw the list.
            adapter.notifyDataSetChanged();
        }
    }
}
