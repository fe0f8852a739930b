/*
 * Runs a name search for users, taking the query from the "search" argument and passing the
 * matching users to the listener. The requested and received flags are saved across recreation, so
 * a restored fragment neither sends a second request nor shows the loading layout again once
 * results have arrived. Both retry layouts clear requested and call requestSearch again.
 */
package app.friends;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.entities.ResponseObject;

public class SearchFragment extends FriendsPageFragment {

    private static final String searchUrl = AppUrls.apiBaseUrl + "/Search/FindByName/";

    String query;
    boolean requested;
    boolean received;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        restoreState(savedInstanceState);
        requestSearch();
    }

    /**
     * Sends only when no request is outstanding and shows the loading layout only until results
     * arrive. A restored fragment with requested true and received false resends nothing and just
     * shows loading.
     */
    private void requestSearch() {
        if(!requested) {
            Request request = new Request(searchUrl);
            request.setMethod(1);
            request.putParam("is_users", "1");
            request.putParam("name", query);
            sendRequest(request);

            requested = true;
        }

        if(!received) {
            setContentLayout(R.layout.view_loading);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            // On first creation the query comes from the fragment arguments; afterwards the saved
            // copy is used, so the arguments are read only once.
            query = getArguments().getString("search");
        } else {
            query = savedInstanceState.getString("search");
            requested = savedInstanceState.getBoolean("requested");
            received = savedInstanceState.getBoolean("received");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search", query);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    @Override
    public void onResponse(Response response) {
        ResultHandler handler = new ResultHandler(response);
        handler.process();
    }

    private class ResultHandler extends BaseResponseHandler {

        public ResultHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // Retry and failure use different layouts, but each must contain a try_again_button,
            // and both reset requested so requestSearch actually sends.
            setContentLayout(R.layout.view_progress_button);
            findViewInContent(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requested = false;
                    requestSearch();
                }
            });
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            showRetryButton();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showRetryButton();
        }

        private void showRetryButton() {
            setContentLayout(R.layout.view_progress_delayed);
            findViewInContent(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requested = false;
                    requestSearch();
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject info) {
            // received is set before the attachment check, so a detached fragment still records
            // that results arrived and, after recreation, does not show the loading layout again.
            received = true;
            if(getActivity() == null) return;
            notifyListener(info.getSearchResults().getUsers());
        }
    }
}
