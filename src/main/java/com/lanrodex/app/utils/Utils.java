/*
 * Static helpers for the app: reading the installed version name, choosing a season from today's
 * date with fixed day and month boundaries, mapping that season to an icon, picking the home
 * activity class, and stripping accents from text.
 */
package com.lanrodex.app.utils;

import app.files.AppUtils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrodex.R;
import com.lanrodex.activities.HomeActivity;
import com.lanrodex.app.App;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public abstract class Utils extends AppUtils {

	public enum Seasons {
		spring,
		summer,
		fall,
		winter,
		xmas,
		xmas2
	}

	/**
	 * Returns null if the package manager cannot find this app's own package.
	 */
	public static String getAppVersion() {
		try {
			Context context = App.getAppContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Calendar months are zero-based, so month 2 is March. For example, March 20 builds (year, 2,
	 * 20), which equals springBeginsOn, and the method returns spring.
	 */
	public static Seasons getCurrentSeason() {
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Rebuilds today at midnight, dropping the time of day, so that after, before and equals
		// compare it with boundaries that are also at midnight.
		GregorianCalendar today = new GregorianCalendar(year, month, day);

		GregorianCalendar springBeginsOn = new GregorianCalendar(year, 2, 20);
		GregorianCalendar springEndsOn = new GregorianCalendar(year, 5, 19);

		GregorianCalendar summerBeginsOn = new GregorianCalendar(year, 5, 20);
		GregorianCalendar summerEndsOn = new GregorianCalendar(year, 8, 21);

		GregorianCalendar fallBeginsOn = new GregorianCalendar(year, 8, 22);
		GregorianCalendar fallEndsOn = new GregorianCalendar(year, 11, 19);

		GregorianCalendar winterBeginsOn = new GregorianCalendar(year, 11, 20);
		GregorianCalendar winterEndsOn = new GregorianCalendar(year, 2, 19);

		// Winter is tested first because it wraps the year end: it covers December 20 to 31 and
		// January 1 to March 19 of the same calendar year.
		if (today.after(winterBeginsOn) ||
				today.before(winterEndsOn) ||
				today.equals(winterBeginsOn) ||
				today.equals(winterEndsOn) ) {
			return Seasons.winter;
		}

		if (today.after(springBeginsOn) && today.before(springEndsOn) ||
				today.equals(springBeginsOn) ||
				today.equals(springEndsOn)) {
			return Seasons.spring;
		}

		if (today.after(summerBeginsOn) && today.before(summerEndsOn) ||
				today.equals(summerBeginsOn) ||
				today.equals(summerEndsOn)) {
			return Seasons.summer;
		}

		if (today.after(fallBeginsOn) && today.before(fallEndsOn) ||
				today.equals(fallBeginsOn) ||
				today.equals(fallEndsOn)) {
			return Seasons.fall;
		}

		// The four ranges together cover every day of the year, so no date reaches this line; xmas
		// and xmas2 are never returned by this method.
		return Seasons.summer;
	}


	/**
	 * Any season without a case, such as xmas or xmas2, falls through to the summer icon.
	 */
	public static int getSeasonIconResId() {
		switch (getCurrentSeason()) {
			case spring:
				return R.drawable.ic_tree_sakura_white_24dp;
			case summer:
				return R.drawable.ic_tree_summer_white_24dp;
			case fall:
				return R.drawable.ic_tree_autumn_white_24dp;
			case winter:
                return R.drawable.ic_tree_winter_white_24dp;
		}
		return R.drawable.ic_tree_summer_white_24dp;
	}

	public static Class getHomeClass(Context context) {

		// The cast requires the application Context; passing an Activity or another Context throws
		// ClassCastException. A signed-in user gets the activity of the home screen they chose.
		App app = (App) context;
		if (app.isSignedIn()) {
			return app.getSettings().getHomeScreen().getActivityClass();
		}

		return HomeActivity.class;
	}

	public static String removeAccents(String str) {
		// Lowercases the text, decomposes accented letters under NFD into a base letter plus
		// combining marks, and removes the marks, so "Édith" becomes "edith". A null str throws
		// NullPointerException.
		return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(str.toLowerCase(), Normalizer.Form.NFD)).replaceAll("");
	}

}
