/*
 * Lists notes fetched from the GetNotes endpoint with cover, title, authors, date and text, and
 * lets each note open its book, be edited or be deleted. Two flags, requested and received, drive
 * reloadNotes. It sends the load when none is outstanding, shows the extra panel while waiting and
 * builds the list once data has arrived. onResponseDone tells the load and delete replies apart by
 * their timeout values, 100 and 200. A successful delete, a successful edit or login result, or a
 * retry resets both flags, so reloadNotes fetches the list again.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import dashboard2.DashboardSection;
import app.files.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Note;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class MyNotesActivity extends Activity {

    private static final String GET_NOTES_URL = AppUrls.apiBaseUrl + "/BookItems/GetNotes/";

    private static final String DELETE_NOTE_URL = AppUrls.apiBaseUrl + "/BookItems/DeleteNote/";

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    static class NoteViewHolder {
        ImageView cover;
        TextView title;
        TextView authors;
        TextView date;
        TextView text;
        View editButton;
        View deleteButton;
    }

    /**
     * Each failure path hides the extra panel that confirmDelete showed; success instead clears
     * the list and flags so reloadNotes loads it fresh from the server.
     */
    private class NoteDeleteHandler extends SimpleActivity.ResponseHandler {
        public NoteDeleteHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            Toast.makeWarningText(getContext(), R.string.message_error_connection).show();
            hideExtraPanel();
        }

        @Override
        protected void onRequestFailed() {
            super.onRequestFailed();
            Toast.makeWarningText(getContext(), R.string.message_error_note_delete).show();
            hideExtraPanel();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            Toast.makeWarningText(getContext(), R.string.message_error_invalid_server_response).show();
            hideExtraPanel();
        }

        @Override
        protected void onResponse(ResponseObject obj) {
            showInfoToast(R.string.message_note_deleted);
            // With both flags false, reloadNotes sends a new load instead of redrawing the old
            // list.
            requested = false;
            received = false;
            notes.clear();
            reloadNotes();
        }

    }

    private class NotesAdapter extends BaseImageAdapter {

        public NotesAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses a recycled row and its holder when one is passed in, and inflates a new row only
         * otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            NoteViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.note_item, parent, false);
                holder = new NoteViewHolder();
                findViews(holder, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (NoteViewHolder) view.getTag();
            }

            Note note = getItem(position);
            bindView(holder, note);
            return view;
        }

        @Override
        public Note getItem(int position) {
            // notes is a raw list, so each element is cast back to Note.
            return (Note) notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the note ids.
            return getItem(position).getId();
        }


        @Override
        public int getCount() {
            return notes == null ? 0 : notes.size();
        }

        private void findViews(NoteViewHolder holder, View view) {
            holder.cover = view.findViewById(R.id.cover);
            holder.title = view.findViewById(R.id.book_title);
            holder.authors = view.findViewById(R.id.authors);
            holder.date = view.findViewById(R.id.date);
            holder.text = view.findViewById(R.id.content);
            holder.editButton = view.findViewById(R.id.edit_note);
            holder.deleteButton = view.findViewById(R.id.delete_note);
        }

        private void bindView(NoteViewHolder holder, final Note note) {
            // Both the cover and the title open the note's book.
            loadImage(note.getBook(), holder.cover);
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookActivity.Companion.open(MyNotesActivity.this, note.getBook());
                }
            });
            holder.title.setText(note.getBook().getName());
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookActivity.Companion.open(MyNotesActivity.this, note.getBook());
                }
            });
            holder.authors.setText(note.getBook().getAuthorsAsString());
            String date = DateFormatter.format(note.getTime(), DateFormatter.FORMAT);
            holder.date.setText(date);
            holder.text.setText(note.getText());
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    note.setBook(note.getBook());
                    // Opened with request code 1164; onActivityResult reloads the list for any
                    // code other than 65000 when the result is RESULT_OK.
                    EditBookNoteActivity.startForNote(MyNotesActivity.this, note, 1164);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete(note);
                }
            });
        }

    }

    private class NotesLoadHandler extends SimpleActivity.ResponseHandler {

        public NotesLoadHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showRetry();
        }

        @Override
        protected void onNetworkError() {
            // Skips super and opens the auto-login screen with request code 65000;
            // onActivityResult reloads on RESULT_OK and otherwise launches StartActivity.
            AutoLoginDialogActivity.startForResult(MyNotesActivity.this, 65000);
        }

        @Override
        protected void onRequestFailed() {
            super.onRequestFailed();
            resetState();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            resetState();
        }

        /**
         * Clears both flags and swaps in the retry layout; its button calls onContentReady, which
         * clears them again and reloads.
         */
        private void resetState() {
            requested = false;
            received = false;
            setContentView(R.layout.my_cabinet_retry);
            findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContentReady();
                }
            });
        }

        @Override
        protected void onResponse(ResponseObject obj) {
            // received is set before reloadNotes so it takes the branch that builds the list;
            // requested stays true, so no second load is sent.
            received = true;
            notes.clear();
            // The list is cleared first, so notes restored from a saved bundle are replaced rather
            // than duplicated.
            notes.addAll(obj.getNotes());
            reloadNotes();
        }

    }

    private NotesAdapter notesAdapter;
    private ListView listView;
    private boolean requested;
    private boolean received;
    private boolean showingEmpty;
    /**
     * Backing data for NotesAdapter; onSaveInstanceState writes it out and restoreState appends
     * the saved copy back.
     */
    private ArrayList notes = new ArrayList();

    /**
     * The ListView shows this in place of rows when notes is empty.
     */
    View emptyView;

    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, MyNotesActivity.class));
    }

    private void setupTitle() {
        setTitle(R.string.notes_link);
    }

    /**
     * Returns without sending when not logged in, leaving requested false. Otherwise it marks the
     * load as sent and calls reloadNotes, which skips the request branch and shows the extra panel
     * because received is still false.
     */
    private void requestNotes() {
        if (!getApp().isLoggedIn()) {
            return;
        }
        Request request = new Request(GET_NOTES_URL);
        request.setMethod(0);
        // 100 is the marker onResponseDone uses to route the reply to NotesLoadHandler.
        request.setTimeout(100);
        makeRequest(request);
        requested = true;
        reloadNotes();
    }

    /**
     * If received is restored as true and the saved notes are re-added, the first reloadNotes in
     * onCreate builds the list at once without a new request.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        boolean requested = savedInstanceState.getBoolean("requested");
        boolean received = savedInstanceState.getBoolean("received");
        this.requested = requested;
        this.received = received;
        ArrayList notes = savedInstanceState.getParcelableArrayList("notes");
        this.notes.addAll(notes);
    }

    private void showRetry() {
        setContentView(R.layout.my_notes_retry);
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentReady();
            }
        });
    }

    /**
     * Fresh start trace: both flags are false, so requestNotes sends the load and re-enters this
     * method, which shows the extra panel; the outer call then shows it again. Once
     * NotesLoadHandler sets received, the next call hides the panel and inflates the list layout.
     */
    private void reloadNotes() {
        // While showingEmpty is set, the retry layout replaces everything and no request is made.
        if (showingEmpty) {
            showRetry();
            return;
        }
        if (!requested) {
            requestNotes();
        }
        if (!received) {
            showExtraPanel();
        } else {
            hideExtraPanel();
            setContentView(R.layout.my_notes_activity);
            emptyView = findViewById(R.id.empty_view);
            listView = findViewById(R.id.notes);
            // Each rebuild creates a new adapter that reads the shared notes list.
            notesAdapter = new NotesAdapter(this);
            listView.setEmptyView(emptyView);
            listView.setAdapter(notesAdapter);
        }
    }

    protected void confirmDelete(final Note note) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getContext(), R.string.message_delete_note);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                // For a note with id 7 the URL is DELETE_NOTE_URL followed by "7"; timeout 200
                // routes the reply to NoteDeleteHandler.
                String url = DELETE_NOTE_URL + String.valueOf(note.getId());
                Request request = new Request(url);
                request.setMethod(1);
                request.setTimeout(200);
                makeRequest(request);
                // The panel stays until NoteDeleteHandler hides it or reloads the list.
                showExtraPanel();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.myNotes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSessionRequired(true);

        // restoreState runs before reloadNotes so the restored flags decide whether a request is
        // sent.
        restoreState(savedInstanceState);
        setupTitle();
        reloadNotes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen as soon as it resumes while logged out.
        if(!getApp().isLoggedIn()) finish();
    }

    /**
     * Called by both retry buttons; it clears every flag, including showingEmpty, so reloadNotes
     * starts a new load.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        requested = false;
        received = false;
        showingEmpty = false;
        reloadNotes();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("notes", notes);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    @Override
    public void onResponseDone(Response response) {
        // Replies are routed by the timeout value set on each request, 100 for loading and 200 for
        // deleting.
        if (response.getRequest().getTimeout() == 100) {
            new NotesLoadHandler(response).process();
        } else if (response.getRequest().getTimeout() == 200) {
            new NoteDeleteHandler(response).process();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65000 is the auto-login request from NotesLoadHandler: success restarts the load with an
        // empty list, and anything else launches StartActivity.
        if (requestCode == 65000) {
            if (resultCode == RESULT_OK) {
                requested = false;
                received = false;
                notes.clear();
                reloadNotes();
            } else {
                StartActivity.launch(this, true);
            }
        } else {
            // Any other request, such as the note editor's 1164, triggers a reload only on
            // RESULT_OK.
            if (resultCode == RESULT_OK) {
                requested = false;
                received = false;
                notes.clear();
                reloadNotes();
            }
        }
    }
}
