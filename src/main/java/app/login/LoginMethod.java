/*
 * Lists the sign-in services and makes each one's sign-in fragment. The constant's name is what
 * gets stored and read back, so renaming a constant would stop a stored choice from matching.
 */
package app.login;

import com.lanrodex.login.LoginFacebookService;
import com.lanrodex.login.LoginGooglePlusService;
import com.lanrodex.login.LoginLanrodexService;

/**
 * The sign-in services; the name is what AccountFragment stores as "usedService", so that the
 * start can sign in again with the same service.
 */
public enum LoginMethod implements AccountFragment.ServiceType {
    lanrodex,
    facebook,
    googlePlus;

    public static LoginMethod fromAccount(AccountFragment fragment) {
        // The cast assumes the fragment's service type is a LoginMethod; any other ServiceType
        // throws ClassCastException.
        return (LoginMethod) fragment.getServiceType();
    }

    public static LoginMethod fromFragment(AccountFragment fragment) {
        return fromAccount(fragment);
    }

    @Override
    public String getName() {
        return name();
    }

    /**
     * A new fragment of this service's sign-in.
     */
    public AccountFragment getAccountFragment() {
        // lanrodex takes the default branch; each call returns a fresh fragment.
        switch (this) {
            case facebook:
                return new LoginFacebookService();
            case googlePlus:
                return new LoginGooglePlusService();
            default:
                return new LoginLanrodexService();
        }
    }

    public AccountFragment getService() {
        return getAccountFragment();
    }
}
