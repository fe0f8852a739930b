/*
 * Application subclass that holds a session token in memory and a global debug flag, and forwards
 * requests to the LibraryCore singleton.
 */
package com.lanrodex.booxylibrary.app;

import app.storage.LibraryCore;

import android.app.Application;

import com.lanrodex.booxylibrary.connection.Request;

public class App extends Application {

    // region Fields

    private String token;

    /**
     * Public, static and mutable, so any code can flip it; isDebugMode only reads it.
     */
    public static boolean debugMode = false;

    // endregion


    // region Getters & Setters

    public String getToken() {
        // Stays null until setToken is called; it is kept only in this field.
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // endregion


    // region Public Methods

    public void sendRequest(Request request, LibraryCore.ResponseCallback callback) {
        // Delegates entirely to LibraryCore, which receives both the request and the callback.
        LibraryCore lanrodexLibrary = LibraryCore.getInstance();
        lanrodexLibrary.sendRequest(request, callback);
    }

    // endregion


    // region Activity methods

    public static boolean isDebugMode() {
        return debugMode;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    // endregion


}
