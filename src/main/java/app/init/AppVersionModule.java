/*
 * Initialization step that requests the account version endpoint when started. On reply it passes
 * the response object's string to CommentStorage.setLastSearchQuery, and it reports the step done
 * when the response handler finishes.
 */
package app.init;

import app.api.AppUrls;
import app.api.CommentStorage;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.entities.ResponseObject;

/**
 * gets the most recent server version and saves it to CommentStorage
*/
public class AppVersionModule extends InitModule {
	/**
	 * Built once, when the class loads, from AppUrls.apiBaseUrl.
	 */
	private static final String versionUrl = AppUrls.apiBaseUrl + "/Account/GetAndroidVersion";


	private void requestVersion() {
		Request request = new Request(versionUrl);
		sendRequest(request);
	}



	@Override
	public ModuleType getType() {
		return ModuleType.AppVersion;
	}

	@Override
	protected void startTask() {
		requestVersion();
	}



	@Override
	public void onResponse(Response response) {
		// A new handler wraps each response; its process call drives handleResponse and
		// onFinished.
		new VersionResponseHandler(response).process();
	}

	private class VersionResponseHandler extends BaseResponseHandler {

		public VersionResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onFinished() {
			// The base class finishes its own work before completion is reported to the host.
			super.onFinished();
			notifyInitDone();
		}

		@Override
		protected void handleResponse(ResponseObject responseObject) {
			CommentStorage.setLastSearchQuery(responseObject.getString());
		}
	}
}
