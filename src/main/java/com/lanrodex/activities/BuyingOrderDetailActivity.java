/*
 * Shows one purchased order: it fetches the order by id from the shop API, then renders a list
 * whose header is built by OrderDetailHolder and whose rows are the order's shop items, supplied
 * to ShopItemAdapter. Control runs onCreate, then restoreState, then updateContent. While order is
 * null, updateContent shows a progress layout and starts a request. OrderResponseHandler then
 * stores the returned order and calls updateContent again to build the list. The header's pay
 * button opens the payment browser dialog; when that returns, the order is cleared and fetched
 * again, and CODE_PAYMENT becomes this activity's result code.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.files.AppUtils;
import app.files.DateFormatter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.shop.Order;
import com.lanrodex.entities.shoppingCart.Country;
import com.lanrodex.entities.shoppingCart.DeliveryPoint;

import java.util.ArrayList;

import app.adapters.ShopItemAdapter;

public class BuyingOrderDetailActivity extends Activity implements ShopItemAdapter.ShopItemHost {

    /**
     * Request code for the payment browser dialog, and also the result code this activity sets
     * once that dialog has returned.
     */
    private static final int CODE_PAYMENT = 10;
    /**
     * loadOrder replaces {order_id}, so for orderId 42 the request goes to apiBaseUrl +
     * "/Shop/MyOrderDetail/42".
     */
    private static final String orderDetailUrl = AppUrls.apiBaseUrl + "/Shop/MyOrderDetail/{order_id}";

    private RecyclerView recyclerView;
    private ShopItemAdapter adapter;

    /**
     * The only input needed to fetch the order; it comes from the saved state or from the launch
     * extras.
     */
    private int orderId;
    /**
     * Null until the detail response arrives, and set back to null after a payment return to force
     * a reload; updateContent branches on it.
     */
    private Order order;

    /**
     * Runs after findViews, so recyclerView is already set; the list is vertical and not reversed.
     */
    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Tells RecyclerView that item changes do not change its own size, so it can skip a full
        // relayout on updates.
        recyclerView.setHasFixedSize(true);

        setupAdapter();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_order_detail);
    }

    /**
     * Needs a non-null order: the header holder binds it during construction, and order.isPaid()
     * decides setShowAction.
     */
    private void setupAdapter() {
        adapter = new ShopItemAdapter(this);
        // The header is built here, after findViews, because the holder inflates its layout with
        // recyclerView as parent.
        adapter.setHeaderView(new OrderDetailHolder().getView());
        adapter.setShowPrice(true);
        adapter.setShowAction(order.isPaid());

        recyclerView.setAdapter(adapter);
    }

    /**
     * After recreation, both the id and the order come from the bundle, so a loaded order is shown
     * without a new request, while a saved null order still leads to a reload. On first creation,
     * only the id is read from the extras that launch puts in.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            orderId = savedState.getInt("order_id");
            order = savedState.getParcelable("order");
        } else {
            orderId = getIntent().getExtras().getInt("order_id");
        }
    }

    /**
     * The timeout of 10 set here is the value onResponseDone checks to recognise this response.
     */
    private void loadOrder() {
        String url = orderDetailUrl.replace("{order_id}", String.valueOf(orderId));
        Request orderDetailRequest = new Request(url);
        orderDetailRequest.setTimeout(10);
        makeRequest(orderDetailRequest);
    }

    /**
     * Swaps the whole content view: progress while loading, the list once an order is present. It
     * runs again after a response, after a retry tap and after a payment return.
     */
    private void updateContent() {
        if (order == null) {

            setContentView(R.layout.container_progress);

            loadOrder();

        } else {
            setContentView(R.layout.activity_simple_list);

            findViews();
            initViews();
        }
    }

    /**
     * Only the order id travels in the intent, so the detail screen always loads the order from
     * the server. The result comes back to the fragment under requestCode.
     */
    public final static void launch(ScaffoldFragment fragment, Order order, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BuyingOrderDetailActivity.class);
        intent.putExtra("order_id", order.getId());
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The result dialog intent is built now and handed to the browser dialog, which starts it
     * after the payment page returns. Passing true makes the result dialog show its content
     * instead of finishing at once.
     */
    private void startPayment() {
        Intent checkPaymentIntent = BuyingPaymentResultDialogActivity.createIntent(this, order, true);
        BuyingPaymentBrowserDialogActivity.launch(this, CODE_PAYMENT, order, checkPaymentIntent);
    }

    @Override
    public void onResponseDone(Response response) {
        super.onResponseDone(response);

        // Responses are matched to the order-detail request only by a timeout of 10, as set in
        // loadOrder. Any other response gets only the base handling above.
        if (response.getRequestTimeout() == 10) {
            new OrderResponseHandler(response).process();
        }
    }

    @Override
    public void onItemClick(ShopItem shopItem) {
        BuyingLinksDialogActivity.launchFromActivity(this, shopItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code from the payment dialog counts here. The order is dropped, CODE_PAYMENT
        // is set as this activity's result, and updateContent shows progress and fetches the order
        // again. Other request codes are ignored.
        switch (requestCode) {
            case CODE_PAYMENT:
                order = null;
                setResult(CODE_PAYMENT);
                updateContent();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);
        // restoreState must run first, since updateContent reads order and loadOrder reads
        // orderId.
        updateContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("order_id", orderId);
        // A null order is saved too, which makes the recreated activity fetch the order again.
        outState.putParcelable("order", order);
    }

    /**
     * Builds and fills the list header from order, which must be non-null. All binding happens
     * once, in the constructor, so a changed order needs a new holder; setupAdapter creates one on
     * every pass through the list branch of updateContent.
     */
    private class OrderDetailHolder {

        private View rootView;

        private TextView dateView, paidView, payButton, payLinkView, podView, priceView, deliveryPriceView;
        private View podIndicator;
        private TextView paymentPriceView;
        private View prinovioStateContainer;
        private TextView prinovioStateView;

        private TextView customerNameView;
        private LinearLayout addressLayout;
        private TextView addressView, zipCityView, countryView;

        private LinearLayout companyLayout;
        private TextView companyNameView, companyIcView, companyDicView;

        private TextView deliveryTitleView;
        private TextView deliveryView, pickupLinkView;
        private TextView trackingButton;

        /**
         * Order matters: rootView must exist before bindViews looks up its children, and those
         * fields must be set before bindPayment, which goes on to trigger bindCustomer,
         * bindCompany and bindDelivery.
         */
        public OrderDetailHolder() {
            inflateView();
            bindViews();

            bindPayment();
        }

        private void bindViews() {
            dateView = rootView.findViewById(R.id.detail_date);
            paidView = rootView.findViewById(R.id.order_paid);
            payButton = rootView.findViewById(R.id.order_pay);
            payLinkView = rootView.findViewById(R.id.order_pay_link);
            podView = rootView.findViewById(R.id.order_pay_pod);
            priceView = rootView.findViewById(R.id.tv_order_price);
            deliveryPriceView = rootView.findViewById(R.id.detail_delivery_price);
            podIndicator = rootView.findViewById(R.id.asterix);
            paymentPriceView = rootView.findViewById(R.id.detail_payment_price);

            prinovioStateContainer = rootView.findViewById(R.id.prinovio_state_container);
            prinovioStateView = rootView.findViewById(R.id.prinovio_state_text);

            customerNameView = rootView.findViewById(R.id.customer_name);
            addressLayout = rootView.findViewById(R.id.address_layout);
            addressView = rootView.findViewById(R.id.customer_address);
            zipCityView = rootView.findViewById(R.id.customer_zip_city);
            countryView = rootView.findViewById(R.id.customer_country);

            companyLayout = rootView.findViewById(R.id.company_layout);
            companyNameView = rootView.findViewById(R.id.company_name);
            companyIcView = rootView.findViewById(R.id.ic);
            companyDicView = rootView.findViewById(R.id.dic);

            deliveryTitleView = rootView.findViewById(R.id.delivery_label);
            deliveryView = rootView.findViewById(R.id.delivery);
            pickupLinkView = rootView.findViewById(R.id.show_pickup_place);
            trackingButton = rootView.findViewById(R.id.tracking_number);
        }

        private void inflateView() {
            // recyclerView is passed as parent only for layout parameters; attachToRoot is false
            // because the adapter places this view as its header.
            rootView = getLayoutInflater().inflate(R.layout.item_order_detail, recyclerView, false);
        }

        /**
         * The delivery text is one spannable block. Customer name, mail, phone and carrier name
         * each take a line, followed by details chosen by the carrier's special type.
         */
        private void bindDelivery() {
            // pickupLinkView stays hidden on every path through this method.
            pickupLinkView.setVisibility(View.GONE);

            if (order.getDeliveryCarrier() != null) {
                deliveryTitleView.setVisibility(View.VISIBLE);
                deliveryView.setVisibility(View.VISIBLE);

                SpannableStringBuilder deliveryText = new SpannableStringBuilder();

                deliveryText
                        .append(order.getCustomerName()).append("\n")
                        .append(order.getMail()).append("\n")
                        .append(order.getPhone()).append("\n")
                        .append(order.getDeliveryCarrier().getName()).append("\n");

                switch (order.getDeliveryCarrier().getSpecialType()) {
                    case "zasilkovna":
                        final DeliveryPoint point = order.getDeliveryPoint();
                        // The uppercased label is made clickable and styled as a link over its
                        // full length. It is appended only when the point has a URL, so a pickup
                        // point without one shows just its name.
                        SpannableString linkText = new SpannableString(getString(R.string.delivery_zasilkovna_link).toUpperCase());
                        linkText.setSpan(new ClickableSpan(){
                            @Override
                            public void onClick(View widget){
                                // Tapping the span opens the point's URL; if no app can handle it,
                                // the exception is only logged.
                                try {
                                    startActivity(AppUtils.createViewIntent(point.getUrl()));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        linkText.setSpan(new TextAppearanceSpan(getContext(), R.style.TextStyle_Link),
                                0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        deliveryText.append(point.getName());
                        if (point.getUrl() != null)
                            deliveryText.append(" (").append(linkText).append(")\n");
                        else
                            deliveryText.append("\n");

                        // The last line reads street, city, zip and country, as in "Street 1,
                        // Town, 12345 " followed by the point's country.
                        deliveryText
                            .append(point.getStreet()).append(", ")
                            .append(point.getCity()).append(", ")
                            .append(point.getZip()).append(" ")
                            .append(point.getCountry());

                        pickupLinkView.setVisibility(View.GONE);
                        pickupLinkView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (point.getUrl() == null)
                                    return;

                                try {
                                    startActivity(AppUtils.createViewIntent(point.getUrl()));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case "address":
                        // Builds an "address, city, zip" line, then a line with the country name
                        // looked up from the customer country value.
                        deliveryText
                            .append(order.getDeliveryAddress()).append(", ")
                            .append(order.getDeliveryCity()).append(", ")
                            .append(order.getDeliveryZip()).append("\n")
                            .append(Country.getCountryByValue(order.getCustomerCountry()).getCountryName());
                        break;
                    // Other carrier types show only the contact lines and the carrier name.
                    default:
                        break;
                }

                deliveryView.setText(deliveryText);
                // Without LinkMovementMethod, the ClickableSpan in the text would not receive
                // taps.
                deliveryView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                deliveryTitleView.setVisibility(View.GONE);
                deliveryView.setVisibility(View.GONE);
            }

            // Tracking is offered only when a tracking number exists, independent of the carrier
            // branch above.
            if (order.getDeliveryTrackingNumber() != null) {
                trackingButton.setVisibility(View.VISIBLE);
                trackingButton.setOnClickListener(this::openTracking);
            } else {
                trackingButton.setVisibility(View.GONE);
            }
        }

        /**
         * An unpaid order shows exactly one of three views: the pay-on-delivery label with its
         * asterisk, the pay button, or payLinkView.
         */
        private void bindPayment() {
            dateView.setText(DateFormatter.format(order.getTime(), DateFormatter.pattern));

            // For paid orders, podIndicator is not touched and keeps its visibility from the
            // inflated layout.
            if (order.isPaid()) {

                paidView.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                payLinkView.setVisibility(View.GONE);
                podView.setVisibility(View.GONE);

            } else {
                paidView.setVisibility(View.GONE);

                String paymentLink = order.getPaymentLink();

                // "pod" takes precedence over any payment link. Otherwise a link counts only if it
                // is non-null, non-empty and not "ITEM_NO_ACTIVE"; both "" and "ITEM_NO_ACTIVE"
                // fall to the last branch.
                if (order.getPayMethod().equals("pod")) {
                    payButton.setVisibility(View.GONE);
                    payLinkView.setVisibility(View.GONE);
                    podView.setVisibility(View.VISIBLE);
                    podIndicator.setVisibility(View.VISIBLE);
                } else if (paymentLink != null && !paymentLink.isEmpty() && !paymentLink.equals("ITEM_NO_ACTIVE")) {
                    payButton.setVisibility(View.VISIBLE);
                    payLinkView.setVisibility(View.GONE);
                    podView.setVisibility(View.GONE);
                    podIndicator.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.GONE);
                    payLinkView.setVisibility(View.VISIBLE);
                    podView.setVisibility(View.GONE);
                    podIndicator.setVisibility(View.GONE);
                }
            }

            // The listener is set even when the button is hidden, so taps can only arrive in the
            // pay-button branch.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment();
                }
            });

            // All three amounts are formatted with the order's own currency.
            Currencies currency = order.getCurrency();

            priceView.setText(currency.formatPriceValue(order.getPrice()));
            deliveryPriceView.setText(currency.formatPriceValue(order.getDeliveryPrice()));
            paymentPriceView.setText(currency.formatPriceValue(order.getPaymentPrice()));

            // The state container appears only when the order carries a Prinovio state, and its
            // text comes from that state's string resource.
            if (order.getPrinovioOrderState() != null) {
                prinovioStateView.setText(getString(order.getPrinovioOrderState().getTitleRes()));
                prinovioStateContainer.setVisibility(View.VISIBLE);
            } else {
                prinovioStateContainer.setVisibility(View.GONE);
            }

            // bindCustomer in turn binds the company block; delivery is bound last.
            bindCustomer();
            bindDelivery();
        }

        /**
         * Address lines show only for orders with an address, and each is hidden when its text is
         * empty. The country line is filled for every order.
         */
        private void bindCustomer() {
            customerNameView.setText(order.getCustomerName());

            if (order.isWithAddressOrder()) {

                // Order with address
                addressLayout.setVisibility(View.VISIBLE);

                if (!order.getCustomerAddress().isEmpty()) {
                    addressView.setVisibility(View.VISIBLE);
                    addressView.setText(order.getCustomerAddress());
                } else {
                    addressView.setVisibility(View.GONE);
                }

                // Shown if either part exists. Zip "12345" with an empty city gives "12345 ", and
                // a city alone gives " Town".
                if (!order.getCustomerZip().isEmpty() || !order.getCustomerCity().isEmpty()) {
                    zipCityView.setVisibility(View.VISIBLE);
                    zipCityView.setText(String.format("%s %s", order.getCustomerZip(), order.getCustomerCity()));
                } else {
                    zipCityView.setVisibility(View.GONE);
                }

            } else {

                // Order without address
                addressLayout.setVisibility(View.GONE);

            }

            // Uses the country's string resource id, whereas the delivery block uses its name
            // string.
            countryView.setText(Country.getCountryByValue(order.getCustomerCountry()).getCountryNameRes());

            bindCompany();
        }

        /**
         * The company block is shown only for company orders. The name, IC and DIC each hide when
         * empty.
         */
        private void bindCompany() {
            if (order.isCompanyOrder()) {
                // Company order
                companyLayout.setVisibility(View.VISIBLE);

                if (!order.getCompanyName().isEmpty()) {
                    companyNameView.setVisibility(View.VISIBLE);
                    companyNameView.setText(order.getCompanyName());
                } else {
                    companyNameView.setVisibility(View.GONE);
                }

                if (!order.getCompanyIC().isEmpty()) {
                    companyIcView.setVisibility(View.VISIBLE);
                    companyIcView.setText(order.getCompanyIC());
                } else {
                    companyIcView.setVisibility(View.GONE);
                }

                if (!order.getCompanyDIC().isEmpty()) {
                    companyDicView.setVisibility(View.VISIBLE);
                    companyDicView.setText(order.getCompanyDIC());
                } else {
                    companyDicView.setVisibility(View.GONE);
                }

            } else {
                // Not a company order
                companyLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The URL is the carrier's tracking URL with the number appended, so a prefix ending
         * "?id=" and number "AB1" give "...?id=AB1". If no app can open it, the exception is only
         * logged.
         */
        private void openTracking(View view) {
            try {
                String url = order.getDeliveryCarrier().getTrackingUrl() + order.getDeliveryTrackingNumber();
                startActivity(AppUtils.createViewIntent(url));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        public View getView() {
            return rootView;
        }
    }

    /**
     * Maps each outcome of the detail request to a screen. The retry and error layouts have a
     * button that calls updateContent, which, with order still null, shows progress and requests
     * again.
     */
    private class OrderResponseHandler extends SimpleActivity.ResponseHandler {

        public OrderResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();

            // onRetry uses the state_retry layout and the three error cases use state_error; each
            // layout must contain a btn_retry view.
            setContentView(R.layout.state_retry);

            findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateContent();
                }
            });
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();

            setContentView(R.layout.state_error);
            findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateContent();
                }
            });
        }

        @Override
        protected void onServerError() {
            super.onServerError();

            setContentView(R.layout.state_error);
            findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateContent();
                }
            });
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();

            setContentView(R.layout.state_error);
            findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateContent();
                }
            });
        }

        @Override
        protected void onResponse(ResponseObject rsp) {
            // updateContent then builds the list, or starts another request if the response held
            // no order.
            order = rsp.getOrder();

            updateContent();
        }
    }

    @Override
    public ArrayList getShopItemList() {
        return order != null ? order.getShopItems() : null;
    }
}
