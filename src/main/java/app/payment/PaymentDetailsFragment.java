/*
 * Shows the outcome of checking an order's payment. Sending the status request puts the screen
 * into a loading state, and the response handler maps the reply to a PaymentState, which decides
 * which of five panels is visible. The state, order, button visibility and any deferred check are
 * saved to the bundle and read back when the view is recreated. A check requested before the view
 * exists waits until setupView runs it. Close and back report completion to the listener, while
 * both retry controls send the check again.
 */
package app.payment;

import app.R;
import app.api.AppUrls;
import app.api.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.shop.Order;

/**
 * Payment details status page: waiting, connection error, other errors, results
 */
public class PaymentDetailsFragment extends BaseFragment {

    /**
     * Ordinals are written to the saved bundle, so reordering the constants changes how saved
     * state is read back.
     */
    public enum PaymentState {
        Idle,
        PaymentCheckPerform,
        PaymentResultOk,
        PaymentResultCancelled,
        PaymentResultPending,
        PaymentResultUnknown,
        ConnectionError,
        OtherError
    }

    /**
     * The {order_detail} placeholder is replaced with the order id in performPaymentCheck.
     */
    private static final String paymentStatusUrl = AppUrls.apiBaseUrl + "/Shop/GetPaymentStatus/{order_detail}";

    private PaymentState state = PaymentState.Idle;
    private Order order;
    private FlowListener listener;
    private View rootView;
    private View resultOkView;
    private Button closeButton;
    private View pendingView;
    private TextView titleText;
    private TextView messageText;
    private Button backButton;
    private View errorView;
    private View retryView;
    private View otherErrorView;
    private Button retryButton;
    private View loadingView;
    /**
     * Controls the close and back buttons; stays true when no saved value exists.
     */
    private boolean buttonsOrdersVisible = true;
    /**
     * Set once onCreateView has inflated the layout; calls that touch views check it first.
     */
    private boolean viewCreated;
    /**
     * True when a check was requested before the view existed; setupView runs that check and
     * clears the flag.
     */
    private boolean waitingPaymentCheck;

    public PaymentDetailsFragment() {
    }

    /**
     * Runs the check now if the views exist; otherwise it waits for setupView, because
     * performPaymentCheck updates views.
     */
    public void requestPaymentCheck() {
        if (viewCreated) {
            performPaymentCheck();
        } else {
            waitingPaymentCheck = true;
        }
    }

    /**
     * With a null bundle the fields keep what the setters assigned. A missing state key reads as
     * 0, which maps to Idle.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.state = PaymentState.values()[savedInstanceState.getInt("state")];
            this.order = savedInstanceState.getParcelable("order");
            this.buttonsOrdersVisible = savedInstanceState.getBoolean("buttonsOrdersVisible", this.buttonsOrdersVisible);
            waitingPaymentCheck = savedInstanceState.getBoolean("waitingPaymentCheck");
        }
    }

    /**
     * Before the view exists, onCreateView applies the flag later; after that, setupView rebinds
     * and updates the buttons at once.
     */
    public void setButtonsOrdersVisible(boolean visible) {
        this.buttonsOrdersVisible = visible;
        if (viewCreated) {
            setupView();
        }
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public void onResponseReceived(Response response) {
        super.onResponseReceived(response);
        // A timeout of 10 marks the payment status request sent by performPaymentCheck, so only
        // those responses are handled here.
        if (response.getRequestTimeout() == 10) {
            PaymentCheckResponseHandler responseHandler = new PaymentCheckResponseHandler(response);
            responseHandler.process();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_payment_details, viewGroup, false);
        viewCreated = true;
        // Restoring between inflation and setupView lets the saved state and any waiting check
        // drive the first render.
        restoreState(savedInstanceState);
        setupView();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an ordinal; restoreState maps it back through values().
        outState.putInt("state", state.ordinal());
        outState.putParcelable("order", order);
        outState.putBoolean("buttonsOrdersVisible", buttonsOrdersVisible);
        outState.putBoolean("waitingPaymentCheck", waitingPaymentCheck);
    }

    private void bindViews() {
        resultOkView = rootView.findViewById(R.id.view_payment_result_ok);
        closeButton = (Button) rootView.findViewById(R.id.btnCloseOrder);
        pendingView = rootView.findViewById(R.id.view_payment_not_finished);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        messageText = (TextView) rootView.findViewById(R.id.tvMessage);
        backButton = (Button) rootView.findViewById(R.id.btnOrders);
        errorView = rootView.findViewById(R.id.view_connection_error);
        // The retry control is looked up inside the connection error panel, not the root view.
        retryView = errorView.findViewById(R.id.btn_retry);
        otherErrorView = rootView.findViewById(R.id.view_other_error);
        retryButton = (Button) rootView.findViewById(R.id.btn_other_error_retry);
        loadingView = rootView.findViewById(R.id.view_loading);
    }

    private void initViews() {
        setClickListeners();
        updateButtonsVisibility();
    }

    /**
     * Close and back both end the flow through the listener; both retry controls repeat the check
     * for the current order.
     */
    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCheckFinished();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCheckFinished();
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetailsFragment.this.performPaymentCheck();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetailsFragment.this.performPaymentCheck();
            }
        });
    }

    private void updateButtonsVisibility() {
        closeButton.setVisibility(buttonsOrdersVisible ? View.VISIBLE : View.GONE);
        backButton.setVisibility(buttonsOrdersVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the views and attaches listeners on every call, so it can run again after a visibility
     * change. A waiting check runs before rendering and switches the state to PaymentCheckPerform,
     * so the loading panel shows.
     */
    private void setupView() {
        bindViews();
        initViews();
        if (waitingPaymentCheck) {
            // Cleared before the call so the waiting check runs only once.
            waitingPaymentCheck = false;
            performPaymentCheck();
        }
        updateViewForState();
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void notifyCheckFinished() {
        if (listener != null) {
            listener.onCheckCompleted();
        }
    }

    /**
     * Each state shows exactly one of the five panels, except Idle, which hides them all. The
     * three result states share the message panel.
     */
    private void updateViewForState() {
        switch (state) {
            case PaymentCheckPerform:
                showLoadingView();
                break;
            case PaymentResultOk:
                showResultOkView();
                break;
            case ConnectionError:
                showErrorView();
                break;
            case OtherError:
                showOtherErrorView();
                break;
            case PaymentResultPending:
            case PaymentResultCancelled:
            case PaymentResultUnknown:
                showResultMessage();
                break;
            case Idle:
                hideAllViews();
                break;
            default:
            // Every constant has a case, so this is reached only if a constant is added without
            // one.
            throw new RuntimeException("Unknown state: " + state.ordinal());
        }
    }

    /**
     * Needs order to be set. For example, an order id of 42 turns the URL into
     * .../Shop/GetPaymentStatus/42. The timeout of 10 is what onResponseReceived uses to recognize
     * the reply, and the state switches to loading right after sending.
     */
    private void performPaymentCheck() {
        String serverTripUrl = paymentStatusUrl.replace("{order_detail}", String.valueOf(order.getId()));

        Request request = new Request(serverTripUrl);
        request.setTimeout(10);
        sendRequest(request);

        state = PaymentState.PaymentCheckPerform;
        updateViewForState();
    }

    private void hideAllViews() {
        resultOkView.setVisibility(View.GONE);
        pendingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        otherErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        resultOkView.setVisibility(View.GONE);
        pendingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        otherErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showOtherErrorView() {
        resultOkView.setVisibility(View.GONE);
        pendingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        otherErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        resultOkView.setVisibility(View.GONE);
        pendingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        otherErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showResultOkView() {
        resultOkView.setVisibility(View.VISIBLE);
        pendingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        otherErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the message panel and sets its title and tip from the state; only the three result
     * states may call it.
     */
    private void showResultMessage() {
        resultOkView.setVisibility(View.GONE);
        pendingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        otherErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        switch (state) {
            case PaymentResultPending:
                titleText.setText(R.string.PaymentPending);
                messageText.setText(R.string.PaymentPendingTip);
                break;
            case PaymentResultCancelled:
                titleText.setText(R.string.PaymentCancelled);
                messageText.setText(R.string.PaymentCancelledTip);
                break;
            case PaymentResultUnknown:
                titleText.setText(R.string.PaymentError);
                messageText.setText(R.string.PaymentErrorTip);
                break;
            default:
                throw new RuntimeException("Bad state: " + state.name());
        }
    }

    /**
     * Notified when the user leaves the status page with close or back.
     */
    public interface FlowListener {
        void onCheckCompleted();
    }

    /**
     * Turns one status response into a PaymentState. The error callbacks and handleResponse only
     * assign the state, and onFinished renders whatever was set.
     */
    private class PaymentCheckResponseHandler extends BaseResponseHandler {
        private final String paidStatus;
        private final String cancelledStatus;
        private final String pendingStatus;
        private final String unknownStatus;

        public PaymentCheckResponseHandler(Response response) {
            super(response);
            paidStatus = "PAID";
            cancelledStatus = "CANCELLED";
            pendingStatus = "PENDING";
            unknownStatus = "UNKNOWN";
        }

        /**
         * Network failures lead to the panel with retry; request, response and unknown errors lead
         * to the other-error panel.
         */
        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            state = PaymentState.ConnectionError;
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            updateViewForState();
        }

        @Override
        protected void onRequestError() {
            super.onRequestError();
            state = PaymentState.OtherError;
        }

        @Override
        protected void onResponseError() {
            super.onResponseError();
            state = PaymentState.OtherError;
        }

        @Override
        protected void onUnknownError() {
            super.onUnknownError();
            state = PaymentState.OtherError;
        }

        /**
         * Matching is case-sensitive. PAID gives 0 and PaymentResultOk, CANCELLED gives 1 and
         * PaymentResultCancelled, PENDING gives 2 and PaymentResultPending. UNKNOWN gives 3, which
         * has no case and falls to the default, as does any other text through -1, so both end as
         * PaymentResultUnknown. A null status throws NullPointerException at the string switch.
         */
        @Override
        protected void handleResponse(ResponseObject responseObject) {
            String status = responseObject.getString();
            int statusType;
            switch (status) {
                case "CANCELLED":
                    statusType = 1;
                    break;
                case "PAID":
                    statusType = 0;
                    break;
                case "PENDING":
                    statusType = 2;
                    break;
                case "UNKNOWN":
                    statusType = 3;
                    break;
                default:
                    statusType = -1;
                    break;
            }
            switch (statusType) {
                case 0:
                    state = PaymentState.PaymentResultOk;
                    break;
                case 1:
                    state = PaymentState.PaymentResultCancelled;
                    break;
                case 2:
                    state = PaymentState.PaymentResultPending;
                    break;
                default:
                    state = PaymentState.PaymentResultUnknown;
                    break;
            }
        }
    }
}
