/*
 * Dialog-style activity that keeps all DialogActivity behavior and ignores every network response.
 */
package com.lanrodex.activities;

import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;

public class HomeSettingsActivity extends DialogActivity {

    @Override
    public void onResponseDone(Response resp) {
    }
}
