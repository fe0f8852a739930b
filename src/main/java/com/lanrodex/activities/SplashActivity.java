/*
 * Immediately launches StartActivity with false and finishes itself, so it is not kept on the back
 * stack.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartActivity.launch(this, false);
        finish();
    }
}
