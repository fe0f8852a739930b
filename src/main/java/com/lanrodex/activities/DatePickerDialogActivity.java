package com.lanrodex.activities;

import android.os.Bundle;
import android.widget.DatePicker;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;

import java.util.Date;

/**
 * Displays a date picker dialog.
 */
public class DatePickerDialogActivity extends DialogActivity {
    private DatePicker datePicker;
    private Date date;

    private void bindViews() {
        datePicker = findViewById(R.id.datePicker);
    }

    @Override
    public void onResponseDone(Response response) {

    }

    private void readDateArgument(Bundle savedInstanceState) {
        // Saved state takes priority over the intent extras; either bundle must hold "date".
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        // The value is epoch milliseconds; when the key is absent getLong returns 0, giving the
        // epoch start.
        date = new Date(extras.getLong("date"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readDateArgument(savedInstanceState);

        bindViews();

        init();
    }

    private void init() {

    }
}
