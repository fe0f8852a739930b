/*
 * Hands an order's payment link to whatever app handles ACTION_VIEW and waits for it to return. It
 * then reports RESULT_OK, starts the follow-up intent if the caller supplied one, and closes. Both
 * launch methods pack the same two extras. restoreState reads them on first creation, or the saved
 * bundle after recreation, and onCreate finishes at once when no order is present.
 */
package com.lanrodex.activities;

import app.api.BaseFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.entities.shop.Order;

public class BuyingPaymentBrowserDialogActivity extends DialogActivity {

    private FrameLayout container;

    private Order order;
    private Intent checkPaymentIntent;


    private boolean isOrderMissing() {
        return order == null;
    }

    private void findViews() {
        container = findViewById(R.id.web_container);
    }

    private void prepareViews() {
    }

    /**
     * RESULT_OK is set whatever the payment page returned, and the follow-up intent, if any, is
     * started just before this dialog finishes.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);

        if (checkPaymentIntent != null)
            startActivity(checkPaymentIntent);

        finish();
    }

    /**
     * Recreation restores from the saved bundle, so the payment link is not opened again from the
     * original extras. onCreate calls startPaymentFlow only on the first creation.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            order = savedState.getParcelable("order");
            checkPaymentIntent = savedState.getParcelable("check_payment_intent");
        } else {
            Bundle extras = getIntent().getExtras();

            order = extras.getParcelable("order");
            checkPaymentIntent = extras.getParcelable("check_payment_intent");
        }
    }

    private void startPaymentFlow() {
        openPaymentLink();
    }

    public final static void launchFromFragment(BaseFragment fragment, int requestCode, Order order, Intent checkPaymentIntent) {
        Intent intent = new Intent(fragment.getActivity(), BuyingPaymentBrowserDialogActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("check_payment_intent", checkPaymentIntent);
        fragment.startActivityForResult(intent, requestCode);
    }

    public final static void launch(Activity activity, int requestCode, Order order, Intent checkPaymentIntent) {
        Intent intent = new Intent(activity, BuyingPaymentBrowserDialogActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("check_payment_intent", checkPaymentIntent);
        activity.startActivityForResult(intent, requestCode);
    }

    private void openPaymentLink() {
        String paymentUrl = order.getPaymentLink();
        if (!URLUtil.isNetworkUrl(paymentUrl))
            paymentUrl = "https://" + paymentUrl;

        Uri url = Uri.parse(paymentUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the opened page out of the back stack and the
        // recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 20 is matched in onActivityResult.
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the payment page ends this dialog; other request codes are ignored.
        switch (requestCode) {
            case 20:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        restoreState(savedInstanceState);

        if (isOrderMissing())
            finish();
        else {
            findViews();
            prepareViews();

            // Runs only on first creation, since after recreation the page has already been
            // opened.
            if (savedInstanceState == null)
                startPaymentFlow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("order", order);
        outState.putParcelable("check_payment_intent", checkPaymentIntent);
    }
}
