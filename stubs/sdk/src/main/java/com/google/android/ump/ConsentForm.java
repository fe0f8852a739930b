// Stand-in of Google's User Messaging Platform consent SDK (not served here): only the members the app calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
