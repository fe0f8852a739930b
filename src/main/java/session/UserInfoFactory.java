/*
 * Builds the platform's remote-user info record from a package name, pid and uid.
 */
package session;

import android.media.session.MediaSessionManager;

public abstract class UserInfoFactory {
    public static MediaSessionManager.RemoteUserInfo create(String name, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(name, pid, uid);
    }
}
