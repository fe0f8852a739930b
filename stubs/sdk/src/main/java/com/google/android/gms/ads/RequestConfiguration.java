// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

/** Global request settings (none are kept by this stand-in). */
public class RequestConfiguration {
    public Builder toBuilder() { return new Builder(); }

    public static class Builder {
        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
