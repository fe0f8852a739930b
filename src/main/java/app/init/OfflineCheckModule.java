/*
 * When offline mode is on, deletes expired entries from OfflineResponseCache on an AsyncTask
 * background thread and reports done from onPostExecute on the main thread. When it is off, the
 * step reports done at once.
 */
package app.init;

import android.os.AsyncTask;

import com.lanrodex.booxylibrary.connection.OfflineResponseCache;

/**
 * Checks for expired entries in the cache and deletes expired ones
 */
public class OfflineCheckModule extends InitModule {


	private class OfflineCheckTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread, so cache cleanup does not block the UI.
			OfflineResponseCache.deleteExpired();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			notifyInitDone();
		}
	}






	@Override
	public ModuleType getType() {
		return ModuleType.OfflineResponseValidityCheck;
	}

	@Override
	protected void startTask() {
		if(getApp().isOfflineEnabled()) {
			OfflineCheckTask task = new OfflineCheckTask();
			task.execute();
		}
		else {
			notifyInitDone();
		}
	}
}
