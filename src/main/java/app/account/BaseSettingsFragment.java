package app.account;

import app.api.ScaffoldFragment;

import app.core.AppComponent;

import android.os.Bundle;

/**
 * Settings screen that fetches the app component once its view is created.
 */
public abstract class BaseSettingsFragment extends ScaffoldFragment {
	private AppComponent c;

	private void initComponent() {
		c = getApp().getComponentHolder().getComponent();
	}
	
	@Override protected void markViewCreated(Bundle savedInstanceState) {
		super.markViewCreated(savedInstanceState);
		
		initComponent();
	}

	/**
	 * Null until markViewCreated has run.
	 */
	protected AppComponent getComponent() {
		return c;
	}
}
