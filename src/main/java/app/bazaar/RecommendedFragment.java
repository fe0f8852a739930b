/*
 * Shows recommended bazaar insertions. On view creation it restores saved state, and updateView
 * then sends the recommended request once and shows an alternate layout until data arrives.
 * onResponse hands the matching reply to RecommendedRequest, which refills insertions, sets
 * received and calls updateView again; this time it inflates the list layout and adds one row plus
 * a separator per insertion. The list and the requested and received flags are the shared state.
 * They are saved and restored only while the fragment is visible to the user, and error paths
 * reset the flags so a retry click starts over.
 */
package app.bazaar;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Iterator;

public class RecommendedFragment extends HostFragment {

    private static final String recommendedUrl = AppUrls.apiBaseUrl + "/Bazaar/GetRecommendedInsertions";

    /**
     * Holds BazaarInsertion items; it is replaced wholesale on restore and cleared and refilled on
     * each successful response.
     */
    private ArrayList insertions;
    /**
     * Set when the request is sent, so later updateView calls do not send it again; cleared by
     * resetState.
     */
    private boolean requested;
    /**
     * Set once a successful response has filled insertions; it decides whether updateView shows
     * the list or the alternate layout.
     */
    private boolean received;

    public RecommendedFragment() {
        insertions = new ArrayList();
    }

    /**
     * Inflates one row and binds the title, authors, cover, date and price; a negotiable insertion
     * shows a fixed string resource instead of its price. The demand container is always shown (0
     * is View.VISIBLE, 8 is View.GONE), and the insertion type picks which of the demand label and
     * the offer container is visible. Clicking the row opens the detail activity for this
     * insertion.
     */
    private View createInsertionView(final BazaarInsertion insertion, ViewGroup viewGroup) {
        RecommendedFragment.ViewHolder holder = new RecommendedFragment.ViewHolder();
        View view = this.getLayoutInflater().inflate(2131558524, viewGroup, false);
        holder.titleView = view.findViewById(2131364402);
        holder.authorView = view.findViewById(2131362020);
        holder.coverView = view.findViewById(2131362938);
        holder.dateView = view.findViewById(2131362457);
        holder.priceView = view.findViewById(2131363938);
        holder.demandContainer = view.findViewById(2131364454);
        holder.offerContainer = view.findViewById(2131364455);
        holder.demandLabel = view.findViewById(2131364453);
        holder.titleView.setText(insertion.getBook().getName());
        holder.authorView.setText(insertion.getBook().getAuthorsAsString());
        ImageLoader.loadInsertionImage(insertion, holder.coverView);
        String dateStr = DateFormatter.format(insertion.getTime(), DateFormatter.DEFAULT_FORMAT);
        holder.dateView.setText(dateStr);
        if (insertion.isNegotiable()) {
            holder.priceView.setText(2131952090);
        } else {
            holder.priceView.setText(insertion.getPriceReadableWithCurrancy(this.getContext()));
        }

        holder.demandContainer.setVisibility(0);
        if (insertion.getType() == BazaarInsertion.Type.demand) {
            holder.demandLabel.setVisibility(0);
            holder.offerContainer.setVisibility(8);
        } else {
            holder.demandLabel.setVisibility(8);
            holder.offerContainer.setVisibility(0);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                BazaarInsertionDetailActivity.launch(RecommendedFragment.this, insertion);
            }
        });
        return view;
    }

    private View createSeparatorView(ViewGroup viewGroup) {
        return this.getLayoutInflater().inflate(2131559016, viewGroup, false);
    }

    private View createEmptyView(ViewGroup viewGroup) {
        return this.getLayoutInflater().inflate(2131559359, viewGroup, false);
    }

    /**
     * Rebuilds the container from scratch. An empty list yields a single empty view; otherwise
     * each insertion adds a row and then a separator, so three insertions give six children and
     * the last child is a separator.
     */
    private void populateList() {
        ViewGroup list = (ViewGroup) this.findViewInContent(2131362861);
        list.removeAllViews();
        if (this.insertions.size() == 0) {
            list.addView(this.createEmptyView(list));
        } else {
            Iterator iterator = this.insertions.iterator();

            while (iterator.hasNext()) {
                BazaarInsertion ins = (BazaarInsertion) iterator.next();
                list.addView(this.createInsertionView(ins, list));
                list.addView(this.createSeparatorView(list));
            }
        }

    }

    private void onContentShown() {
    }

    private void requestRecommended() {
        // Set before sending so that any later updateView skips the request.
        this.requested = true;
        Request request = new Request(recommendedUrl);
        // 4550 tags this request so that onResponse can recognize its response.
        request.setTimeout(4550);
        this.sendRequest(request);
    }

    private void resetState() {
        this.requested = false;
        this.received = false;
    }

    /**
     * Reads these keys only when a bundle exists and the fragment is user-visible, the same
     * condition under which onSaveInstanceState writes them; otherwise the empty list and false
     * flags from construction remain.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (this.getUserVisibleHint()) {
                this.insertions = bundle.getParcelableArrayList("insertionsRecommended");
                this.requested = bundle.getBoolean("insertionsRecommendedRequested");
                this.received = bundle.getBoolean("insertionsRecommendedReceived");
            }

        }
    }

    /**
     * Swaps the content layout and clears both flags; clicking the view found in it calls
     * updateView, which, with requested now false, sends the request again.
     */
    private void showEmptyState() {
        this.setContentLayout(2131559358);
        this.resetState();
        this.findViewInContent(2131364078).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        RecommendedFragment.this.updateView();
                    }
                });
    }

    /**
     * Follows the same reset-and-retry pattern as showEmptyState but with its own layout, and is
     * reached from the network-error hook.
     */
    private void showNoNetworkState() {
        this.setContentLayout(2131559368);
        this.resetState();
        this.findViewInContent(2131364078).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        RecommendedFragment.this.updateView();
                    }
                });
    }

    /**
     * Central state step, called on view creation, after a response and on retry clicks: it sends
     * the request if it has not been sent, then shows and fills the list when received is true,
     * and the alternate layout otherwise.
     */
    private void updateView() {
        if (!this.requested) {
            this.requestRecommended();
        }

        if (this.received) {
            this.setContentLayout(2131558529);
            this.onContentShown();
            this.populateList();
        } else {
            this.setContentLayout(2131559026);
        }

    }

    @Override
    protected void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
        // Restoring must come before updateView: a restored requested flag stops a duplicate
        // request, and a restored received flag shows the saved list at once.
        this.restoreState(bundle);
        this.updateView();
    }

    @Override
    public void onResponse(Response response) {
        // 4550 marks the recommended insertions request.
        if (response.getRequest().getTimeout() == 4550) {
            (new RecommendedRequest(response)).process();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves only while visible to the user, matching restoreState, so a hidden page keeps
        // nothing and starts over.
        if (this.getUserVisibleHint()) {
            bundle.putParcelableArrayList("insertionsRecommended", this.insertions);
            bundle.putBoolean("insertionsRecommendedRequested", this.requested);
            bundle.putBoolean("insertionsRecommendedReceived", this.received);
        }

    }

    /**
     * Hooks into the base handler's outcomes: success refills the list, and the retry and
     * network-error hooks run the base behaviour before swapping in the matching state layout.
     */
    private class RecommendedRequest extends BaseFragment.BaseResponseHandler {
        public RecommendedRequest(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            RecommendedFragment.this.received = true;
            // Clearing first makes a repeated response replace the list instead of appending to
            // it.
            RecommendedFragment.this.insertions.clear();
            RecommendedFragment.this.insertions.addAll(responseObject.getBazaarInsertions());
            RecommendedFragment.this.updateView();
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            RecommendedFragment.this.showEmptyState();
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();
            RecommendedFragment.this.showNoNetworkState();
        }
    }

    /**
     * Holds a row's views only while createInsertionView binds them; it is not attached to the
     * row.
     */
    static class ViewHolder {
        TextView titleView;
        TextView authorView;
        ImageView coverView;
        TextView dateView;
        TextView priceView;
        View demandContainer;
        View offerContainer;
        View demandLabel;
    }
}
