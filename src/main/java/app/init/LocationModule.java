/*
 * Finds a location for the app and hands it to getApp().setLocation before reporting done.
 * Starting builds and connects a GoogleApiClient for the location services API. Once connected
 * with fine location permission, the fused provider's last known position is used. Without
 * permission the user is asked once, with that fact kept in the activity's private preferences.
 * Later runs without permission, a missing fix or a failed connection all go to an HTTP IP lookup,
 * whose JSON reply onResponse parses.
 */
package app.init;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.GeoLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import json.JsonHelper;

/**
 * Gets the user's location, then hands it over to BooxificationApplicaction
 */

public class LocationModule extends InitModule {
	private GoogleApiClient client;

	/**
	 * Set by whichever path finds a position first; onResponse keeps it when the IP reply gives
	 * nothing.
	 */
	private GeoLocation location;

	private SharedPreferences getPreferences() {
		return getActivity().getPreferences(Activity.MODE_PRIVATE);
	}

	/**
	 * Returns false when the key has never been written.
	 */
	private boolean hasAskedPermission() {
		boolean askedPermission;

		final String keyAskedLocationPermission = "askedLocationPermission";
		if(getPreferences().contains(keyAskedLocationPermission)) {
			askedPermission = getPreferences().getBoolean(keyAskedLocationPermission, false);
		}
		else {
			askedPermission = false;
		}

		return askedPermission;
	}

	private void saveAskedPermission() {
		// commit writes synchronously, so the flag is on disk before the permission prompt
		// returns.
		getPreferences().edit().putBoolean("askedLocationPermission", true).commit();
	}

	private void deliverLocation() {
		getApp().setLocation(location);

		notifyInitDone();
	}

	private void requestIpLocation() {
		Request request = new Request("http://freegeoip.net/json/");
		sendRequest(request);
	}

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(@Nullable Bundle bundle) {
			// Checked on every connection, since the grant can change between launches.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				Location location = LocationServices.FusedLocationApi.getLastLocation(client);

				// The fused provider returns null when it has no recent fix, and then the IP
				// lookup is used.
				if(location == null) {
					requestIpLocation();
				}
				else {
					// GeoLocation takes longitude first, the same order onResponse uses.
					LocationModule.this.location = new GeoLocation(location.getLongitude(), location.getLatitude());
					deliverLocation();
				}
			} else {
				if(!hasAskedPermission()) {
					// Request code 62 is the one onRequestPermissionsResult matches to finish this
					// path.
					LocationModule.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 62);

					// Saved right after asking, so later launches without permission skip the
					// prompt and use the IP lookup.
					saveAskedPermission();
				}
				else {
					requestIpLocation();
				}
			}
		}

		@Override
		public void onConnectionSuspended(int i) {
			// Suspension is only logged; it neither delivers a location nor reports the step done.
			Log.d("LocalizationManager", "onConnectionSuspended");
		}
	};

	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
			// The failed client is disconnected before falling back to the IP lookup.
			client.disconnect();
			requestIpLocation();
		}
	};


	private void connectClient() {
		this.client = new GoogleApiClient.Builder(getContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.build();

		client.connect();
	}


	private void startLocation() {
		connectClient();
	}

	@Override
	public ModuleType getType() {
		return ModuleType.GetLocation;
	}

	@Override
	protected void startTask() {
		startLocation();
	}






	@Override
	public void onResponse(Response response) {
		// The IP lookup's latitude and longitude become the location; without a reply the IP path
		// delivers either an earlier location or 0,0.
		if(response.getJson() != null) {
			// Only latitude and longitude are read from the parsed reply.
			LocationModuleBase result = JsonHelper.fromJson(response.getJson(), LocationModuleBase.class);
			if(result != null) {
				location = new GeoLocation(result.longitude, result.latitude);
			}
		}

		if(location == null) {
			location = new GeoLocation(0.0, 0.0);
		}

		deliverLocation();
	}






	/**
	 * Only calls the base class, so InitModule's start-on-create logic still applies.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Matches the code sent from onConnected, so results for other requests are ignored.
		if(requestCode == 62) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Reuses the client built in connectClient, which is already connected because the
				// request came from onConnected.
				Location location = LocationServices.FusedLocationApi.getLastLocation(client);

				if(location == null) {
					requestIpLocation();
				}
				else {
					this.location = new GeoLocation(location.getLongitude(), location.getLatitude());
					deliverLocation();
				}
			}
			else {
				// A denial, or an empty result from a cancelled prompt, falls back to the IP
				// lookup.
				requestIpLocation();
			}
		}
	}

	/**
	 * Target type for JsonHelper.fromJson in onResponse.
	 */
	private static class LocationModuleBase {
		double latitude;
		double longitude;
	}
}
