/*
 * Creates a new booklist or edits an existing one's name and visibility by posting to the server,
 * then writes the returned booklist into the local ORMLite database. A null booklist means create
 * mode, and that decides the title, the URL and whether the fields are prefilled.
 * SaveBooklistCallback handles the reply: error dialogs on retry or partial success, hiding the
 * loader when finished, and on success keeping the old list position, storing the result locally
 * and closing with RESULT_OK.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.db.helper.BooklistHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class EditBooklistActivity extends DialogActivity {
    private EditText nameInput;
    private CheckBox visibleCheckBox;
    private Booklist booklist;

    /**
     * Create mode leaves the fields empty. The checkbox shows the inverse of isVisible, so a
     * hidden booklist appears checked, and saveBooklist applies the same inversion.
     */
    private void populateFields() {
        if (booklist == null) {
            return;
        }

        nameInput.setText(booklist.getName());
        visibleCheckBox.setChecked(!booklist.isVisible());
    }

    private void setupViews() {
        nameInput = (EditText) findViewById(R.id.body_input);
        nameInput.focus();

        visibleCheckBox = (CheckBox) findViewById(R.id.visible_checkbox);

        showButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.title_save);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBooklist();
                hideKeyboard();
            }
        });
    }

    private void readBooklist(Bundle savedInstanceState) {
        // If both saved state and the intent hold "booklist", the intent value is kept because it
        // is read second. startCreate stores a null extra, which still leaves booklist null.
        if (savedInstanceState != null) {
            booklist = savedInstanceState.getParcelable("booklist");
        }
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("booklist")) {
            booklist = getIntent().getExtras().getParcelable("booklist");
        }
    }

    private void saveBooklist() {
        String url;
        if (booklist == null) {
            url = AppUrls.apiBaseUrl + "/Booklist/CreateBooklist/";
        } else {
            // Booklist id 7 gives ".../Booklist/UpdateBooklist/7".
            url = AppUrls.apiBaseUrl + "/Booklist/UpdateBooklist/" + booklist.getId();
        }

        Request request = new Request(url);
        request.setMethod(1);
        request.putParam("name", nameInput.getText().toString());
        // A checked box means hidden, so checked sends "0" and unchecked sends "1".
        request.putParam("is_visible", visibleCheckBox.isChecked() ? "0" : "1");

        showLoading();
        makeRequest(request);
    }

    public static void startCreate(Activity activity) {
        // A null booklist extra puts the activity in create mode.
        startWithBooklist(activity, null);
    }

    public static void startWithBooklist(Activity activity, Booklist booklist) {
        Intent intent = new Intent(activity, EditBooklistActivity.class);
        intent.putExtra("booklist", booklist);
        activity.startActivity(intent);
    }

    /**
     * Launches the activity for creating a new booklist for a result.
     */
    public static void startCreateForResult(ScaffoldFragment fragment, int code) {
        // No "booklist" extra is added at all, so readBooklist leaves the field null and the
        // activity creates.
        Intent intent = new Intent(fragment.getContext(), EditBooklistActivity.class);
        fragment.startActivityForResult(intent, code);
    }

    public static void startCreateForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, EditBooklistActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Called only after the server confirmed the save. A SQLException is just printed, so a failed
     * local write does not stop onResponse from closing the activity.
     */
    protected void storeBooklistLocally(Booklist booklist) {
        DbHelper dbHelper = getApp().getDatabase().getDbHelper();
        try {
            Dao<Booklist, Integer> booklistDao = dbHelper.getBooklistDao();
            // A booklist without a position goes to the end
            if (booklist.getPosition() == 0) {
                booklist.setPosition(Integer.MAX_VALUE);
            }
            // Deleting first and then calling createOrUpdate replaces any stored row that has the
            // same id with the server's version.
            booklistDao.delete(booklist);
            Dao.CreateOrUpdateStatus status = booklistDao.createOrUpdate(booklist);

            BooklistHelper.getAllBooklists(this);
            Booklist block = booklistDao.queryForId(booklist.getId());

            Log.i("Test", "Status " + status);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponseDone(Response response) {
        new SaveBooklistCallback(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setNeedsLogin(true);
        // Must run before setTitle and populateFields, because both test booklist.
        readBooklist(savedInstanceState);
        setContentView(R.layout.activity_booklist_edit_new);
        if (booklist == null) {
            setTitle(R.string.title_booklist_create);
        } else {
            setTitle(R.string.title_booklist_edit);
        }
        setupViews();
        populateFields();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In create mode this stores null, which readBooklist reads back as null, keeping create
        // mode after recreation.
        outState.putParcelable("booklist", booklist);
    }

    private class SaveBooklistCallback extends SimpleActivity.ResponseHandler {
        public SaveBooklistCallback(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            EditBooklistActivity.this.showErrorDialog(R.string.alert_title_error, R.string.alert_connection_issue);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            EditBooklistActivity.this.hideLoading();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            EditBooklistActivity.this.showErrorDialog(R.string.alert_title_error, R.string.alert_booklist_invalid);
        }

        /**
         * Called on success.
         */
        @Override
        protected void onResponse(ResponseObject responseObject) {
            Toast.makeInfoText(EditBooklistActivity.this.getApplicationContext(), R.string.toast_booklist_saved).show();
            EditBooklistActivity.this.setResult(RESULT_OK);
            // In edit mode the server's booklist takes the old position, so the list keeps its
            // place. A new booklist keeps the server's position, and storeBooklistLocally moves 0
            // to the end.
            Booklist newBooklist = responseObject.getBooklist();
            if (EditBooklistActivity.this.booklist != null) {
                newBooklist.setPosition(EditBooklistActivity.this.booklist.getPosition());
            }
            EditBooklistActivity.this.storeBooklistLocally(newBooklist);
            EditBooklistActivity.this.finish();
        }
    }
}
