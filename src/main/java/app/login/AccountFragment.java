/*
 * Base fragment for login providers: a subclass supplies performLogin, logout, writeState and
 * getServiceType, and reports progress through the notify methods to one optional LoginListener.
 * showInActivity or showInFragment sets a pending flag and adds the fragment under its service
 * name, and the next onStart runs performLogin. On success notifyLoggedIn hands the user to
 * LibraryCore and its user DAO, starts a data sync, and writes the provider state and used service
 * into the "creditentials" preferences before the listener hears of it. clearCredentials wipes
 * those preferences and logs LibraryCore out, without calling any provider's logout.
 */
package app.login;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.storage.LibraryCore;
import com.lanrodex.booxylibrary.app.App;
import com.lanrodex.booxylibrary.app.BasicActivity;
import com.lanrodex.booxylibrary.connection.MaintainSessionService;
import com.lanrodex.booxylibrary.entities.User;

public abstract class AccountFragment extends app.core.AppFragment {
    public interface LoginListener {
        public void onStarted(AccountFragment af);
        public void onCancel(AccountFragment af);
        public void onError(AccountFragment af, int errno);

        public void onLoggedIn(AccountFragment af);
    }

    public interface ServiceType {
        public String getName();
    }

    /**
     * May stay null; every notify method checks it, so events are dropped while no listener is
     * set.
     */
    protected LoginListener listener;
    /**
     * Set by the show methods and cleared in onStart, so performLogin runs on the first start
     * after showing and not on later restarts.
     */
    private boolean loginPending;

    protected abstract void performLogin();
    public abstract void logout(Context context);
    protected abstract void writeState(Context context, SharedPreferences.Editor editor);

    /**
     * Copies the user's fields into a database.AppComponent for LibraryCore.login, then saves the
     * User through the DAO and asks for a sync, in that order.
     */
    private void saveUserSession(User user) {
        database.AppComponent appComponent = new database.AppComponent();
        appComponent.setId(user.getId());
        appComponent.setNick(user.getNick());
        appComponent.setMail(user.getMail());
        appComponent.setUserToken(user.getUserToken());
        appComponent.setRegisterTime(user.getRegister_time());
        appComponent.setCurrency(user.getCurrency());
        appComponent.setHasPhoto(user.hasPhoto());
        appComponent.setHasAdds(user.getHasAdds());
        appComponent.setAdsFrequencyLevel(user.getAdsFrequencyLevel());

        LibraryCore.getInstance().login(appComponent);
        LibraryCore.getInstance().getDbManager().getUserDao().saveUser(user);
        LibraryCore.getInstance().syncUserData();
    }
    /**
     * Static so it works without a fragment instance; commit writes synchronously, so the prefs
     * are empty before LibraryCore.logout runs.
     */
    public static void clearCredentials(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("creditentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        LibraryCore.getInstance().logout();
    }
    /**
     * Writes the key persistState has just written, but takes the name from af rather than from
     * this fragment.
     */
    private void saveUsedService(AccountFragment af) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("usedService", af.getServiceType().getName());
        editor.commit();
    }

    /**
     * Returns null when nothing was stored, for example before the first successful login.
     */
    public static final String getUsedService(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("creditentials", Context.MODE_PRIVATE);
        if(!prefs.contains("usedService"))
            return null;
        return prefs.getString("usedService", null);
    }
    /**
     * Does not rely on the fragment's own context, which is null while the fragment is detached.
     */
    protected final SharedPreferences getPrefs() {
        return LibraryCore
                .getInstance()
                .getContext()
                .getSharedPreferences("creditentials", Context.MODE_PRIVATE);
    }
    protected void notifyStarted(AccountFragment af) {
        if(listener != null)
            listener.onStarted(af);
    }
    protected void notifyCancelled(AccountFragment af) {
        if(listener != null)
            listener.onCancel(af);
    }

    protected void notifyError(AccountFragment af, int err) {
        if(listener != null)
            listener.onError(af, err);
    }

    /**
     * The session is stored before the listener hears of it, so a listener reading LibraryCore or the
     * prefs already sees the new user.
     */
    protected void notifyLoggedIn(AccountFragment af, User user) {
        saveUserSession(user);
        persistState(getContext());
        saveUsedService(af);
        if(listener != null)
            listener.onLoggedIn(af);
        MaintainSessionService.markRefreshed();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Each subclass's writeState adds its keys to this editor, so the service name and the
     * provider state go out in one commit.
     */
    protected final void persistState(Context context) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("usedService", getServiceType().getName());
        writeState(context, editor);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(loginPending) {
            loginPending = false;
            performLogin();
        }
    }

    public void showInFragment(Fragment pf) {
        loginPending = true;
        final FragmentTransaction t = pf.getChildFragmentManager().beginTransaction();
        // Added with no container view, tagged by the service name; its onStart then starts the
        // login because loginPending is set.
        t.add(this, getServiceType().getName());
        // Allows the add after the parent has saved its state, at the risk of the add being lost
        // on restore.
        t.commitAllowingStateLoss();
    }
    public void showInActivity(BasicActivity act) {
        loginPending = true;
        final FragmentTransaction t = act.getSupportFragmentManager().beginTransaction();
        t.add(this, getServiceType().getName());
        // A plain commit throws if the activity has already saved its state.
        t.commit();
    }
    protected App getApp() {
        // Casts the application object, so the app's Application class must be App.
        return (App)getContext().getApplicationContext();
    }

    public abstract ServiceType getServiceType();
}
