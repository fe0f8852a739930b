/*
 * Lists the account settings pages, each pairing a fragment class with a title string resource,
 * and creates a page's fragment by reflection.
 */
package app.account;

import androidx.fragment.app.Fragment;

import app.R;

public enum SettingsPage {
	basicInfo(AccountEditFragment.class, R.string.register_profile), 
	changePassword(ChangePasswordFragment.class, R.string.change_password), 
	preferences(PreferencesFragment.class, R.string.function_settings),
	deleteAccount(DeleteAccountFragment.class, R.string.delete_account);
	
	Class fragmentClass;
	int titleResId;
	
	private SettingsPage(Class fragmentClass, int titleResId) {
		this.fragmentClass = fragmentClass;
		this.titleResId = titleResId;
	}
	
	public Class getFragmentClass() {
		return fragmentClass;
	}
	
	/**
	 * Instantiates through the no-argument constructor and casts to this package's
	 * BaseSettingsFragment, returning null if construction throws.
	 */
	public final BaseSettingsFragment createFragment() {
		try {
			return (BaseSettingsFragment) getFragmentClass().newInstance();
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getTitleResId() {
		return titleResId;
	}
}
