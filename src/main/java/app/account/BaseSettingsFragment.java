/*
 * Base for account settings screens: once the view is created, it fetches the app-user component
 * from the app's component holder and exposes it to subclasses.
 */
package app.account;

import app.api.ScaffoldFragment;

import database.AppComponent;

import android.os.Bundle;

public abstract class BaseSettingsFragment extends ScaffoldFragment {
	private AppComponent c;

	private void initComponent() {
		c = getApp().getComponentHolder().getAppUser();
	}
	
	@Override protected void markViewCreated(Bundle savedInstanceState) {
		super.markViewCreated(savedInstanceState);
		
		initComponent();
	}

	/**
	 * Returns null until markViewCreated has run.
	 */
	protected AppComponent getComponent() {
		return c;
	}
}
