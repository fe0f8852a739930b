/*
 * Hosts the language, home-screen, color-theme and notification settings panels in one page, with
 * one child fragment per layout container. When the view is created, it sets the page layout and
 * then places each panel, reusing any fragment already registered under the panel class's simple
 * name. Activity results are forwarded only to the home-screen panel. The panels extend
 * app.settings.BaseSettingsFragment, which is a different type from this class's own base.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;

import com.lanrodex.booxylibrary.connection.Response;

import app.R;
import app.settings.ColorThemeFragment;
import app.settings.HomeScreenFragment;
import app.settings.LanguageFragment;
import app.settings.NotificationFragment;
import androidx.fragment.app.Fragment;

/**
 * 系统设置外层Fragment, 包含多个标签
 */
public class PreferencesFragment extends BaseSettingsFragment {

	/**
	 * Each constant pairs a panel class with the container view it fills, and the order of
	 * values() decides the order in which panels are added.
	 */
	private enum PreferenceTab {
		
		language(LanguageFragment.class, R.id.layoutLanguage), 
		homeScreen(HomeScreenFragment.class, R.id.layoutHomeScreen),
		colorSceme(ColorThemeFragment.class, R.id.layoutColorTheme),
		notification(NotificationFragment.class, R.id.layoutNotification);

		Class fragmentClass;
		int containerId;

		PreferenceTab(Class fragmentClass, int containerId) {
			this.fragmentClass = fragmentClass;
			this.containerId = containerId;
		}

		/**
		 * Relies on a public no-argument constructor and returns null when reflective
		 * instantiation throws.
		 */
		app.settings.BaseSettingsFragment createFragment(){
			try {
				return (app.settings.BaseSettingsFragment) fragmentClass.newInstance();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	}
	
	public PreferencesFragment() {
	}
	
	@Override
	public void onResponse(Response response) {

	}
	
	private void addTab(PreferenceTab t) {
		Class fragmentClass = t.fragmentClass;
		String tag = fragmentClass.getSimpleName();
		// Because the tag is the class's simple name, an instance the fragment manager has
		// restored is found and reused rather than created again.
		app.settings.BaseSettingsFragment f = (app.settings.BaseSettingsFragment) getFragmentManager().findFragmentByTag(tag);
		if (f == null) {
			f = t.createFragment();
		} 

		// commitAllowingStateLoss lets the transaction go through even after the host's state has
		// been saved.
		getFragmentManager().beginTransaction().replace(t.containerId, f, tag).commitAllowingStateLoss();
	}

	private void addAllTabs() {
		PreferenceTab[] ts = PreferenceTab.values();
		
		for (PreferenceTab t : ts) {
			addTab(t);
		}
	}
	
	@Override
	protected void markViewCreated(Bundle savedInstanceState) {
		super.markViewCreated(savedInstanceState);				

		// The layout supplies the containers the panels are placed into, so it is set before any
		// tab is added.
		setContentLayout(R.layout.fragment_preferences_page);
		addAllTabs();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Uses the same simple-name tag as addTab to find the home-screen panel, which is the only
		// panel that receives results.
		Fragment f = getFragmentManager().findFragmentByTag(PreferenceTab.homeScreen.fragmentClass.getSimpleName());
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
		
	}
}
