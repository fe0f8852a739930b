package com.lanrodex.booxylibrary.ui.widget;

import res.Drawables;
import res.Ids;
import app.storage.ResIdsThreeB;

import app.files.AppUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The class contains some useful methods.
 */
public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}

	//---------------------------------------------------------------------------------
	//	Public methods.
	//---------------------------------------------------------------------------------
	/**
	 * Makes a info toast with a text.
	 *
	 * @param context
	 * 		This is your particular context.
	 * @param str
	 * 		This is your text.
	 * @return Returns the {@link com.lanrodex.booxylibrary.ui.widget.Toast}
	 */
	public static Toast makeInfoText(Context context, String str) {
		Toast toast = new Toast(context);
		// The toast sits 200 dp below the top edge, centred horizontally. The same position is
		// used for every toast made here.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(context, 200f));
		// Info toasts are short; warning toasts use LENGTH_LONG.
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.setView(createInfoLayout(context, str));

		return toast;
	}

	/**
	 * Makes a info toast.
	 *
	 * @param context
	 * 		This is your particular context.
	 * @param stringId
	 * 		This is your text.
	 * @return Returns the {@link com.lanrodex.booxylibrary.ui.widget.Toast}
	 */
	public static Toast makeInfoText(Context context, int stringId) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(context, 200f));
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		// An invalid stringId throws from getString before any view is built.
		toast.setView(createInfoLayout(context, context.getString(stringId)));

		return toast;
	}

	/**
	 * Makes a warning toast with a text.
	 *
	 * @param context
	 * 		This is your particular context.
	 * @param str
	 * 		This is your text.
	 * @return Returns the {@link com.lanrodex.booxylibrary.ui.widget.Toast}
	 */
	public static Toast makeWarningText(Context context, String str) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(context, 200f));
		toast.setDuration(android.widget.Toast.LENGTH_LONG);
		toast.setView(createWarningLayout(context, str));

		return toast;
	}

	/**
	 * Makes a warning toast.
	 *
	 * @param context
	 * 		This is your particular context.
	 * @param stringId
	 * 		This is your text.
	 * @return Returns the {@link com.lanrodex.booxylibrary.ui.widget.Toast}
	 */
	public static Toast makeWarningText(Context context, int stringId) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(context, 200f));
		toast.setDuration(android.widget.Toast.LENGTH_LONG);
		toast.setView(createWarningLayout(context, context.getString(stringId)));

		return toast;
	}

	//---------------------------------------------------------------------------------
	//	Private methods.
	//---------------------------------------------------------------------------------
	private static View createInfoLayout(Context context, String str) {
		// Builds the shared layout and then sets only the icon; the info and warning toasts differ
		// only in their icon.
		View certificateWarningLayout = createLayout(context, str);
		((ImageView) certificateWarningLayout.findViewById(Ids.toastIcon))
				.setImageResource(Drawables.toastInfoIcon);
		return certificateWarningLayout;

	}

	private static View createLayout(Context context, String str) {
		// Inflating with a null root means the root's layout_* attributes from the XML are not
		// applied.
		View customToastroorView = LayoutInflater.from(context).inflate(ResIdsThreeB.thirdId, null);
		((android.widget.TextView) customToastroorView.findViewById(Ids.toastText)).setText(str);
		return customToastroorView;
	}

	/**
	 * Pairs the warning icon with the shared toast layout.
	 */
	private static View createWarningLayout(Context context, String str) {
		View certificateErrorLayout = createLayout(context, str);
		((ImageView) certificateErrorLayout.findViewById(Ids.toastIcon))
				.setImageResource(Drawables.toastWarningIcon);
		return certificateErrorLayout;

	}
}
