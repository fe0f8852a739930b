/*
 * Shows an author's ratings as a paged list topped by two headers. In the first, the signed-in
 * user sets, changes or deletes their own rating; the second shows the share and count of each
 * rating value. Every server call goes through sendRequest with a numeric code stored as the
 * request timeout, and onResponse picks an inner handler by that code. The first page comes with
 * the stats; later pages are fetched by page number when the list is scrolled to its end, guarded
 * by the shared fields page, loadingMore and allRatingsLoaded. Adding, changing or deleting the
 * own rating resets the list through clearRatings, which starts again from the stats request.
 */
package app.author;

import app.adapters.RatingsAdapter;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanrodex.R;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Rating;
import com.lanrodex.booxylibrary.entities.RatingStats;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.RatingsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.widget.EditableRatingBar;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RatingsFragment extends AuthorTabFragment implements AbsListView.OnScrollListener, EditableRatingBar.OnRatingChangeListener
{
    /**
     * Backing list shared with ratingsAdapter. restoreState may replace it before initViews hands
     * it to the adapter, and appendRatings recreates it if it is null.
     */
    private ArrayList ratings = new ArrayList() ;

    private RatingsAdapter ratingsAdapter ;
    private ListView listView ;
    private View footerView ;
    private View headerView ;
    /**
     * Total reported by the server in each response's info; allRatingsLoaded is set when the list
     * size equals it.
     */
    private int totalRatingsCount ;
    private boolean allRatingsLoaded = false;
    /**
     * Index of the next page to fetch. Page 0 goes through the stats request, and appendRatings
     * increments the index once per received batch.
     */
    private int page = 0 ;
    /**
     * True while a stats or page request is outstanding, so repeated onScroll calls send no
     * duplicate. Cleared by appendRatings, clearRatings and the banner OK buttons.
     */
    private boolean loadingMore ;
    private RatingStats ratingStats ;
    private View statsView ;

    private TextView rating0Label ;
    private TextView rating1Label ;
    private TextView rating2Label ;
    private TextView rating3Label ;
    private TextView rating4Label ;
    private TextView rating5Label ;

    private ProgressBar rating0Bar ;
    private ProgressBar rating1Bar ;
    private ProgressBar rating2Bar ;
    private ProgressBar rating3Bar ;
    private ProgressBar rating4Bar ;
    private ProgressBar rating5Bar ;
    private Rating myRating ;

    /**
     * Changes an existing rating, so it needs myRating to be set, which onRatingChange checks. The
     * code 1002 routes the answer to UpdateRatingHandler. The local value is set right after
     * sending, without waiting for the response.
     */
    private void updateRating(int value)
    {
        String url2 = AppUrls.apiBaseUrl + "/AuthorItems/UpdateRating/" + this.myRating.getId() ;
        Request request = new Request(url2) ;
        request.setTimeout(1002);
        request.setMethod(1);
        request.putParam("rating", String.valueOf(value));
        sendRequest(request);
        this.myRating.setValue(value) ;
    }

    /**
     * Does nothing on first creation. Must run before initViews, because the adapter is built on
     * this.ratings and createHeaderView reads myRatingReceived and myRating to choose the header's
     * state.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null) {
            return;
        }
        this.allRatingsLoaded = savedInstanceState.getBoolean("isAllRatingsLoaded") ;
        this.loadingMore = savedInstanceState.getBoolean("loadingMore") ;
        this.ratings = savedInstanceState.getParcelableArrayList("ratings") ;
        this.totalRatingsCount = savedInstanceState.getInt("totalRatingsCount") ;
        this.page = savedInstanceState.getInt("page") ;
        this.myRatingRequested = savedInstanceState.getBoolean("myRatingRequested") ;
        this.myRatingReceived = savedInstanceState.getBoolean("myRatingReceived") ;
        this.myRating = (Rating) savedInstanceState.getParcelable("myRating") ;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState) ;
    }

    /**
     * The item counts include the two header views and the footer. For example, 2 headers, 10
     * ratings and a footer make 13 items; with 5 visible starting at index 8, 8 + 5 = 13, so the
     * next page is requested. loadMoreRatings drops the call if a load is running or everything is
     * loaded.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            loadMoreRatings();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Empties the list and resets paging to page 0, so the reload goes through the stats request
     * and refreshes the stats as well. Needs ratingsAdapter, so it works only after initViews.
     */
    private void clearRatings()
    {
        this.ratings.clear() ;
        this.ratingsAdapter.notifyDataSetChanged();
        this.allRatingsLoaded = false ;
        this.loadingMore = false ;
        this.page = 0 ;
        loadMoreRatings();
    }

    private void updateStats()
    {
        // Hidden until a stats response arrives.
        if (this.ratingStats == null) {
            this.statsView.setVisibility(View.GONE);
            return;
        }
        this.statsView.setVisibility(View.VISIBLE);

        String label ;

        // Each row reads as a percent and a count, so 40 and 12 give "40% (12x)", and the bar
        // shows the same percent.
        label = String.format("%d%% (%dx)", this.ratingStats.getR0Percent(), this.ratingStats.getR0Num()) ;
        this.rating0Label.setText(label);
        this.rating0Bar.setProgress(this.ratingStats.getR0Percent()) ;

        label = String.format("%d%% (%dx)", this.ratingStats.getR1Percent(), this.ratingStats.getR1Num()) ;
        this.rating1Label.setText(label);
        this.rating1Bar.setProgress(this.ratingStats.getR1Percent()) ;

        label = String.format("%d%% (%dx)", this.ratingStats.getR2Percent(), this.ratingStats.getR2Num()) ;
        this.rating2Label.setText(label);
        this.rating2Bar.setProgress(this.ratingStats.getR2Percent()) ;

        label = String.format("%d%% (%dx)", this.ratingStats.getR3Percent(), this.ratingStats.getR3Num()) ;
        this.rating3Label.setText(label);
        this.rating3Bar.setProgress(this.ratingStats.getR3Percent()) ;

        label = String.format("%d%% (%dx)", this.ratingStats.getR4Percent(), this.ratingStats.getR4Num()) ;
        this.rating4Label.setText(label);
        this.rating4Bar.setProgress(this.ratingStats.getR4Percent()) ;

        label = String.format("%d%% (%dx)", this.ratingStats.getR5Percent(), this.ratingStats.getR5Num()) ;
        this.rating5Label.setText(label);
        this.rating5Bar.setProgress(this.ratingStats.getR5Percent()) ;

    }

    /**
     * Inflated without a parent. Besides the loading text, it holds the loading and error banners
     * that RatingsListHandler shows.
     */
    private View createFooterView()
    {
        View footerView = getLayoutInflater().inflate(R.layout.list_footer_loading_view, null) ;
        TextView text = (TextView) footerView.findViewById(R.id.load_more_button);
        text.setText(R.string.label_loading_ratings);
        return footerView;
    }

    /**
     * Builds the own-rating header and stores loginView, deleteView and ratingBar for later use by
     * onResume and the handlers.
     */
    private View createHeaderView()
    {
        View headerView = getLayoutInflater().inflate(R.layout.ratings_header_view, null) ;
        final View ratingProgress = headerView.findViewById(R.id.rating_editable_progress) ;
        final View ratingHint = headerView.findViewById(R.id.ratings_info_container) ;
        loginView = headerView.findViewById(R.id.rating_user_login_container);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getApp().isSignedIn()) {
                    LoginDialogActivity.launch(getActivityInstance());
                }
            }
        });
        deleteView = headerView.findViewById(R.id.delete_rating) ;
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog ;
                dialog = new ConfirmDialog() ;
                dialog.setMessage(getString(R.string.message_confirm_delete_rating)) ;
                dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The spinner stays until DeleteRatingHandler.onFinished hides it.
                        ratingProgress.setVisibility(View.VISIBLE) ;
                        deleteRating() ;
                    }
                }) ;
                dialog.show(getChildFragmentManager());
            }
        });
        ratingBar = (EditableRatingBar) headerView.findViewById(R.id.ratings_rating_bar);
        ratingBar.setOnRatingChangeListener(this);
        // The final state shows when the own rating has already been fetched, or when nobody is
        // signed in and there is nothing to fetch. Otherwise the spinner stays until
        // HasRatingHandler.onFinished.
        if (this.myRatingReceived || !getApp().isSignedIn()) {
            if (this.myRating != null) {
                // The listener is detached while the saved value is set, so filling the bar does
                // not call onRatingChange and send an update.
                ratingBar.setOnRatingChangeListener(null) ;
                ratingBar.setValue(this.myRating.getValue());
                ratingBar.setOnRatingChangeListener(this) ;
                deleteView.setVisibility(View.VISIBLE) ;
            } else {
                deleteView.setVisibility(View.INVISIBLE) ;
            }
            ratingProgress.setVisibility(View.INVISIBLE) ;
            ratingHint.setVisibility(View.VISIBLE) ;
        } else {
            ratingProgress.setVisibility(View.VISIBLE) ;
            ratingHint.setVisibility(View.INVISIBLE) ;
        }
        return headerView ;
    }
    EditableRatingBar ratingBar ;
    View loginView;
    View deleteView;

    private Request createRatingsRequest()
    {
        return new Request(buildRatingsUrl());
    }

    private View createStatsView()
    {
        // Inflated against listView without attaching, so the list supplies its layout params. The
        // bars and labels are cached for updateStats, which must run after this.
        statsView = getLayoutInflater().inflate(R.layout.ratings_stats_view, this.listView, false) ;
        rating0Bar = (ProgressBar) statsView.findViewById(R.id.rating_0_bar) ;
        rating0Label = (TextView) statsView.findViewById(R.id.rating_0_label);
        rating1Bar = (ProgressBar) statsView.findViewById(R.id.rating_1_bar) ;
        rating1Label = (TextView) statsView.findViewById(R.id.rating_1_label);
        rating2Bar = (ProgressBar) statsView.findViewById(R.id.rating_2_bar) ;
        rating2Label = (TextView) statsView.findViewById(R.id.rating_2_label);
        rating3Bar = (ProgressBar) statsView.findViewById(R.id.rating_3_bar) ;
        rating3Label = (TextView) statsView.findViewById(R.id.rating_3_label);
        rating4Bar = (ProgressBar) statsView.findViewById(R.id.rating_4_bar) ;
        rating4Label = (TextView) statsView.findViewById(R.id.rating_4_label);
        rating5Bar = (ProgressBar) statsView.findViewById(R.id.rating_5_bar) ;
        rating5Label = (TextView) statsView.findViewById(R.id.rating_5_label);
        return statsView ;
    }

    protected void deleteRating()
    {
        // Identifies the rating by the author id, while updateRating uses the rating id; code 1003
        // routes the answer to DeleteRatingHandler.
        String url2 = AppUrls.apiBaseUrl + "/AuthorItems/DelRating/" + this.getAuthor().getId() ;
        Request request = new Request(url2) ;
        request.setTimeout(1003);
        sendRequest(request);
    }

    private String buildRatingsUrl()
    {
        String url = AppUrls.apiBaseUrl + "/AuthorItems/GetRatings/" + String.valueOf(this.getAuthor().getId()) ;
        return url ;
    }

    /**
     * requestHasRating runs before createHeaderView, so for a signed-in user the header starts
     * with the spinner until the answer arrives. All header and footer views are added before
     * setAdapter, and the scroll listener comes last. Nothing here calls loadMoreRatings, so the
     * first page is loaded only through onScroll.
     */
    private void initViews()
    {
        setContentLayout(R.layout.ratings_content);
        this.listView = (ListView) findViewInContent(R.id.list_view);
        // The adapter's callback receives the tapped user and opens their profile.
        this.ratingsAdapter = new RatingsAdapter(getActivityInstance(), ratings, new Function1() {
            @Override
            public Unit invoke(Object o) {
                openUserProfile((User) o);
                return null;
            }
        }) ;
        this.footerView = createFooterView() ;
        this.listView.addFooterView(footerView);
        if (getApp().isSignedIn()) {
            requestHasRating();
        }
        this.headerView = createHeaderView() ;
        listView.addHeaderView(headerView);
        listView.addHeaderView(createStatsView()) ;
        updateStats() ;
        listView.setAdapter(this.ratingsAdapter);
        listView.setOnScrollListener(this);
    }

    private boolean isAllRatingsLoaded()
    {
        return this.allRatingsLoaded ;
    }

    private Unit openUserProfile(User user)
    {
        UserActivity.startUserProfile(requireActivity(), user);
        return null;
    }

    /**
     * Returns without a request when everything is loaded or a load is running. Otherwise it sets
     * loadingMore, which stays set until a response handler clears it.
     */
    private void loadMoreRatings()
    {
        if (isAllRatingsLoaded()) {
            return ;
        }
        if (this.loadingMore) {
            return ;
        }
        this.loadingMore = true ;
        // The first page comes together with the stats
        if (this.page == 0) {
            requestRatingsStats();
        } else {
            // Later pages ask the ratings endpoint with the page number. This request gets no code
            // set, and onResponse sends a timeout of 0 to RatingsListHandler.
            Request request = createRatingsRequest();
            request.setMethod(1);
            request.putParam("page", String.valueOf(this.page));
            sendRequest(request);
        }
    }
    /**
     * Destroyed in onDestroy when set.
     */
    private NativeAd nativeAd = null ;

    @Override
    protected void onViewReady(Bundle savedInstanceState)
    {
        super.onViewReady(savedInstanceState);
        restoreState(savedInstanceState);
        initViews() ;
    }

    /**
     * Used when no own rating is known yet; code 1001 routes the answer to AddRatingHandler.
     */
    private void addRating(int value)
    {
        String url = AppUrls.apiBaseUrl + "/AuthorItems/AddRating/" + this.getAuthor().getId();
        Request request = new Request(url) ;
        request.setTimeout(1001);
        request.setMethod(1) ;
        request.putParam("rating", String.valueOf(value));
        sendRequest(request);
    }

    @Override
    public boolean isScrolledToTop()
    {
        return HeaderScrollView.isViewScrolledToTop(this.listView);
    }

    /**
     * Stops duplicate HasRating requests; AddRatingHandler clears it so the new rating can be
     * fetched.
     */
    private boolean myRatingRequested ;
    /**
     * Set in HasRatingHandler.onFinished whatever the outcome, so a rebuilt header shows its final
     * state.
     */
    private boolean myRatingReceived ;

    /**
     * Fetches the signed-in user's own rating for this author, at most once until the flag is
     * cleared.
     */
    private void requestHasRating()
    {
        if (this.myRatingRequested) {
            return ;
        }
        String url2 = AppUrls.apiBaseUrl + "/AuthorItems/HasRating/" + this.getAuthor().getId();
        Request request = new Request(url2) ;
        request.setTimeout(1000);
        sendRequest(request);
        this.myRatingRequested = true ;
    }

    /**
     * Requests the stats, which also carry the first page of ratings; see RatingsStatsHandler.
     */
    private void requestRatingsStats()
    {
        String url2 = AppUrls.apiBaseUrl + "/AuthorItems/GetRatingsStats/" + this.getAuthor().getId();
        Request request = new Request(url2) ;
        request.setTimeout(1004);
        sendRequest(request);
    }

    // Dispatches by the code the request was sent with
    @Override
    public void onResponse(Response response)
    {
        // Codes 1000 to 1004 each map to one handler, and 0 maps to the page list; any other code
        // is ignored.
        int timeout = response.getRequest().getTimeout() ;
        if (timeout == 1000)
        {
            new HasRatingHandler(response).process();
        }
        if (timeout == 1001)
        {
            new AddRatingHandler(response).process();
        }
        if (timeout == 1002)
        {
            new UpdateRatingHandler(response).process();
        }
        if (timeout == 1003)
        {
            new DeleteRatingHandler(response).process();
        }
        if (timeout == 1004)
        {
            new RatingsStatsHandler(response).process();
        }
        if (timeout == 0)
        {
            new RatingsListHandler(response).process();
        }
    }

    /**
     * Only acts once everything is loaded. The footer count check keeps it from removing the
     * footer twice when both onResume and appendRatings call it.
     */
    public void removeFooter()
    {
        if (isAllRatingsLoaded()) {
            if (this.listView.getFooterViewsCount() > 0) {
                this.listView.removeFooterView(footerView);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        NativeAd ad = this.nativeAd ;
        if (ad != null) {
            ad.destroy();
        }
        super.onDestroy();
    }

    /**
     * A change from a signed-out user opens the login dialog and sends nothing. Otherwise myRating
     * decides between add and update, and the spinner shown here is hidden by that handler's
     * onFinished.
     */
    @Override
    public void onRatingChange(int value)
    {
        if (!getApp().isSignedIn()) {
            LoginDialogActivity.launch(getActivityInstance());
            return ;
        }
        if (this.myRating == null) {
            addRating(value);
        } else {
            updateRating(value);
        }
        this.headerView.findViewById(R.id.rating_editable_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Rechecks sign-in on each resume, since the user may have logged in through the login dialog.
     * A signed-in user with no known or requested rating triggers the fetch. A signed-out user
     * gets a cleared bar and the login prompt, and the bar is enabled only when signed in.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        removeFooter();
        if (getApp().isSignedIn()) {
            if (this.myRating == null && !this.myRatingRequested) {
                requestHasRating();
                this.headerView.findViewById(R.id.rating_editable_progress).setVisibility(View.VISIBLE);
            }
            loginView.setVisibility(View.GONE);
        } else {
            ratingBar.clearValue() ;
            loginView.setVisibility(View.VISIBLE);
        }
        ratingBar.setEnabled(getApp().isSignedIn());
    }

    /**
     * Handles page responses and is the base of RatingsStatsHandler. On onRetry, onSuccess2 or
     * onPartialSuccess it shows a banner in the footer. The banner's OK button clears loadingMore
     * without changing page, so the next scroll to the end asks for the same page again.
     */
    class RatingsListHandler extends BaseResponseHandler
    {
        public RatingsListHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onRetry()
        {
            super.onRetry();
            View banner = footerView.findViewById(R.id.loading_list_banner);
            banner.setVisibility(View.VISIBLE);
            banner.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.loading_list_banner).setVisibility(View.GONE) ;
                    loadingMore = false ;
                }
            });
        }

        private void showErrorBanner()
        {
            View banner = footerView.findViewById(R.id.error_list_banner);
            banner.setVisibility(View.VISIBLE);
            banner.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.error_list_banner).setVisibility(View.GONE) ;
                    loadingMore = false ;
                }
            });
        }

        @Override
        protected void onSuccess2()
        {
            super.onSuccess2();
            showErrorBanner();
        }

        @Override
        protected void onPartialSuccess()
        {
            super.onPartialSuccess();
            showErrorBanner();
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            setTotalFromInfo((RatingsInfo) o.getInfo());
            appendRatings(o.getRatings());
        }

        void setTotalFromInfo(RatingsInfo info)
        {
            totalRatingsCount = info.getData().getTotalRatingsCount();
        }

        /**
         * Sets allRatingsLoaded by exact equality with the total. For example, a total of 25 in
         * batches of 10, 10 and 5 gives sizes 10, 20 and 25, so only the third batch ends paging,
         * and page goes 1, 2, 3.
         */
        void appendRatings(ArrayList newRatings)
        {
            if (ratings == null) {
                ratings = new ArrayList<>();
            }
            ratings.addAll(newRatings) ;
            allRatingsLoaded = ratings.size() == totalRatingsCount ;
            page++ ;
            if (ratingsAdapter != null) {
                ratingsAdapter.notifyDataSetChanged();
            }
            removeFooter();
            loadingMore = false ;
        }
    }

    /**
     * Reuses the list handler's banners and paging. It stores the stats and redraws them first,
     * then appends the ratings embedded in the stats as page 0.
     */
    class RatingsStatsHandler extends RatingsListHandler
    {
        public RatingsStatsHandler(Response response)
        {
            super(response) ;
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            setTotalFromInfo((RatingsInfo) o.getInfo());
            RatingStats stats ;
            stats = o.getRatingStats();
            ratingStats = stats ;
            updateStats() ;
            ArrayList ratings = stats.getRatings() ;
            appendRatings(ratings);
        }
    }

    class AddRatingHandler extends BaseResponseHandler
    {
        public AddRatingHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onRetry()
        {
            super.onRetry();
            Toast.makeWarningText(getContext(), R.string.error_rating_request).show();
        }

        @Override
        protected void onFinished()
        {
            super.onFinished();
            // A successful add clears myRatingReceived and leaves the progress to HasRating.
            if (myRatingReceived && headerView != null)
                headerView.findViewById(R.id.rating_editable_progress).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPartialSuccess()
        {
            super.onPartialSuccess();
            Toast.makeWarningText(getContext(), R.string.error_in_doc).show();
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            Toast.makeInfoText(getContext(), R.string.message_rating_saved).show();
            // Both flags are cleared before requestHasRating; otherwise its guard would return
            // early and myRating would stay null, making the next change another add.
            myRatingRequested = false ;
            myRatingReceived = false ;
            deleteView.setVisibility(View.VISIBLE);
            requestHasRating();
            clearRatings();
        }

    }

    /**
     * On success the list and stats are reloaded from page 0, and the spinner is hidden in
     * onFinished whatever the outcome.
     */
    class UpdateRatingHandler extends BaseResponseHandler
    {
        public UpdateRatingHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onRetry()
        {
            super.onRetry();
            Toast.makeWarningText(getContext(), R.string.error_rating_request).show();
        }

        @Override
        protected void onFinished()
        {
            super.onFinished();
            if (headerView != null)
                headerView.findViewById(R.id.rating_editable_progress).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPartialSuccess()
        {
            super.onPartialSuccess();
            Toast.makeWarningText(getContext(), R.string.error_in_doc).show();
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            Toast.makeInfoText(getContext(), R.string.message_rating_saved).show();
            clearRatings();
        }
    }


    class DeleteRatingHandler extends BaseResponseHandler
    {

        public DeleteRatingHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onRetry()
        {
            super.onRetry();
            Toast.makeWarningText(getContext(), R.string.error_rating_request).show();
        }

        @Override
        protected void onFinished()
        {
            super.onFinished();
            if (headerView != null)
                headerView.findViewById(R.id.rating_editable_progress).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPartialSuccess()
        {
            super.onPartialSuccess();
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            // Clearing myRating makes the next change an add again, and the delete button is
            // hidden.
            clearRatings();
            ratingBar.clearValue();
            myRating = null ;
            deleteView.setVisibility(View.INVISIBLE);
        }
    }

    class HasRatingHandler extends BaseResponseHandler
    {

        public HasRatingHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onRetry()
        {
            super.onRetry();
            // If the own rating cannot be loaded, the header is dropped entirely. headerView
            // becomes null, which the handlers' onFinished check.
            listView.removeHeaderView(headerView);
            headerView = null ;
        }

        @Override
        protected void onFinished()
        {
            super.onFinished();
            // Set even when the request failed, so a header rebuilt by createHeaderView shows its
            // final state instead of the spinner.
            myRatingReceived = true ;
            if (headerView == null) {
                return ;
            }
            View ratingProgress = headerView.findViewById(R.id.rating_editable_progress) ;
            View ratingHint = headerView.findViewById(R.id.ratings_info_container) ;
            ratingProgress.setVisibility(View.INVISIBLE) ;
            ratingHint.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPartialSuccess()
        {
            super.onPartialSuccess();
        }

        @Override
        protected void handleResponse(ResponseObject o)
        {
            // Stores the own rating so later changes go through updateRating, and sets the bar
            // with the listener detached so no update is sent.
            myRating = o.getRating() ;
            EditableRatingBar bar = (EditableRatingBar) headerView.findViewById(R.id.ratings_rating_bar) ;
            bar.setOnRatingChangeListener(null) ;
            bar.setValue(myRating.getValue());
            bar.setOnRatingChangeListener(RatingsFragment.this) ;
            deleteView.setVisibility(View.VISIBLE);
        }
    }
}
