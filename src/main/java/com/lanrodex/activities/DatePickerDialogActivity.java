/*
 * Shows a date picker that starts at the "date" value, in epoch milliseconds, from saved state or
 * the launching intent. OK returns the picked date under the same key with RESULT_OK.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;

import java.util.Calendar;
import java.util.Date;

/**
 * Displays a date picker dialog.
 */
public class DatePickerDialogActivity extends DialogActivity {
    private DatePicker datePicker;
    private Date date;

    private void bindViews() {
        DatePicker picker = new DatePicker(this);
        picker.setId(R.id.datePicker);
        setContentView(picker);
        // The picker is given an id before setContentView, so this lookup finds the same view.
        datePicker = findViewById(R.id.datePicker);
    }

    @Override
    public void onResponseDone(Response response) {

    }

    private void readDateArgument(Bundle savedInstanceState) {
        // Saved state is read first, and the launching intent's extras only when there is none.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        date = new Date(extras.getLong("date"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readDateArgument(savedInstanceState);

        bindViews();

        init();
    }

    /**
     * Shows the given date and returns the picked one as "date" (epoch milliseconds) with
     * RESULT_OK.
     */
    private void init() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months and DatePicker months are both zero-based, so the month passes between
        // them unchanged.
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        getPositiveButton().setText(android.R.string.ok);
        getPositiveButton().setOnClickListener(v -> {
            // Only year, month and day change, so the starting date's time of day stays: picking
            // the 5th for a date at 14:30 on the 1st returns the 5th at 14:30.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            setResult(RESULT_OK, new Intent().putExtra("date", calendar.getTimeInMillis()));
            finish();
        });
        getPositiveButton().setVisibility(View.VISIBLE);
        showButtonBar();
    }
}
