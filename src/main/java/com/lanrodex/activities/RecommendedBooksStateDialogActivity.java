/*
 * Shows a one-button dialog explaining the recommended books: the message depends on whether the
 * user is logged in, and the confirm button closes the dialog.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;

public class RecommendedBooksStateDialogActivity extends DialogActivity {
    private void populateContent() {
        TextView message = (com.lanrodex.booxylibrary.ui.widget.TextView)findViewById(R.id.message);
        // Chooses between the not-logged-in message and the data-gathering message.
        if (getApp().isLoggedIn())
            message.setText(R.string.dialog_recommended_books_state_message_gathering);
        else
            message.setText(R.string.dialog_recommended_books_state_message_not_logged_in);

        // The positive button is made visible here, and its only action is to finish the dialog.
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.btn_got_it);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showStateDialog() {
        setContentView(R.layout.activity_recommended_books_state_dialog);
        populateContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStateDialog();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RecommendedBooksStateDialogActivity.class);
        activity.startActivity(intent);
    }
}
