/*
 * Holds one notification type with an on/off flag that starts enabled, and flattens both into an
 * Android Parcel. The type is written as its enum ordinal, with -1 standing for a null type, and
 * is followed by one byte for the flag.
 */
package com.lanrodex.app.notifications;

import app.notifications.NotificationType;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationSetting implements Parcelable {

	// region Properties

	NotificationType type;

	/**
	 * Starts true, so a setting built from a type alone counts as enabled.
	 */
	private boolean enabled = true;

	// endregion


	// region Init's

	public PushNotificationSetting(NotificationType type) {
		this.type = type;
	}

	// endregion


	// region Getters & Setters

	public NotificationType getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// endregion


	// region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ordinal depends on the declaration order of NotificationType, so reordering the enum
		// changes which type a written int is read back as.
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
		dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the int and then the byte, in the same order writeToParcel writes them; the two
	 * methods must change together.
	 */
	protected PushNotificationSetting(Parcel in) {
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : NotificationType.values()[tmpType];
		this.enabled = in.readByte() != 0;
	}

	public static final Creator<PushNotificationSetting> CREATOR = new Creator<PushNotificationSetting>() {
		@Override
		public PushNotificationSetting createFromParcel(Parcel source) {
			return new PushNotificationSetting(source);
		}

		@Override
		public PushNotificationSetting[] newArray(int size) {
			return new PushNotificationSetting[size];
		}
	};

	// endregion


}
