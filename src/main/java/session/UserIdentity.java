/*
 * Identity of a remote caller made of package name, pid and uid, compared so that a negative pid
 * on either side matches any pid.
 */
package session;

import android.text.TextUtils;

import util.HashUtils;

class UserIdentity implements SessionKey {
    private String userName;
    private int pid;
    private int uid;

    UserIdentity(String packageName, int pid, int uid) {
        this.userName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof UserIdentity))
            return false;

        UserIdentity self = (UserIdentity) obj;

        // A negative pid on either side leaves the pid out of the comparison
        if (self.pid < 0 || this.pid < 0)
            return TextUtils.equals(userName, self.userName) && uid == self.uid;

        return TextUtils.equals(userName, self.userName) &&
                this.pid == self.pid &&
                uid == self.uid;
    }

    /**
     * Leaves out the pid, so identities that are equal only through the negative-pid rule still
     * hash alike.
     */
    @Override
    public int hashCode() {
        return HashUtils.hash(userName, uid);
    }
}
