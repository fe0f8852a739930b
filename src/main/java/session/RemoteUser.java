/*
 * UserIdentity that also keeps the platform RemoteUserInfo built from the same name, pid and uid.
 */
package session;

import android.media.session.MediaSessionManager;

final class RemoteUser extends UserIdentity {

    final MediaSessionManager.RemoteUserInfo info;

    RemoteUser(String package_name, int pid, int uid) {
        super(package_name, pid, uid);

        this.info = UserInfoFactory.create(package_name, pid, uid);
    }
}
