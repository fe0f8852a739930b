/*
 * Tracks whether the device screen is on by registering one broadcast receiver for screen on and
 * off intents, then passes each change to listeners keyed by view. trackView or checkScreenOn
 * registers the receiver on first use and seeds the flag from PowerManager. Until then the cached
 * flag stays false. Views are weak keys, so entries for views that are garbage collected drop out
 * of the map.
 */
package app.vast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.WeakHashMap;

/**
 * Class that allows several views to share a single receiver.
 */
public abstract class ScreenStateTracker {

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }

    static final WeakHashMap viewCallbacks = new WeakHashMap<>();

    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (ScreenStateTracker.class) {
                screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            }

            synchronized (viewCallbacks) {
                // Dispatch runs over a copy of the values because a listener may call trackView or
                // untrackView on this thread. The lock is reentrant, so those calls would
                // otherwise change the map during iteration.
                for (ScreenStateListener listener : new ArrayList<ScreenStateListener>((Collection<ScreenStateListener>) viewCallbacks.values())) {
                    listener.onScreenStateChanged(isScreenOn2());
                }
            }
        }
    };

    private static final IntentFilter screenFilter = new IntentFilter();
    private static boolean receiverRegistered = false;
    private static boolean screenOn = false;

    static {
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    private static synchronized void registerScreenReceiver(Context context) {
        if (!receiverRegistered) synchronized (ScreenStateTracker.class) {
            if (!receiverRegistered) {
                final PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // Broadcasts only report later changes, so the current state is read once here to
                // start from a correct value.
                screenOn = manager.isScreenOn();

                // The receiver is registered on the application context, so it outlives any single
                // view's activity and is shared by every tracked view.
                context.getApplicationContext().registerReceiver(screenReceiver, screenFilter);
                receiverRegistered = true;
            }
        }
    }

    static boolean isScreenOn2() {
        return screenOn;
    }

    public static void trackView(View view, ScreenStateListener listener) {
        registerScreenReceiver(view.getContext());
        synchronized (viewCallbacks) {
            viewCallbacks.put(view, listener);
        }
    }

    public static boolean checkScreenOn(Context context) {
        registerScreenReceiver(context);
        return screenOn;
    }

    public static void untrackView(View view) {
        // trackView registers the receiver before adding a view, so while it is unregistered the
        // map is empty and there is nothing to remove.
        if (!receiverRegistered) return;
        synchronized (viewCallbacks) {
            viewCallbacks.remove(view);
        }
    }

}
