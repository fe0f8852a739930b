// Stand-in of Firebase Cloud Messaging. firebase-messaging is served, but it cannot start without the
// product's Firebase project settings (FirebaseApp is never initialized, so getInstance() throws), and
// there is no push service here: this stand-in reports that no token can be had.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Fails as the SDK does when it cannot reach the push service. */
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
