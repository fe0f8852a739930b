/*
 * Shows the user's own insertions in two sets, current and closed, with radio buttons switching
 * which set one list shows. Both sets are requested together, and each has a requested flag and a
 * received flag. Each successful reply calls loadContent again, which shows a progress layout
 * until both sets are received and then builds the list layout. Either error layout resets all
 * flags so that its retry button resends both requests. Returning from the detail activity does
 * the same reset and reload.
 */
package app.bazaar;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.InsertionAdapter;
import logging.Logger;

public class MyInsertionsFragment extends HostFragment implements InsertionAdapter.InsertionSource {

    private final static String MY_INSERTIONS_URL2 = AppUrls.apiBaseUrl + "/Bazaar/MyInsertions";
    private final static String CLOSED_INSERTIONS_URL = AppUrls.apiBaseUrl + "/Bazaar/MyInsertions/closed";

    /**
     * The handlers clear and refill these lists rather than replacing them, so the adapter keeps
     * reading the same objects.
     */
    private ArrayList currentInsertions = new ArrayList();
    private ArrayList outdatedInsertions = new ArrayList();

    private RadioButton currentRadio;
    private RadioButton closedRadio;

    private ListView listView;

    private View emptyView;

    private InsertionAdapter adapter;

    /**
     * Chooses which list getInsertions returns; the radio buttons toggle it.
     */
    private boolean showClosed;

    /**
     * The requested flags stop loadContent from resending on every call. The received flags decide
     * when the list layout is built.
     */
    private boolean currentRequested;
    private boolean currentReceived;

    private boolean outdatedRequested;
    private boolean outdatedReceived;

    private void bindViews(){
        listView = (ListView) findViewInContent(R.id.listview);
        emptyView = findViewInContent(R.id.empty);
        currentRadio = (RadioButton) findViewInContent(R.id.radioCurrent);
        closedRadio = (RadioButton) findViewInContent(R.id.radioClosed);
    }

    private String getCurrentUrl(){
        return MY_INSERTIONS_URL2;
    }

    private String getClosedUrl(){
        return CLOSED_INSERTIONS_URL;
    }

    /**
     * The radio buttons only switch the displayed set and refresh the adapter; no request is sent.
     * The checked radio is set to match a restored showClosed. A new adapter is created each time
     * the list layout is built.
     */
    private void setupListeners(){
        currentRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showClosed = false;
                adapter.notifyDataSetChanged();
            }

        });

        closedRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showClosed = true;
                adapter.notifyDataSetChanged();
            }
        });

        if(showClosed){
            closedRadio.setChecked(true);
        }else{
            currentRadio.setChecked(true);
        }



        adapter = new InsertionAdapter(getContext(),this);
        adapter.setShowType(true);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // This list has no header, so the click position maps directly to the adapter
                // item.
                BazaarInsertion insertion = adapter.getItem(position);
                BazaarInsertionDetailActivity.launchForResult(MyInsertionsFragment.this, insertion, 0);
            }
        });
    }

    private void requestCurrent(){
        currentRequested = true;
        Request request = new Request(getCurrentUrl());
        // The timeout value tags the reply; onResponse sends 4550 to CurrentInsertionsHandler and
        // 4551 to OutdatedInsertionsHandler.
        request.setTimeout(4550);
        sendRequest(request);
    }

    private void requestOutdated(){
        outdatedRequested = true;
        Request request = new Request(getClosedUrl());
        request.setTimeout(4551);
        sendRequest(request);
    }

    private void resetState(){
        currentRequested = false;
        currentReceived = false;

        outdatedRequested = false;
        outdatedReceived = false;
    }

    /**
     * When restored received flags are both true, loadContent sends nothing and shows the restored
     * lists right away.
     */
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            if (getUserVisibleHint()) {
                currentInsertions = savedInstanceState.getParcelableArrayList("insertionsCurrent");
                currentRequested = savedInstanceState.getBoolean("insertionsCurrentRequested");
                currentReceived = savedInstanceState.getBoolean("insertionsCurrentReceived");

                outdatedInsertions = savedInstanceState.getParcelableArrayList("insertionsOutdate");
                outdatedRequested = savedInstanceState.getBoolean("insertionsOutdateRequested");
                outdatedReceived = savedInstanceState.getBoolean("insertionsOutdateReceived");

                showClosed = savedInstanceState.getBoolean("showClosed");
            }
        }
    }

    public MyInsertionsFragment(){
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState){
        super.markViewCreated(savedInstanceState);
        restoreState(savedInstanceState);
        loadContent();
    }

    /**
     * Resets all flags before the retry button is wired, so its loadContent resends both requests.
     */
    private void showCurrentError() {
        setContentLayout(R.layout.fragment_error);
        resetState();
        findViewInContent(R.id.error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
    }

    private void showOutdatedError() {
        setContentLayout(R.layout.fragment_error_outdated);
        resetState();
        findViewInContent(R.id.error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
    }

    private void showInsertionsLoading(){
        setContentLayout(R.layout.progress);
    }

    /**
     * Called on view creation, after each successful reply, from the error retry buttons and after
     * the detail activity returns. Example: the first call sends both requests and shows progress.
     * After the current set arrives, nothing is resent and progress remains; after the closed set
     * arrives, the list is built.
     */
    private void loadContent(){
        if(!currentRequested){
            requestCurrent();
        }

        if(!outdatedRequested){
            requestOutdated();
        }

        if(currentReceived && outdatedReceived){
            setContentLayout(R.layout.fragment_insertions_list_tabs);
            bindViews();
            setupListeners();
        }else{
            showInsertionsLoading();
        }
    }

    @Override
    public ArrayList getInsertions() {
        if(showClosed){
            return outdatedInsertions;
        }
        return currentInsertions;
    }

    @Override
    public void onResponse(Response response) {
        if(response.getRequest().getTimeout() == 4550) {
            new CurrentInsertionsHandler(response).process();
        }else if(response.getRequest().getTimeout() == 4551){
            new OutdatedInsertionsHandler(response).process();
        }
    }

    private class CurrentInsertionsHandler extends BaseResponseHandler{

        public CurrentInsertionsHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Logger.log("ParsingCurrent","onConnectionError");
            showCurrentError();
        }

        @Override
        protected void onParserError() {
            super.onParserError();
            Logger.log("ParsingCurrent","onParserError");

            showOutdatedError();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            Logger.log("ParsingCurrent","onResultOk");

            currentReceived = true;

            // Clearing before adding replaces the previous contents instead of appending
            // duplicates on reload.
            currentInsertions.clear();
            currentInsertions.addAll(responseObject.getBazaarInsertions());

            loadContent();
        }
    }

    private class OutdatedInsertionsHandler extends BaseResponseHandler{

        public OutdatedInsertionsHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Logger.log("ParsingOutdate","onConnectionError");
            showCurrentError();
        }

        @Override
        protected void onParserError() {
            super.onParserError();
            Logger.log("ParsingOutdate","onParserError");
            showOutdatedError();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            Logger.log("ParsingOutdate", "onResultOk");

            outdatedReceived = true;

            outdatedInsertions.clear();
            outdatedInsertions.addAll(responseObject.getBazaarInsertions());

            loadContent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        outdatedRequested = false;
        outdatedReceived = false;
        currentRequested = false;
        currentReceived = false;
        loadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes only when the user-visible hint is true, the same condition restoreState checks
        // before reading.
        if(getUserVisibleHint()) {
            outState.putParcelableArrayList("insertionsCurrent", currentInsertions);
            outState.putBoolean("insertionsCurrentRequested", currentRequested);
            outState.putBoolean("insertionsCurrentReceived", currentReceived);
            outState.putParcelableArrayList("insertionsOutdate", outdatedInsertions);
            outState.putBoolean("insertionsOutdateRequested", outdatedRequested);
            outState.putBoolean("insertionsOutdateReceived", outdatedReceived);
            outState.putBoolean("showClosed", showClosed);
        }
    }
}
