package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.RequestExecutor;
import com.lanrodex.booxylibrary.connection.RequestService;
import com.lanrodex.booxylibrary.connection.RequestTransaction;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.connection.ResponseTransaction;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import text.typeface.ConfigProvider;
import text.typeface.DefaultConfigProvider;
import database.AppComponent;
import database.DatabaseManager;
import database.PreferenceStore;
import app.files.SearchFilter;
import app.files.AppUtils;
import scanner.ScannerViewModel;
import okhttp3.MediaType;

/**
 * Central point for using the library, initialization, configuration and management.
 */
public class LibraryCore implements RequestService.ResponseCallback {
    /**
     * Built once per class load and shared by every request that posts a JSON body.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    private static LibraryCore instance;
    Context context;
    /**
     * Keyed by Request. A null value means the request was sent but no response has arrived yet; a
     * non-null value is a response that no listener consumed.
     */
    private HashMap unhandledResponses = new HashMap();
    /**
     * Keyed by Request. A null value marks a request registered as pending without a callback, so
     * its response is kept for a later attachListener.
     */
    private HashMap responseListeners = new HashMap();
    /**
     * Maps each Request to the transaction it belongs to, so onResponse can route single responses
     * into that transaction.
     */
    private HashMap requestTransactions = new HashMap();
    private HashMap transactionCallbacks = new HashMap();
    /**
     * Holds the partly or fully collected responses of each transaction until a callback has taken
     * them.
     */
    private HashMap transactionResponses = new HashMap();
    protected HashMap<String, String> headers = new HashMap<>();

    private DatabaseManager dbManager;
    private UserDataStore dataStore;
    private ConfigProvider configProvider;
    private Credentials credentials;
    private Class responseClass;
    private Class userDataClass;
    private Intent launchIntent;

    private ScannerViewModel resultCache = new ScannerViewModel();

    private RequestExecutor requestService;

    public interface ResponseCallback {
        /**
         * Called after response has been processed.
         *
         * @param response the received response
         * @return True if the response has been handled completely. False means it will
         * be returned again later.
         */
        boolean onResponse(Response response);
    }

    public interface TransactionCallback {
        /**
         * Called after a response transaction has been completed.
         *
         * @param response The response of the transaction
         * @return True if handled completely. False means it will
         * be returned again later.
         */
        boolean onComplete(ResponseTransaction response);
    }


    private SearchFilter searchFilter = new SearchFilter();

    /**
     * Private constructor.
     *
     * @param context the application context
     */
    private LibraryCore(Context context) {
        // Keeps the application context rather than the caller's, so this singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    private void restoreAppUser() {
        // The flag is checked before reading the stored user, so an absent or false flag skips the
        // login entirely.
        Boolean validUserData = (Boolean) getPreferences().get("isAppUser", Boolean.class);
        if (validUserData != null && validUserData) {
            try {
                AppComponent appUser = (AppComponent) getPreferences().get("appUser", AppComponent.class);
                login(appUser);
            } catch (IllegalArgumentException ex) {
                logout();
            }
        }
    }

    private void saveAppUser(AppComponent appUser) {
        PreferenceStore store = getPreferences();
        // isLoggedIn is read after the caller has changed the user, so the stored flag follows the
        // current state and not the argument.
        store.put("isAppUser", isLoggedIn());
        if (isLoggedIn()) {
            store.put("appUser", appUser);
        } else {
            store.remove("appUser");
        }
        store.commit();
    }

    private void registerTransaction(RequestTransaction rt) {
        // Registers the transaction with no callback yet; its responses are then gathered for a
        // later attachTransactionCallbacks.
        transactionCallbacks.put(rt, null);
    }

    /**
     * Initialize the library. Use this as soon the app starts.
     *
     * @param builder instance containing the necessary configuration.
     */
    public static void init(Builder builder) {
        // init may run only once per process; a second call throws instead of replacing the live
        // instance.
        if (instance != null) {
            throw new LibraryException(LibraryException.ErrorType.LibraryAlreadyCreated);
        }

        instance = new LibraryCore(builder.getContext());
        instance.credentials = builder.getCredentials();
        instance.responseClass = builder.getResponseClass();
        instance.userDataClass = builder.getUserDataClass();
        instance.launchIntent = builder.getIntent();
        instance.configProvider = builder.getConfigProvider();

        // Fields are copied from the builder before initialize runs, because initialize and the
        // login it may trigger read userDataClass.
        instance.initialize();
    }


    /**
     * Returns an instance of the library. (The singleton object)
     *
     * @return the library instance.
     * @throws LibraryException if library was not initialized.
     */
    public static LibraryCore getInstance() {
        if (instance == null) {
            throw new LibraryException(LibraryException.ErrorType.LibraryNotCreated);
        }

        return instance;
    }


    private void initialize() {
        // The database manager must exist before restoreSession, since login and isLoggedIn use
        // it.
        dbManager = new DatabaseManager(context, DbHelper.class);

        dataStore=new UserDataStore();

        // The session is restored before the headers are built so that a restored user's token
        // goes into the first header set.
        restoreSession();

        refreshHeaders();

        // The request executor is created last; requests sent before this point have no executor.
        requestService = new RequestExecutor(this);
    }


    private void refreshHeaders() {
        // A new map is built each time, so a logout drops the old token headers instead of leaving
        // them behind.
        headers = new HashMap<>();
        if (isLoggedIn()) {
            headers.put("Cookie", "PHPSESSID=" + getDbManager().getToken());
            headers.put("User-Token", getDbManager().getToken());
        }

        try {
            // If the package cannot be found the App-Version header is just left out and the other
            // headers are still set.
            int versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
            headers.put("App-Version", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Calls getInstance, so this depends on instance already being assigned, which init does
        // before initialize.
        Language lang = Language.getUserLang(getInstance().getContext());
        headers.put("User-Lang", lang.name());
        headers.put("User-Lang-Ui", Language.getUserUiLang());
        headers.put("App-Platform", "android");
        headers.put("Accept-Charset", "UTF-8");
    }

    private void addTransactionCallback(RequestTransaction rt, TransactionCallback callback) {
        ArrayList requests = rt.getRequests();
        // A stored response means every request of the transaction has already answered.
        ResponseTransaction response = (ResponseTransaction) transactionResponses.get(rt);

        if (response != null) {
            // Transaction is already completed
            callback.onComplete(response);
            // The transaction is done, so its request entries are dropped and later responses for
            // them are no longer routed to it.
            for (Request r : (ArrayList<Request>) requests) {
                requestTransactions.remove(r);
            }
            transactionCallbacks.remove(rt);
        } else {
            transactionCallbacks.put(rt, callback);
            for (Request r : (ArrayList<Request>) requests) {
                requestTransactions.put(r, rt);
            }
        }
    }

    private void restoreSession() {
        restoreAppUser();
    }

    /**
     * Set up library to communicate with a new user.
     *
     * @param appUser instance of an AppComponent
     */
    public void login(AppComponent appUser) {

        // Stored user data is loaded for the new user, or a fresh instance of userDataClass is
        // created if none was saved.
        dbManager.setUser(appUser, dataStore.loadUserData(userDataClass));

        saveAppUser(appUser);

        // Marks the user's photo URL so that its next load skips the cache and shows any new
        // picture.
        ImageLoader.refreshImage(AppUtils.userPhotoUrl(appUser.getId()));
        refreshHeaders();
    }


    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }


    /**
     * Cancels all requests currently in the request queue
     */
    public void cancelAll() {
        requestService.cancel();
    }


    /**
     * Adds a request to pending requests
     *
     * @param request the pending request
     */
    public void addPendingRequest(Request request) {
        responseListeners.put(request, null);
    }

    /**
     * Adds all requests in the list to pending requests
     *
     * @param requests the pending requests
     */
    public void addPendingRequests(List requests) {
        // Every element must be a Request, or the array copy throws ArrayStoreException.
        Request[] param = (Request[]) requests.toArray(new Request[]{});

        for (int i = 0; i < param.length; i++) {
            addPendingRequest(param[i]);
        }
    }

    /**
     * Adds all transactions in the list to pending transactions
     *
     * @param transactions the pending transactions
     */
    public void addPendingTransactions(List transactions) {
        RequestTransaction[] param = (RequestTransaction[]) transactions.toArray(new RequestTransaction[]{});

        for (int i = 0; i < param.length; i++) {
            registerTransaction(param[i]);
        }
    }

    /**
     * Update HTTP headers for requests.
     */
    public void updateHeaders() {
        refreshHeaders();
    }

    @Override
    public void onResponse(Response response) {
        ResponseCallback listener = (ResponseCallback) responseListeners.get(
                response.getRequest());

        // A response goes to the transaction path when there is no listener or when the listener
        // returns false, meaning it has not finished with it.
        if (listener == null || !listener.onResponse(response)) {
            Request originalRequest = response.getRequest();
            RequestTransaction rt = (RequestTransaction) requestTransactions.get(originalRequest);

            if (rt != null) {
                ResponseTransaction responseTransaction = (ResponseTransaction) transactionResponses.get(rt);

                if (responseTransaction == null) {
                    responseTransaction = new ResponseTransaction(rt);
                    transactionResponses.put(rt, responseTransaction);
                }

                responseTransaction.addResponse(response);

                // The transaction counts as complete only once it has as many responses as
                // requests, e.g. 3 requests need 3 responses.
                if (rt.getRequests().size() == responseTransaction.getResponses().size()) {
                    // enough responses
                    TransactionCallback tc = (TransactionCallback) transactionCallbacks.get(rt);
                    if (tc != null) {
                        boolean result = tc.onComplete(responseTransaction);
                        // A false result keeps the callback registered.
                        if (result) {
                            // The transaction has been handled completely. Remove it.
                            transactionCallbacks.remove(rt);
                        }
                    }
                }
            } else {
                // Responses with no listener and no transaction are kept so attachListener can
                // deliver them later.
                unhandledResponses.put(response.getRequest(), response);
            }
        } else {
            // Once handled, the request is forgotten in both maps.
            unhandledResponses.remove(response.getRequest());
            responseListeners.remove(response.getRequest());
        }
    }

    /**
     * Returns the instance of DbManager to get or set data in the database directly.
     *
     * @return instance of DbManager.
     */
    public DatabaseManager getDbManager() {
        return dbManager;
    }

    /**
     * @return the API base URL
     */
    public String getApiUrl() {
        return Credentials.getApiUrl(credentials);
    }

    /**
     * @return the shared preferences object for this library
     */
    public PreferenceStore getPreferences() {
        // Opened again on every call; callers that put values must call commit for them to be
        // stored.
        return PreferenceStore.open(getContext(), "appPreferences_v1.0", Context.MODE_PRIVATE);
    }

    /**
     * @return Context of the library
     */
    public Context getContext() {
        return context;
    }


    /**
     * @return the SearchFilter object.
     */
    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    /**
     * Gets the ConfigProvider instance, creating a default one if none was set.
     *
     * @return the ConfigProvider instance
     */
    public ConfigProvider getConfigProvider() {
        // Created lazily, so the builder's missing provider is replaced on first use and the same
        // default is returned afterwards.
        if (configProvider == null) {
            configProvider = new DefaultConfigProvider();
        }

        return configProvider;
    }

    /**
     * @return the ImageLoader instance of this library
     */
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * @return the image base URL
     */
    public String getImageBaseUrl() {
        return Credentials.getImageBaseUrl(credentials);
    }

    /**
     * @return headers for requests
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return class of the response
     */
    public Class getResponseClass() {
        return responseClass;
    }

    public ScannerViewModel getResultCache() {
        return resultCache;
    }

    /**
     * @return true if there is a user associated with library
     */
    public boolean isLoggedIn() {
        // Needs initialize to have run; before that dbManager is null.
        return dbManager.hasUser();
    }

    /**
     * Sends an asynchronous request
     *
     * @param request  the object of the request to be sent.
     * @param callback the callback used to notify the end of operation.
     */
    public void sendRequest(Request request, ResponseCallback callback) {
        if (request.getUrl().contains(getInstance().getApiUrl())) {

        }

        // A null entry marks the request as in flight, which lets attachListener accept a callback
        // before the response arrives.
        unhandledResponses.put(request, null);
        responseListeners.put(request, callback);
        requestService.execute(request);
    }

    /**
     * Synchronize current instance of AppUser and UserData with the shared preferences
     */
    public void syncUserData() {
        saveAppUser(getDbManager().getAppUser());
        dataStore.saveUserData(getDbManager().getUserData());
    }

    /**
     * Adds a ResponseCallback to an specific request
     *
     * @param request  the request to listen to
     * @param callback the callback to attach
     */
    public void attachListener(Request request, ResponseCallback callback) {
        // Listeners can only be attached to requests sent through sendRequest whose response has
        // not been consumed.
        if (!unhandledResponses.containsKey(request)) {
            // No pending request
            return;
        }

        responseListeners.put(request, callback);
        Response response = (Response) unhandledResponses.get(request);
        // If the response is already here it is delivered at once and both entries are cleared,
        // whatever the callback returns.
        if (response != null) {
            callback.onResponse(response);
            unhandledResponses.remove(request);
            responseListeners.remove(request);
        }
    }

    /**
     * Adds a ResponseCallback to all requests in the list
     *
     * @param requests the requests to listen to
     * @param callback the callback to attach
     */
    public void attachListeners(List requests, ResponseCallback callback) {
        Request[] param = (Request[]) requests.toArray(new Request[]{});

        for (int i = 0; i < param.length; i++) {
            attachListener(param[i], callback);
        }
    }

    /**
     * Add callbacks to transactions in the list.
     *
     * @param transactions the transactions to listen to
     * @param callback     the callback to attach
     */
    public void attachTransactionCallbacks(List transactions, TransactionCallback callback) {
        RequestTransaction[] param = (RequestTransaction[]) transactions.toArray(new RequestTransaction[]{});

        for (int i = 0; i < param.length; i++) {
            addTransactionCallback(param[i], callback);
        }
    }

    /**
     * Logout from last user logged in. Clear the user's session.
     */
    public void logout() {

        dbManager.clearUser();
        // Runs after clearUser, so saveAppUser sees no user, stores false and removes the saved
        // user.
        saveAppUser(null);
        dataStore.clearUserData();
        refreshHeaders();
    }


    public void launchActivity() {
        // Throws if no intent was set on the builder, since startActivity needs a non-null Intent.
        context.startActivity(launchIntent);
    }


    /**
     * Persists UserData in the library's preferences.
     */
    private static final class UserDataStore {

        public void clearUserData() {
            // Changes are not committed here; they are stored when a later commit on the
            // preferences runs.
            getInstance().getPreferences().put("isUserData", false);
            getInstance().getPreferences().remove("userData");
        }

        public UserData loadUserData(Class cls) {
            Boolean validUserData = (Boolean) getInstance().getPreferences().get("isUserData", Boolean.class);
            UserData userData;
            if (validUserData != null && validUserData) {
                // The stored object is read back as cls, so the class passed must match the one
                // that was saved.
                userData = (UserData) getInstance().getPreferences().get("userData", cls);
            } else {
                try {
                    // cls needs an accessible no-argument constructor; if it has none, a plain
                    // UserData is used instead.
                    userData = (UserData) cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    userData = new UserData();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    userData = new UserData();
                }
            }

            return userData;
        }

        public void saveUserData(UserData userData) {

            if (userData != null) {
                // The flag and the data are written together so loadUserData only reads data that
                // was saved with the flag set.
                getInstance().getPreferences().put("isUserData", true);
                getInstance().getPreferences().put("userData", userData);
            } else {
                getInstance().getPreferences().put("isUserData", false);
                getInstance().getPreferences().remove("userData");
            }

            getInstance().getPreferences().commit();

        }
    }


    /**
     * Builder class.
     */
    public static class Builder {
        private Context context;
        private ConfigProvider configProvider;
        private Credentials credentials;
        /**
         * Defaults are used when the caller does not set a response class or a user data class.
         */
        private Class responseClass = BasicResponseObject.class;
        private Class userDataClass = UserData.class;
        private Intent intent;

        /**
         * Constructor of Builder.
         *
         * @param context     The application context
         * @param credentials The credentials given to the library
         */
        public Builder(Context context, Credentials credentials) {
            this.context = context;
            this.credentials = credentials;
        }

        Context getContext() {
            return context;
        }

        /**
         * @return the ConfigProvider instance
         */
        public ConfigProvider getConfigProvider() {
            return configProvider;
        }

        /**
         * @return class of the response
         */
        Class getResponseClass() {
            return responseClass;
        }

        /**
         * @return Intent started by launchActivity
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * @return The credentials given to the library
         */
        public Credentials getCredentials() {
            return credentials;
        }

        /**
         * @return class of the user data
         */
        public Class getUserDataClass() {
            return userDataClass;
        }

        /**
         * Sets a ConfigProvider instance. If not set, the ConfigProvider
         * will be configured with default values.
         *
         * @param configProvider the instance we want to set.
         * @return the builder instance
         */
        public Builder setConfigProvider(ConfigProvider configProvider) {
            this.configProvider = configProvider;
            return this;
        }

        /**
         * Sets the class of the response
         *
         * @param responseClass the class we want to set
         * @return the builder instance
         */
        public Builder setResponseClass(Class responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        /**
         * Sets the intent started by launchActivity
         *
         * @param intent the intent we want to set.
         */
        public void setIntent(Intent intent) {
            // Unlike the other setters this does not return the builder, so it cannot be chained.
            this.intent = intent;
        }


    }

    /**
     * Class for keeping credentials.
     */
    public static class Credentials {
        private String apiUrl;
        private String imageBaseUrl;

        /**
         * Constructor of Credentials.
         *
         * @param apiUrl the API base URL
         * @param imageBaseUrl the image base URL
         */
        public Credentials(String apiUrl, String imageBaseUrl) {
            this.apiUrl = apiUrl;
            this.imageBaseUrl = imageBaseUrl;
        }

        /**
         * Throws NullPointerException if the library was built with null credentials.
         */
        static String getApiUrl(Credentials instance) {
            return instance.apiUrl;
        }


        static String getImageBaseUrl(Credentials instance) {
            return instance.imageBaseUrl;
        }
    }


}
