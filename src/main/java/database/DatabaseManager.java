/*
 * Central holder of the current account: setUser and clearUser switch the AppComponent and the
 * UserData together. Whenever the account id changes, the per-profile DbHelper is closed, so the
 * next getDbHelper call opens a new one for the new account. Many getters are aliases over the
 * same three fields. UserDao routes saved User objects into the current UserData.
 */
package database;

import android.content.Context;

import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.entities.User;

import app.storage.UserData;

/**
 * Holds the signed-in account (AppComponent), its UserData settings and its own database (DbHelper,
 * one file per profile, opened on first use and closed when the user changes).
 */
public class DatabaseManager {

    private final Context context;
    private final Class<DbHelper> helperClass;
    private final UserDao userDao = new UserDao();
    private AppComponent appUser;
    private UserData userData;
    private DbHelper dbHelper;
    private java.util.List<com.lanrodex.booxylibrary.entities.Book> recommendedBooks;

    public DatabaseManager(Context context, Class<DbHelper> helperClass) {
        this.context = context;
        this.helperClass = helperClass;
    }

    public void setUser(AppComponent appUser, UserData userData) {
        // The helper is kept only when the same account id is set again. With no previous user, or
        // with a different id (for example 5 then 7), the helper is closed first, so account 7
        // never reads account 5's database.
        if (this.appUser == null || this.appUser.getId() != appUser.getId()) closeDbHelper();
        this.appUser = appUser;
        this.userData = userData;
    }

    public boolean hasUser() {
        return appUser != null;
    }

    public void clearUser() {
        closeDbHelper();
        appUser = null;
        userData = null;
    }

    public AppComponent getAppUser() {
        return appUser;
    }

    public AppComponent getAccount() {
        return appUser;
    }

    public AppComponent getCurrentProfile() {
        return appUser;
    }

    public String getToken() {
        // Needs a signed-in user; with none, appUser is null and this throws NullPointerException.
        return appUser.getUserToken();
    }

    public String getSessionId() {
        return getToken();
    }

    public void setUserToken(String userToken) {
        appUser.setUserToken(userToken);
    }

    /**
     * @return the settings of the signed-in user, or fresh defaults while nobody is signed in
     */
    public UserData getUserData() {
        // The default instance is kept, so settings written while signed out stay in it until
        // setUser or clearUser replaces it.
        if (userData == null) userData = new UserData();
        return userData;
    }

    public UserData getUserSettings() {
        return getUserData();
    }

    public UserData getPreferences() {
        return getUserData();
    }

    /**
     * @return the signed-in user's database; the file is named after the profile id
     */
    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            try {
                // The helper class must have a public constructor that takes a Context; any
                // reflection failure is raised as IllegalStateException.
                dbHelper = helperClass.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return dbHelper;
    }

    public DbHelper getDatabaseHelper() {
        return getDbHelper();
    }

    /**
     * Keeps the recommended books the booklist sync fetched along with the signed-in user.
     */
    public void setRecommendedBooks(java.util.List<com.lanrodex.booxylibrary.entities.Book> recommendedBooks) {
        this.recommendedBooks = recommendedBooks;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    private void closeDbHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            // Clearing the field makes the next getDbHelper call construct a fresh helper.
            dbHelper = null;
        }
    }

    /**
     * Keeps the signed-in User's own settings in the UserData that syncUserData stores.
     */
    public class UserDao {
        /**
         * As an inner class, it writes to whatever UserData its manager holds at call time,
         * including the signed-out default.
         */
        public void saveUser(User user) {
            getUserData().applyUser(user);
        }
    }
}
