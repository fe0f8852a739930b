/*
 * Lets the user write a note and send it to the server, either as a new note for a book or as an
 * update to an existing note. The mode depends only on whether a "note" parcelable arrived; the
 * title, button label, prefilled text and target URL all follow from it. Saving trims and checks
 * the text, posts it, and onResponseDone sends the reply by its request marker to one of two
 * handler classes, which toast, set RESULT_OK and close. Cancel closes at once when nothing
 * changed, and otherwise asks for confirmation first.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Note;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

/**
 * A dialog activity that lets you add or edit notes for a Book.
 */
public class EditBookNoteActivity extends DialogActivity {
    /**
     * Both URLs end with a slash and saveNote appends an id, so book id 42 gives
     * ".../BookItems/AddNote/42".
     */
    private static final String ADD_NOTE_URL = AppUrls.apiBaseUrl + "/BookItems/AddNote/";
    private static final String UPDATE_NOTE_URL = AppUrls.apiBaseUrl + "/BookItems/UpdateNote/";
    private Note existingNote;
    private EditText noteInput;
    private Book book;

    private void setupButtons() {
        // Save button
        getPositiveButton().setVisibility(View.VISIBLE);
        if (isEditing()) {
            getPositiveButton().setText(R.string.title_save_note);
        } else {
            getPositiveButton().setText(R.string.button_add_note);
        }
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveNote();
            }
        });

        // Cancel button
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.button_cancel_note);
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                confirmDiscard();
            }
        });
    }

    private void updateTitle() {
        if (isEditing()) {
            setTitle(R.string.title_edit_note);
        } else {
            setTitle(R.string.title_add_note);
        }
    }

    private void setupEditor() {
        noteInput = (EditText) findViewById(R.id.body_input);
        noteInput.focus();
        if (isEditing()) {
            noteInput.setText(existingNote.getText());
        }
    }

    /**
     * startForBook passes only "book", so existingNote stays null and the activity adds.
     * startForNote passes only "note", which switches on edit mode.
     */
    private boolean isEditing() {
        return existingNote != null;
    }

    /*
        Reads arguments from intent or saved instance state.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle;
        // After recreation the saved bundle fully replaces the intent. This works because
        // onSaveInstanceState writes back the same "note" and "book" keys.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            if (getIntent() == null) {
                return;
            }
            bundle = getIntent().getExtras();
        }

        // Each key is read only when present, so an edit launch leaves book null and an add launch
        // leaves existingNote null.
        if (bundle != null && bundle.containsKey("note")) {
            existingNote = bundle.getParcelable("note");
        }
        if (bundle != null && bundle.containsKey("book")) {
            book = bundle.getParcelable("book");
        }
    }

    /**
     * Starts the activity in adding mode for a book.
     */
    public static void startForBook(ScaffoldFragment scaffoldFragment, Book book, int requestCode) {
        Intent intent = new Intent(scaffoldFragment.getActivityInstance(), EditBookNoteActivity.class);
        intent.putExtra("book", book);
        scaffoldFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity in edit mode to edit the given note.
     */
    public static void startForNote(ScaffoldFragment scaffoldFragment, Note note, int requestCode) {
        Intent intent = new Intent(scaffoldFragment.getActivityInstance(), EditBookNoteActivity.class);
        intent.putExtra("note", note);
        scaffoldFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity in adding mode for a book.
     */
    public static void startForBook(Activity activity, Book book, int requestCode) {
        Intent intent = new Intent(activity, EditBookNoteActivity.class);
        intent.putExtra("book", book);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity in edit mode to edit the given note.
     */
    public static void startForNote(Activity activity, Note note, int requestCode) {
        Intent intent = new Intent(activity, EditBookNoteActivity.class);
        intent.putExtra("note", note);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Confirms discarding changes and finishes activity.
     */
    protected void confirmDiscard() {
        // Compares the trimmed input. In add mode, empty or spaces-only input counts as unchanged.
        // In edit mode the trimmed input must equal the stored text exactly, so a stored "Hi "
        // against input "Hi " (trimmed to "Hi") counts as changed and shows the dialog.
        String text = noteInput.getText().toString().trim();
        if ((existingNote == null && text.length() == 0) || (existingNote != null && existingNote.getText().equals(text))) {
            finish();
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getContext(), R.string.alert_discard_changes);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            // Declining the dialog does nothing, so the editor stays open with the typed text.
            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Saves the note to server.
     */
    protected void saveNote() {
        String text = noteInput.getText().toString().trim();
        // Blank or whitespace-only input stops here with an error, before any URL is built or
        // request sent.
        if (text.length() == 0) {
            showErrorDialog(R.string.alert_title_error, R.string.alert_empty_note);
            return;
        }

        String url;
        // Edit mode addresses the note's id and add mode the book's id, so add mode depends on the
        // book that startForBook supplies.
        if (isEditing()) {
            url = UPDATE_NOTE_URL + existingNote.getId();
        } else {
            url = ADD_NOTE_URL + book.getId();
        }
        Request request = new Request(url);
        request.setMethod(1);
        // 100 marks an added note and 200 an updated one, see onResponseDone
        if (isEditing()) {
            request.setTimeout(200);
        } else {
            request.setTimeout(100);
        }
        // The trimmed text is what gets sent, so leading and trailing spaces never reach the
        // server.
        request.putParam("text", text);
        makeRequest(request);
        showLoading();
    }

    @Override
    public void onResponseDone(Response response) {
        // A response carrying any other marker is ignored.
        if (response.getRequest().getTimeout() == 100) {
            new AddNoteCallback(response).process();
        } else if (response.getRequest().getTimeout() == 200) {
            new UpdateNoteCallback(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogSize(true);
        setNeedsLogin(true);
        // Arguments must be read before updateTitle, setupEditor and setupButtons, because all
        // three branch on existingNote.
        readArguments(savedInstanceState);
        setContentView(R.layout.activity_book_note_new);
        updateTitle();
        setupEditor();
        setupButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved, which matches readArguments reading a key only when it
        // exists.
        if (existingNote != null) {
            outState.putParcelable("note", existingNote);
        }
        if (book != null) {
            outState.putParcelable("book", book);
        }
    }

    /**
     * Handles replies to add requests. A partial success keeps the dialog open with an error; a
     * full response shows a toast, reports RESULT_OK and closes.
     */
    private class AddNoteCallback extends SimpleActivity.ResponseHandler {
        public AddNoteCallback(Response response) {
            super(response);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            EditBookNoteActivity.this.showErrorDialog(R.string.alert_title_error, R.string.alert_invalid_note);
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            EditBookNoteActivity.this.showInfoToast(R.string.alert_note_added);
            EditBookNoteActivity.this.setResult(RESULT_OK);
            EditBookNoteActivity.this.finish();
        }
    }

    /**
     * Same flow as AddNoteCallback, but for update requests and with update-specific messages.
     */
    private class UpdateNoteCallback extends SimpleActivity.ResponseHandler {
        public UpdateNoteCallback(Response response) {
            super(response);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            EditBookNoteActivity.this.showErrorDialog(R.string.alert_title_error, R.string.alert_invalid_update_note);
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            EditBookNoteActivity.this.showInfoToast(R.string.alert_note_updated);
            EditBookNoteActivity.this.setResult(RESULT_OK);
            EditBookNoteActivity.this.finish();
        }
    }
}
