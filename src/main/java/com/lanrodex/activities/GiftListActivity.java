/*
 * Shows the signed-in user's wishlist reservations in a list, loads them from the server, and lets
 * the user cancel one after a confirmation dialog. Two flags, reservationsRequested and
 * reservationsReceived, together with the reservations list, decide what updateView does: start a
 * request, show the loading layout, or show the list. These three values are saved and restored
 * when the activity is recreated. Responses are told apart by the timeout set on the request, 100
 * for loading and 200 for deleting, and each goes to its own ResponseHandler subclass. A network
 * error opens an auto-login dialog, and its result under request code 65000 either reloads the
 * list or returns to the start screen.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.adapters.ReservationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Reservation;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

import dashboard2.DashboardSection;

public class GiftListActivity extends Activity implements ReservationAdapter.ReservationListener {
    private static final String myReservationsUrl = AppUrls.apiBaseUrl + "/Wishlist/MyReservations";
    private static final String deleteReservationUrl = AppUrls.apiBaseUrl + "/Wishlist/DelReservations";
    private ReservationAdapter adapter;
    private ListView listView;
    /**
     * True once a load request has been sent. Every retry path resets it to false together with
     * reservationsReceived, so that updateView sends a new request.
     */
    private boolean reservationsRequested;
    private boolean reservationsReceived;
    private ConfirmDialog confirmDialog;
    /**
     * Raw list of Reservation items. It stays null until a load response arrives or a saved state
     * restores it.
     */
    private ArrayList reservations;

    private void initViews() {
        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyListTextView));
        // The header is added only when the list is not empty and its first reservation has id 0.
        if (reservations.size() > 0 && ((Reservation) reservations.get(0)).getId() == 0) {
            listView.setHeaderDividersEnabled(false);
            listView.addHeaderView(createHeaderView(listView));
        }
        // The activity is passed both as context and as the ReservationAdapter.ReservationListener
        // that receives clicks on items.
        adapter = new ReservationAdapter(this, this);
        listView.setAdapter(adapter);
    }

    private View createHeaderView(ListView parent) {
        return getLayoutInflater().inflate(R.layout.list_reservation_header, parent, false);
    }

    private void setupConfirmDialog() {
        // Reuses a dialog fragment already registered under this tag, for example after
        // recreation, instead of creating a second instance.
        confirmDialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("confirmDialog");
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog();
        }
        confirmDialog.setMessage(getContext(), R.string.reservation_delete_confirmation);
    }

    private void requestReservations() {
        Request req = new Request(myReservationsUrl);
        // The timeout value 100 also tags the request: onResponseDone routes on it, so it must
        // stay different from the 200 used for deletion.
        req.setMethod(0);
        req.setTimeout(100);
        makeRequest(req);
        // With this flag set and no data received yet, updateView shows the loading layout.
        reservationsRequested = true;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        reservationsRequested = savedInstanceState.getBoolean("reservationsRequested");
        reservationsReceived = savedInstanceState.getBoolean("reservationsReceived");
        // Can be null if the activity was saved before any reservations arrived.
        reservations = savedInstanceState.getParcelableArrayList("reservations");
    }

    private void updateView() {
        // A request starts only when neither flag is set. A restored state with either flag set
        // does not send a second request.
        if (!reservationsRequested && !reservationsReceived) {
            requestReservations();
        }
        // Example: on first start requestReservations sets requested=true, so the loading layout
        // shows. After onResponse, received=true and the list is non-null, so the list layout
        // shows. The else-if is reached only with received=true, so initViews never runs with a
        // null list. If received is true but the list is null, the current layout is left
        // unchanged.
        if (reservationsRequested && !reservationsReceived) {
            setContentView(R.layout.reservation_loading_fragment);
        } else if (!reservationsReceived || reservations != null) {
            setContentView(R.layout.activity_reservations_list);
            initViews();
        }
    }

    public static void start(android.app.Activity activity) {
        Intent intent = new Intent(activity, GiftListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBookClicked(Reservation reservation) {
        BookActivity.Companion.start(this, reservation.getBook());
    }

    @Override
    public void onResponseDone(Response resp) {
        // The timeout set when the request was built identifies which request this response
        // belongs to. Any other timeout value is ignored.
        if (resp.getRequest().getTimeout() == 100) {
            new ReservationsResponseHandler(resp).process();
        } else if (resp.getRequest().getTimeout() == 200) {
            new DeleteResponseHandler(resp).process();
        }
    }

    private class ReservationsResponseHandler extends ResponseHandler {

        public ReservationsResponseHandler(Response resp) {
            super(resp);
        }

        /**
         * Resets both flags so that the retry button's updateView sends a fresh request instead of
         * staying on the loading layout.
         */
        private void showEmptyView() {
            reservationsRequested = false;
            reservationsReceived = false;
            setContentView(R.layout.fragment_failed_content);
            findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateView();
                }
            });
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            setContentView(R.layout.fragment_retry_content);
            findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are still requested=true and received=false here. Without the
                    // reset, updateView would only show the loading layout and send nothing.
                    reservationsRequested = false;
                    reservationsReceived = false;
                    updateView();
                }
            });
        }

        @Override
        protected void onNetworkError() {
            // The request code 65000 must match the check in onActivityResult.
            AutoLoginDialogActivity.startForResult(GiftListActivity.this, 65000);
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            showEmptyView();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // A partial success counts as data only when the status is "SUGGESTIONS". Any other
            // status shows the failure layout.
            if (getInfo().getStatusString().equals("SUGGESTIONS")) {
                reservationsReceived = true;
                reservations = ((ResponseObject) getResponseObject()).getReservations();
                updateView();
            } else {
                showEmptyView();
            }
        }

        @Override
        protected void onResponse(ResponseObject respObj) {
            reservations = respObj.getReservations();
            reservationsReceived = true;
            updateView();
        }
    }

    @Override
    public void onConfirmClicked(final Reservation reservation) {
        // Uses request code 0. onActivityResult here acts only on 65000, so this result triggers
        // nothing.
        AddReservationActivity.startForResult(this, reservation.getUser(), reservation.getBook(), 0);
    }

    @Override
    public void onCancelClicked(final Reservation reservation) {
        // One dialog instance is shared by all rows. Each cancel replaces its listener, so a
        // confirmation deletes the reservation whose cancel was tapped last.
        confirmDialog.show(getSupportFragmentManager());
        confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                deleteReservation(reservation);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private class DeleteResponseHandler extends ResponseHandler {

        public DeleteResponseHandler(Response resp) {
            super(resp);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.error, R.string.an_error_occurred_try_again_later);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            Toast.makeWarningText(getApplicationContext(), R.string.reservation_has_already_been_deleted).show();
            reservations = null;
            adapter.notifyDataSetChanged();
            reservationsRequested = false;
            reservationsReceived = false;
            updateView();
        }

        @Override
        protected void onResponse(ResponseObject respObj) {
            // The row was already removed in deleteReservation, so success only needs a toast.
            Toast.makeInfoText(getApplicationContext(), R.string.reservation_deleted).show();
        }
    }

    @Override
    public void onUserClicked(final Reservation reservation) {
        UserActivity.startUserProfile(this, reservation.getUser());
    }

    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.myReservations;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65000) {
            if (resultCode == RESULT_OK) {
                reservationsRequested = false;
                reservationsReceived = false;
                updateView();
            } else {
                StartActivity.launch(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any setup, so the base activity knows this screen needs a signed-in session.
        setSessionRequired(true);
        setupConfirmDialog();
        // Restoring before updateView lets the restored flags stop a duplicate request after
        // recreation.
        restoreState(savedInstanceState);
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so signing out elsewhere closes this screen.
        if (!getApp().isSignedIn()) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("reservationsRequested", reservationsRequested);
        outState.putBoolean("reservationsReceived", reservationsReceived);
        outState.putParcelableArrayList("reservations", reservations);
    }

    /**
     * Sends the reservation id as a string in the "reservations" parameter using method 1 and tag
     * timeout 200. The item is removed from the list and the adapter refreshed right away, before
     * the server replies.
     */
    protected void deleteReservation(Reservation reservation) {
        Request req = new Request(deleteReservationUrl);
        req.setMethod(1);
        req.setTimeout(200);
        req.putParam("reservations", reservation.getId() + "");
        makeRequest(req);
        reservations.remove(reservation);
        adapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList getReservations2() {
        return reservations;
    }
}
