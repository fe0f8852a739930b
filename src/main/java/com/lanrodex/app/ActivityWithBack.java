/*
 * Extends the shared screen setup by locking the drawer and enabling back navigation once
 * super.onCreate has created the drawer controller.
 */
package com.lanrodex.app;

import android.os.Bundle;

public abstract class ActivityWithBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMenuController().lockDrawer();
        getMenuController().showBackNavigation();
    }
}
