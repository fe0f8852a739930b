/*
 * Shows the payment check for an order in a dialog. onCreate reads the order and a show flag from
 * the extras or the saved state, and finishes at once when the flag is false. Otherwise it
 * inflates the result layout, adds a close button, and places PaymentDetailsFragment with the
 * order, asking it to check the payment. createIntent and createIntentFromFragment build the same
 * extras for activity and fragment callers.
 */
package com.lanrodex.activities;

import app.api.BaseFragment;
import app.payment.PaymentDetailsFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.entities.shop.Order;

public class BuyingPaymentResultDialogActivity extends DialogActivity {

    private Order order;
    private boolean showResult;

    /**
     * A fragment already registered under the class-name tag, such as one restored after
     * recreation, is reused instead of adding a second one. commitNow attaches it before
     * returning, so populateFragment can call into it right away.
     */
    private PaymentDetailsFragment attachResultFragment() {
        String TAG = PaymentDetailsFragment.class.getSimpleName();

        PaymentDetailsFragment paymentDetailsFragment = (PaymentDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG);

        if (paymentDetailsFragment == null) {
            paymentDetailsFragment = new PaymentDetailsFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, paymentDetailsFragment, TAG)
                .commitNow();

        return paymentDetailsFragment;
    }

    private void prepareViews() {

    }

    /**
     * The positive button, labelled finish and closing the dialog, appears only when showResult is
     * set.
     */
    private void showCloseButton() {
        if (showResult) {
            getPositiveButton().setVisibility(View.VISIBLE);
            getPositiveButton().setText(R.string.finish);
            getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void setupResult() {
        showCloseButton();

        populateFragment();
    }

    private void populateFragment() {
        PaymentDetailsFragment fragment = attachResultFragment();
        fragment.setOrder(order);
        // The fragment checks the order's payment and shows the state it finds.
        fragment.requestPaymentCheck();
        // hideLoading runs once the fragment has its order and the check has been requested.
        hideLoading();
    }

    public static Intent createIntentFromFragment(BaseFragment context, Order order, boolean result) {
        Intent intent = new Intent(context.getActivity(), BuyingPaymentResultDialogActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("show_result", result);
        return intent;
    }

    public static Intent createIntent(Activity context, Order order, boolean result) {
        Intent intent = new Intent(context, BuyingPaymentResultDialogActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("show_result", result);
        return intent;
    }

    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            order = savedState.getParcelable("order");
            showResult = savedState.getBoolean("show_result");
        } else {
            Bundle extras = getIntent().getExtras();
            order = extras.getParcelable("order");
            showResult = extras.getBoolean("show_result");
        }
    }

    private void showResult() {
        setContentView(R.layout.activity_payment_result);

        prepareViews();
        setupResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        // With showResult false, the activity closes without showing anything.
        if (showResult)
            showResult();
        else
            finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets a recreated dialog rebuild the same view instead of taking the
        // finish branch.
        outState.putParcelable("order", order);
        outState.putBoolean("show_result", showResult);
    }
}
