/*
 * Shows a paged, filterable list of bazaar insertions, with a header of filter controls (search
 * text, offer/demand checkboxes, category picker, sort spinner) and a loading footer. onScroll
 * calls loadNextPage, which builds a request from the current filter widgets and sends it.
 * InsertionsHandler then appends the results, advances page and sets allLoaded from the server's
 * total count. Every filter change goes through clearInsertions, which resets page, flags and
 * pendingRequest so that the next scroll callback starts again from page zero. Responses are
 * routed by their request's timeout value, and an insertions reply is applied only while its
 * request is still pendingRequest, so replies for replaced filters are dropped.
 */
package app.bazaar;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrodex.R;
import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.CategoriesPublishers;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.info.BazaarInsertionsInfo;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.CategoryPickerDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.adapters.InsertionAdapter;

public class BazaarListFragment extends HostFragment implements AbsListView.OnScrollListener, InsertionAdapter.InsertionSource, AdapterView.OnItemClickListener, TextWatcher{

    private  final static String INSERTIONS_URL = AppUrls.apiBaseUrl + "/Bazaar/GetInsertions";
    private  final static String CATEGORIES_URL = AppUrls.apiBaseUrl + "/Search/CategoriesPublishers";

    private ListView listView;

    private View emptyView;

    private InsertionAdapter adapter;

    /**
     * Shared with the adapter through getInsertions. InsertionsHandler appends to it and
     * clearInsertions empties it, so the same list object stays bound to the adapter.
     */
    ArrayList<BazaarInsertion> insertions = new ArrayList<>();

    /**
     * Becomes true once the loaded count reaches totalCount. It stops loadNextPage and hides the
     * footer.
     */
    private boolean allLoaded = false;
    private int totalCount;

    /**
     * Guard that allows only one page request at a time. It is cleared on success, by the footer
     * error buttons, and by clearInsertions.
     */
    private boolean requested;
    /**
     * Compared by identity in onResponse, so only the reply to the latest request is applied.
     */
    private Request pendingRequest;
    /**
     * Zero-based page sent with each request. It is incremented after each successful reply and
     * reset to 0 by clearInsertions.
     */
    private int page = 0;

    private View footerView;
    private View filterPanel;
    private View clearCategoryButton;
    private View noCategoryLabel;
    private View expandButton;
    private View collapseButton;

    /**
     * Holds restored search text only until createHeaderView copies it into the field, after which
     * it is set back to null.
     */
    private String searchText;

    private EditText searchField;
    private EditText categoryField;
    private Spinner orderSpinner;

    private CheckBox offerCheck;
    private CheckBox demandCheck;

    private Category category;
    private SortOrder sortOrder = SortOrder.dateDesc;

    private CategoryPickerDialog categoryPicker;
    private CategoriesPublishers publishers;

    /**
     * Debounce timer. A cancelled Timer cannot schedule again, so onTextChanged replaces it on
     * every change.
     */
    private Timer timer = new Timer();

    /**
     * Constant order matters: ordinal() is the spinner position and the OrderAdapter index.
     * orderKey is sent as the "order" parameter, and name() is what the saved state stores and
     * valueOf reads back.
     */
    private enum SortOrder{
        dateDesc(R.string.order_by_date_desc, "time desc"),
        dateAsc(R.string.order_by_date_asc, "time asc"),
        priceAsc(R.string.order_by_price_asc, "price asc"),
        pricDesc(R.string.order_by_price_desc, "price desc"),
        nameAsc(R.string.order_by_name_asc, "name asc"),
        nameDesc(R.string.order_by_name_desc, "name desc");

        private int labelRes;
        private String orderKey;

        private SortOrder(int labelRes, String orderKey) {
            this.labelRes = labelRes;
            this.orderKey = orderKey;
        }

        static String getOrderKey(SortOrder sortOrder){
            return sortOrder.orderKey;
        }

        static int getLabelRes(SortOrder sortOrder){
            return sortOrder.labelRes;
        }
    }


    /**
     * Reads the header widgets, so it is only usable after createHeaderView has run. The request
     * carries page, optional type/search/category filters and the sort key.
     */
    private Request buildRequest(){

        Request request = new Request(INSERTIONS_URL);

        // This timeout value also tags the request; onResponse matches it to pick
        // InsertionsHandler, so both places must change together.
        request.setTimeout(4545);

        request.setMethod(1);

        request.putParam("page", String.valueOf(page));

        // A type is sent only when exactly one box is checked. Offer alone gives "offer", demand
        // alone gives "demand", and both or neither send no type, so no type filter is applied.
        if(!offerCheck.isChecked() || !demandCheck.isChecked()){
            if(offerCheck.isChecked()){
                request.putParam("type", BazaarInsertion.Type.offer.name());
            }else if(demandCheck.isChecked()){
                request.putParam("type", BazaarInsertion.Type.demand.name());
            }
        }

        // Search text shorter than 3 characters is left out of the request, the same threshold
        // onTextChanged uses before reloading.
        if(searchField.getText().toString().length() >= 3){
            request.putParam("search", searchField.getText().toString());
        }

        if(category != null) {
            request.putParam("category", String.valueOf(category.getId()));
        }

        // The selected item is a SortOrder because OrderAdapter.getItem returns enum constants.
        request.putParam("order", SortOrder.getOrderKey((SortOrder) orderSpinner.getSelectedItem()));

        return request;
    }

    /**
     * Reuses a dialog already registered under the tag in the child fragment manager, so a dialog
     * that survived recreation gets a fresh listener. Picking a category stores it, refreshes the
     * field and restarts the list.
     */
    private void setupCategoryPicker() {

        categoryPicker = (CategoryPickerDialog) getChildFragmentManager().findFragmentByTag("CategoryPickerDialog");
        if(categoryPicker == null){
            categoryPicker = new CategoryPickerDialog();
        }
        categoryPicker.setCategoryPickerDialogListener(new CategoryPickerDialog.CategoryPickerDialogListener() {
            @Override
            public void onCategoryPick(Category category) {
                BazaarListFragment.this.category = category;
                updateCategoryField();
                clearInsertions();
            }
        });

    }

    /**
     * The header is added before setAdapter, which older Android versions require. Because of the
     * header, list positions are shifted by one relative to insertions.
     */
    private void setupList() {
        listView = (ListView)findViewInContent(R.id.listview);
        listView.setOnItemClickListener(this);
        emptyView = findViewInContent(R.id.empty);

        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());
        adapter = new InsertionAdapter(getActivity(), this);
        adapter.setShowType(true);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // The empty view shows only when loading finished with no results.
        if(allLoaded && insertions.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList getInsertions() {
        return insertions;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the visible end passes 80% of the list.
        if(firstVisibleItem + visibleItemCount > totalItemCount * 0.8){
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(final CharSequence text, int start, int before, int count) {
        // Debounce: each change cancels the pending task and schedules a new one 500 ms later, so
        // only the last change in a burst reloads.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. It checks for a detached fragment and switches to the
                // UI thread before touching the list. Lengths 1 and 2 cause no reload.
                android.app.Activity activity = getActivity();
                if((text.length() >= 3 || text.length() == 0) && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            clearInsertions();
                        }
                    });
                }
            }
        }, 500);

    }

    /**
     * Builds the filter header and wires each control so that any change restarts the list through
     * clearInsertions.
     */
    public View createHeaderView(){
        View headerView = getLayoutInflater().inflate(R.layout.list_header_bazaar_filter, listView, false);

        searchField = (EditText) headerView.findViewById(R.id.et_search);

        // The restored text is set before the TextWatcher is attached, so restoring it does not
        // start a debounced reload.
        if(searchText != null){
            searchField.setText(searchText);
            searchText = null;
        }

        searchField.addTextChangedListener(this);

        offerCheck = (CheckBox) headerView.findViewById(R.id.check_offer);
        offerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterChanged();
            }
        });

        demandCheck = (CheckBox) headerView.findViewById(R.id.check_demand);
        demandCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterChanged();
            }
        });

        categoryField = (EditText) headerView.findViewById(R.id.et_categories);
        categoryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no category is chosen, this list is empty.
                ArrayList<Category> selectedItems = new ArrayList<>();

                if (category != null) selectedItems.add(category);

                // Until the categories reply arrives, the picker gets an empty list to choose
                // from.
                categoryPicker.setCategories(publishers != null ? publishers.getCategories() : new ArrayList() , selectedItems);

                categoryPicker.show(getChildFragmentManager());
            }
        });

        noCategoryLabel = headerView.findViewById(R.id.tv_no_category);

        clearCategoryButton = headerView.findViewById(R.id.button_clear);
        clearCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = null;
                updateCategoryField();
                clearInsertions();
            }
        });

        orderSpinner = (Spinner) headerView.findViewById(R.id.spinner_order_by);

        OrderAdapter orderSpinnerAdapter = new OrderAdapter(getActivity());

        orderSpinner.setAdapter(orderSpinnerAdapter);

        // Restores the saved sort by position, which relies on enum order matching adapter order.
        orderSpinner.setSelection(sortOrder.ordinal());

        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {

                // Skips the reload when the spinner reports the order that is already active, for
                // example the selection callback after setSelection.
                if(sortOrder != SortOrder.values()[position]){
                    sortOrder = SortOrder.values()[position];
                    clearInsertions();
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

        filterPanel = headerView.findViewById(R.id.filter_panel);

        expandButton = headerView.findViewById(R.id.expand_filter);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandFilterPanel();
            }
        });

        collapseButton = headerView.findViewById(R.id.collapse_filter);
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseFilterPanel();
            }
        });

        return headerView;
    }

    private void expandFilterPanel() {
        ExpandCollapseAnimation.expand(filterPanel, null);
        expandButton.setVisibility(View.GONE);
        collapseButton.setVisibility(View.VISIBLE);
    }

    private void collapseFilterPanel() {
        ExpandCollapseAnimation.collapse(filterPanel, null);
        expandButton.setVisibility(View.VISIBLE);
        collapseButton.setVisibility(View.GONE);
    }

    private void onFilterChanged() {
        clearInsertions();
    }

    /**
     * The footer is inflated only on the first call; later calls return the same cached view.
     */
    public View createFooterView() {
        if(footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.list_item_loading, listView, false);
            TextView loadingText = (TextView) footerView.findViewById(R.id.tv_text);
            loadingText.setText(R.string.loading_insertions);
        }
        return footerView;
    }

    /**
     * Saved values are read only when the user-visible hint is true, the same condition under
     * which onSaveInstanceState writes them. A fresh start instead fetches categories.
     */
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null) {
            if (getUserVisibleHint()) {
                totalCount = savedInstanceState.getInt("totalCount");
                searchText = savedInstanceState.getString("searchText");
                publishers = savedInstanceState.getParcelable("categoriesPublishers");
                category = savedInstanceState.getParcelable("category");
                sortOrder = SortOrder.valueOf(savedInstanceState.getString("orderBy"));
            }
        }else{
            requestCategories();
        }
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        restoreState(savedInstanceState);
        setContentLayout(R.layout.fragment_bazaar_list);
        setupList();
        setupCategoryPicker();
        updateCategoryField();
    }

    /**
     * The footer stays visible while more pages may exist, so it shows the loading text or the
     * error panels.
     */
    public void updateFooterVisibility(){
        if(isAllLoaded()){
            footerView.setVisibility(View.GONE);
        }else{
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFooterVisibility();
    }

    private boolean isAllLoaded() {
        return allLoaded;
    }

    /**
     * Sets requested before sending so repeated scroll callbacks do not issue duplicates. The
     * request is kept in pendingRequest for the identity check in onResponse.
     */
    private void loadNextPage() {
        if(!isAllLoaded() && !requested){
            requested = true;
            pendingRequest = buildRequest();
            sendRequest(pendingRequest);
            emptyView.setVisibility(View.GONE);
            updateFooterVisibility();
        }
    }

/**
 * Sends nothing itself; the next onScroll loads page 0 with the new filters. Clearing
 * pendingRequest makes any reply still in flight be ignored.
 */
private void clearInsertions() {
    page = 0;
    allLoaded = false;
    requested = false;
    pendingRequest = null;
    insertions.clear();
    adapter.notifyDataSetChanged();
}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Position 0 is the header view.
        int index = position - 1;
        // The footer's position maps to index == size, so this bounds check rejects it too.
        if(index < 0 || index >= getInsertions().size()){
            return;
        }

        BazaarInsertion bazaarInsertion = insertions.get(index);
        BazaarInsertionDetailActivity.launch(this, bazaarInsertion);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(getUserVisibleHint()) {
            outState.putInt("totalCount", totalCount);
            outState.putString("searchText", searchField.getText().toString());
            outState.putParcelable("categoriesPublishers", publishers);
            outState.putParcelable("category", category);
            outState.putString("orderBy", sortOrder.name());
        }
    }


    /**
     * Its timeout value tags the reply for CategoriesHandler in onResponse. showProgress is paired
     * with hideProgress in that handler's onFinished.
     */
    private void requestCategories() {
        Request request = new Request(CATEGORIES_URL);

        request.setMethod(1);

        request.setTimeout(5545);

        request.putParam("lang", Language.getUserLang(getContext()).name());

        sendRequest(request);

        showProgress();
    }


    private void updateCategoryField() {
        if (category != null) {
            noCategoryLabel.setVisibility(View.GONE);
            clearCategoryButton.setVisibility(View.VISIBLE);
            categoryField.setText(category.getName());
        } else {
            noCategoryLabel.setVisibility(View.VISIBLE);
            clearCategoryButton.setVisibility(View.GONE);
            categoryField.setText("");
        }

    }

    @Override
    public void onResponse(Response response) {
        // Routes by the timeout value set in buildRequest and requestCategories. Replies matching
        // neither value are ignored.
        if(response.getRequest().getTimeout() == 4545) {
            if(response.getRequest() == pendingRequest) new InsertionsHandler(response).process();
        }else if(response.getRequest().getTimeout() == 5545){
            new CategoriesHandler(response).process();
        }
    }

    /**
     * Positions map straight to SortOrder.values(). Both views are inflated fresh on every call,
     * and convertView is not reused.
     */
    private class OrderAdapter extends BaseImageAdapter{

        public OrderAdapter(Context context) {
            super(context);
        }

        @Override
        public SortOrder getItem(int position) {
            return SortOrder.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return SortOrder.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.item_order_spinner, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
            textView.setText(SortOrder.getLabelRes(getItem(position)));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.item_order_spinner_drop_down, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
            textView.setText(SortOrder.getLabelRes(getItem(position)));
            return convertView;
        }
    }

    /**
     * Applies one page of results. On failure it shows a footer panel whose button only clears
     * requested; the next scroll then sends a new request.
     */
    private class InsertionsHandler extends BaseResponseHandler{

        public InsertionsHandler(Response response) {
            super(response);
        }

        /**
         * Until the button is pressed, requested stays true and loadNextPage does nothing.
         */
        @Override
        protected void onRetry() {
            super.onRetry();
            View errorView = footerView.findViewById(R.id.error_panel);
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.error_panel).setVisibility(View.GONE);
                    requested = false;
                }
            });
        }

        private void showErrorBanner(){
            View errorView = footerView.findViewById(R.id.result_ok_panel);
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerView.findViewById(R.id.result_ok_panel).setVisibility(View.GONE);
                    requested = false;
                }
            });

        }

        @Override
        protected void onParserError() {
            super.onParserError();
            showErrorBanner();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showErrorBanner();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {

            BazaarInsertionsInfo info = (BazaarInsertionsInfo) responseObject.getInfo();

            totalCount = info.getData().getTotalBazaarInsertionsCount();
            ArrayList<BazaarInsertion> resultInsertions = responseObject.getBazaarInsertions();

            insertions.addAll(resultInsertions);
            allLoaded = insertions.size() >= totalCount;
            page ++;
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }

            updateFooterVisibility();
            requested = false;

            // The empty view is shown only when the list is still empty after a reply, i.e. a
            // first page with no results.
            if(insertions.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores categories for the picker. On retry or partial success it sets an empty
     * CategoriesPublishers instead of leaving the field null, and it hides the progress started by
     * requestCategories.
     */
    private class CategoriesHandler extends BaseResponseHandler{

        public CategoriesHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            publishers = new CategoriesPublishers();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            publishers = new CategoriesPublishers();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            publishers = responseObject.getCategoriesPublishers();
        }
    }
}
