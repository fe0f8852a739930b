/*
 * Keeps one PushNotificationSetting per NotificationType plus two global switches, one for push
 * and one for in-app. The state starts from defaults, where every type is enabled, and can then be
 * overlaid from a JSON string made by toJson. The JSON holds two parallel lists, type names and
 * settings, so types are matched by enum name rather than ordinal. Parceling reuses the same JSON
 * round trip: writeToParcel writes toJson and the Parcel constructor feeds that string to
 * loadFromJson.
 */
package com.lanrodex.app.notifications;

import json.JsonHelper;
import app.notifications.NotificationType;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushNotificationSettings implements Parcelable {

	// region Properties

	private HashMap<NotificationType, PushNotificationSetting> settings = new HashMap<>();

	private boolean inAppEnabled = true;

	private boolean pushEnabled = true;

	// endregion


	// region Init's

	public PushNotificationSettings(String json) {
		// A null string yields the defaults: every type is enabled and both switches are on.
		if (json == null) {
			resetToDefaults();
		} else {
			loadFromJson(json);
		}
	}

	// endregion


	// region Private methods

	private void resetToDefaults() {

		for (NotificationType t : NotificationType.values()) {
			PushNotificationSetting setting = new PushNotificationSetting(t);
			settings.put(setting.type, setting);
		}

		this.inAppEnabled = true;
		this.pushEnabled = true;

	}

	private void loadFromJson(String json) {
		// Defaults come first so that a type absent from the stored JSON, such as one added to the
		// enum later, still gets an enabled entry; entries from the JSON then overwrite it.
		resetToDefaults();

		SettingsJson settings = JsonHelper.fromJson(json, SettingsJson.class);
		if (settings != null) {
			// Pairs typeNames.get(i) with settings.get(i); the two lists are expected to be the
			// same length and in matching order.
			for (int i = 0; i < settings.typeNames.size(); i++) {
				String typeName = settings.typeNames.get(i);
				PushNotificationSetting setting = settings.settings.get(i);
				try {
					// valueOf throws for a name that no longer exists in the enum; such an entry
					// is logged and skipped, and the default for the remaining types stays.
					this.settings.put(NotificationType.valueOf(typeName), setting);
				} catch (IllegalArgumentException e) {
					Log.d("PushNotificationSe", "initFromJson: unknown type " + typeName);
				}
			}

			this.inAppEnabled = settings.inAppEnabled;
			this.pushEnabled = settings.pushEnabled;
		} else {
			// On a parse failure the defaults set above stay in place.
			Log.d("PushNotificationSe", "initFromJson: parse error");
		}


	}

	// endregion


	// region Public methods

	public PushNotificationSetting getSetting(NotificationType type) {
		// Returns the mapped object itself, so calling setEnabled on it changes this collection's
		// state.
		return settings.get(type);
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public boolean isInAppEnabled() {
		return inAppEnabled;
	}

	public String toJson() {
		SettingsJson json = new SettingsJson();
		for (Map.Entry<NotificationType, PushNotificationSetting> settingsItem : settings.entrySet()) {
			NotificationType type = settingsItem.getKey();
			PushNotificationSetting setting = settingsItem.getValue();

			// Stores name() rather than ordinal so that loadFromJson can restore the type with
			// valueOf even if the enum is reordered.
			json.typeNames.add(type.name());
			json.settings.add(setting);
		}

		json.pushEnabled = pushEnabled;
		json.inAppEnabled = inAppEnabled;

		return JsonHelper.toJson(json);
	}

	// endregion


	// region Getters & Setters

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public void setInAppEnabled(boolean inAppEnabled) {
		this.inAppEnabled = inAppEnabled;
	}

	// endregion


	// region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole state, including the per-type map, travels as one string.
		String json = toJson();
		dest.writeString(json);
	}

	protected PushNotificationSettings(Parcel in) {
		// Reads back the single string written by writeToParcel.
		loadFromJson(in.readString());
	}

	public static final Creator<PushNotificationSettings> CREATOR = new Creator<PushNotificationSettings>() {
		@Override
		public PushNotificationSettings createFromParcel(Parcel source) {
			return new PushNotificationSettings(source);
		}

		@Override
		public PushNotificationSettings[] newArray(int size) {
			return new PushNotificationSettings[size];
		}
	};

	// endregion


	private static class SettingsJson {

		/**
		 * Entry i here belongs with entry i in settings.
		 */
		public ArrayList<String> typeNames = new ArrayList<>();

		public ArrayList<PushNotificationSetting> settings = new ArrayList<>();

		public boolean pushEnabled;

		public boolean inAppEnabled;

	}

}
