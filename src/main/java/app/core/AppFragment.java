/*
 * A base fragment that queues requests in its own RequestQueue and passes finished replies to
 * overridable hooks. The queue is built and restored in onCreate, attached with this fragment as
 * listener after each resume, and detached on pause; its state is written into the saved instance
 * state. Every reply goes to all five response hooks in a fixed order, so a subclass overrides
 * whichever name it uses. sendRequest and its aliases all enqueue.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.RequestQueue;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.ResponseTransaction;

/**
 * The fragment twin of ConnectionActivity: owns a RequestQueue that survives recreation through the
 * saved state and delivers replies only while the fragment is resumed. Screens take the replies
 * under one of the names below.
 */
public abstract class AppFragment extends Fragment implements RequestQueue.Listener {

    /**
     * Created in onCreate, so sending requests is only possible from onCreate on.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = new RequestQueue();
        requestQueue.restore(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies that came while paused are handed on once the fragment manager has resumed the
        // screen, as a reply's handler may commit fragments of its own.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The check skips the attach if the fragment was paused between the post and its run,
            // so no listener is left attached while paused.
            if (isResumed()) requestQueue.attach(this);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        requestQueue.detach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        requestQueue.saveState(outState);
    }

    public void sendRequest(Request request) {
        requestQueue.enqueue(request);
    }

    public void enqueueRequest(Request request) {
        sendRequest(request);
    }

    public void executeRequest(Request request) {
        sendRequest(request);
    }

    public void startRequest(Request request) {
        sendRequest(request);
    }

    @Override
    public void onResponseDone(Response response) {
        // All five run for every reply, so a subclass that overrides two of them handles the same
        // reply twice.
        onResponse(response);
        onResponseReceived(response);
        onRequestResult(response);
        handleResponse(response);
        onSyncResponse(response);
    }

    public void onResponse(Response response) {
    }

    public void onResponseReceived(Response response) {
    }

    public void onRequestResult(Response response) {
    }

    public void handleResponse(Response response) {
    }

    public void onSyncResponse(Response response) {
    }

    @Override
    public void onTransactionDone(ResponseTransaction responseTransaction) {
    }

    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        // With no activity or no focused view there is no window token to hide from, so nothing
        // happens.
        View focused = activity == null ? null : activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
