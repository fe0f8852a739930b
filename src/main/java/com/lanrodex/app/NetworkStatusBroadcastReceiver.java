/*
 * Tracks whether the device has an active network: each broadcast makes onReceive query
 * ConnectivityManager, store the result in connected and pass it to every registered
 * ConnectionListener.
 */
package com.lanrodex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

	public interface ConnectionListener {
		void onConnectionChanged(boolean connected);
	}

	private List<ConnectionListener> listeners = new ArrayList<>();
	/**
	 * Stays false until the first broadcast arrives.
	 */
	private boolean connected = false;

	private void notifyListeners() {
		for (ConnectionListener listener : listeners) {
			listener.onConnectionChanged(connected);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void addListener(ConnectionListener listener) {
		// Duplicates are skipped so a listener hears each change once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ConnectionListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connecting network counts as connected; no active network gives false.
		connected = info != null && info.isConnectedOrConnecting();
		notifyListeners();
	}
}
