/*
 * Base for initialization steps hosted as fragments. The hosting context must implement
 * InitModuleCallback, which is told through onInitDone when a subclass calls notifyInitDone. start
 * runs startTask only while an activity is attached and otherwise sets pendingStart. onCreate
 * starts the module unless markDeferred was called first.
 */
package app.init;

import app.api.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanrodex.booxylibrary.connection.Response;

/**
 * Base class for App initialization modules
 */

public abstract class InitModule extends BaseFragment {
	protected InitModuleCallback callback;
	private boolean pendingStart;
	private boolean initDone;
	/**
	 * Must be set before onCreate runs to keep the module from starting on its own.
	 */
	private boolean deferred;

	public void markDeferred() {
		deferred = true;
	}

	public boolean isInitDone() {
		return initDone;
	}

	abstract public ModuleType getType();

	protected abstract void startTask();

	protected void notifyInitDone() {
		this.initDone = true;
		if(callback != null) {
			callback.onInitDone(this);
		}
	}


	public final void start() {
		// Cleared so that a restarted module reports done again only after its new run.
		initDone = false;

		Activity activity = this.getActivity();

		if(activity != null) {
			startTask();
		}
		else {
			pendingStart = true;
		}
	}


	@Override
	public void onResponse(Response response) {
		// brauch man nicht
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if(context instanceof InitModuleCallback) {
			callback = (InitModuleCallback) context;

			// Completion reached while detached was only recorded; it is delivered now that a
			// callback exists.
			if(initDone) {
				notifyInitDone();
			}

		}
		else {
			Log.e("InitModule", "Activity must implement InitModulCallback");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!deferred || pendingStart) {
			start();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After this, notifyInitDone only sets initDone until the next onAttach delivers it.
		this.callback = null;
	}

	public interface InitModuleCallback {
		void onInitDone(InitModule module);
	}
}
