// Stand-in of Google's User Messaging Platform consent SDK (not served here): only the members the app
// calls. Consent is never required here, so ads may be requested.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    ConsentInformation() {}

    /** The update always succeeds: this stand-in has no consent server to ask. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        UserMessagingPlatform.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return true;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // NOT_REQUIRED comes even before any update, where the real SDK reports UNKNOWN until
        // requestConsentInfoUpdate has completed.
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
