/*
 * Fetches the Firebase Cloud Messaging token and stores it on the app as the push token before
 * reporting done. If the fetch fails it logs a warning and stores the token the app already held,
 * so the step completes either way.
 */
package app.init;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class GcmModule extends InitModule {

	private String senderId = "YOUR_GCM_SENDER_ID";


	private String token;





	private void storeToken() {
		getApp().setPushToken(token);

		notifyInitDone();
	}


	private void onTokenComplete(Task<String> task) {
		if (!task.isSuccessful()) {
			Log.w("GcmModule", "getInstanceId failed", task.getException());
			token = getApp().getPushToken();
			storeToken();
			return;
		}

		token = task.getResult();

		storeToken();
	}

	@Override
	public ModuleType getType() {
		return ModuleType.GetGcm;
	}

	@Override
	protected void startTask() {
		// The listener runs once the token task completes, whether it succeeded or failed.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(this::onTokenComplete);
	}
}
