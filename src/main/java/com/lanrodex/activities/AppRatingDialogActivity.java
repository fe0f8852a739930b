/*
 * Asks the user to rate the app in a dialog-styled screen and records the answer with setAppRate.
 * It stores 1 after opening the store listing and -1 on decline or back. The icon and the positive
 * button share one listener.
 */
package com.lanrodex.activities;

import android.os.Bundle;
import android.view.View;

import app.files.AppUtils;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class AppRatingDialogActivity extends DialogActivity {
    @Override
    public void onBackPressed() {
        // Back counts as a refusal, the same as the negative button.
        super.onBackPressed();
        getApp().setAppRate(-1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.fragment_appreviewrequest);

        // The title template takes the app name as its format argument.
        setTitle(String.format(getString(R.string.msg_appreview_title), getString(R.string.app_name)));

        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.msg_appreview_message);

        View.OnClickListener positive = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package name before recording the
                // positive answer.
                AppUtils.openInStore(AppRatingDialogActivity.this, getApp().getPackageName());
                getApp().setAppRate(1);

                finish();
            }
        };

        findViewById(R.id.icon).setOnClickListener(positive);

        Button b = getPositiveButton();
        b.setText(R.string.lbl_appreview_positive);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(positive);

        b = getNegativeButton();
        b.setText(R.string.lbl_appreview_negative);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getApp().setAppRate(-1);
                finish();
            }
        });
    }
}
