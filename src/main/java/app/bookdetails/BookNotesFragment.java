/*
 * Lists the current book's notes under an add-note header row, and lets the user edit or delete
 * each note. Two flags drive updateView: notesRequested makes it send the load request once, and
 * notesReceived chooses between a loading layout and a freshly built list. Responses are routed by
 * the request's timeout value, 100 for loading and 200 for deleting. A load fills notes and
 * rebuilds the view, while a successful delete clears both flags so updateView fetches everything
 * again. The edit screen answers on request code 1164, where RESULT_OK triggers a reload, and
 * notes and both flags persist through the instance state bundle.
 */
package app.bookdetails;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import app.files.DateFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.EditBookNoteActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Note;
import com.lanrodex.booxylibrary.ui.adapters.BaseListAdapter;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class BookNotesFragment extends BaseFragment {

  /**
   * The book id or note id is appended directly after the trailing slash.
   */
  private static final String notesUrlPrefix = AppUrls.apiBaseUrl +
          "/BookItems/GetBookNotes/";
  private static final String deleteNoteUrl = AppUrls.apiBaseUrl +
          "/BookItems/DeleteNote/";

  /**
   * Read by NotesAdapter and refilled in place by LoadNotesCallback; both tolerate it being null,
   * which getParcelableArrayList returns when the key is absent.
   */
  private ArrayList notes = new ArrayList();
  private NotesAdapter notesAdapter;
  private boolean notesRequested;
  private boolean notesReceived;
  private ListView notesList;

  private View createAddNoteView() {
    View view = getLayoutInflater().inflate(R.layout.list_item_add_note, notesList, false);
    view.findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EditBookNoteActivity.startForBook(BookNotesFragment.this, getBook(),
                1164);
      }
    });

    return view;
  }

  private String getNotesUrl() {
    return notesUrlPrefix + String.valueOf(getBook().getId());
  }

  /**
   * Leaves both flags unchanged, so after onActivityResult the current list stays on screen until
   * the response rebuilds it.
   */
  private void requestNotes() {
    Request request = new Request(getNotesUrl());
    request.setTimeout(100);
    sendRequest(request);
  }

  private void restoreState(Bundle inState) {
    if (inState == null) {
      return;
    }

    notes = inState.getParcelableArrayList("notes");
    notesRequested = inState.getBoolean("notesRequested");
    notesReceived = inState.getBoolean("notesReceived");
  }

  /**
   * Can be called repeatedly: the request goes out only while notesRequested is false, and once
   * notes have arrived each call sets a new content layout and builds a new list, header and
   * adapter over the shared notes.
   */
  private void updateView() {
    if (!notesRequested) {
      requestNotes();
      notesRequested = true;
    }

    if (!notesReceived) {
      setContentLayout(R.layout.common_loading_list);
    }
    else {
      setContentLayout(R.layout.common_empty_list);
      notesList = (ListView) findContentView(R.id.list);
      notesList.addHeaderView(createAddNoteView());
      notesAdapter = new NotesAdapter(getActivityInstance());
      notesList.setAdapter(notesAdapter);
    }
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    // Restoring first lets a recreated fragment with notesReceived true show its saved notes
    // without a new request.
    restoreState(savedInstanceState);
    updateView();
  }

  @Override
  public boolean isListAtTop() {
    return HeaderScrollView.isViewScrolledToTop(notesList);
  }

  /**
   * Nothing is sent until the user confirms; then the delete request goes out tagged 200, and the
   * progress dialog stays up until DeleteNoteCallback hides it.
   */
  protected void confirmDeleteNote(final Note note) {
    ConfirmDialog dlg = new ConfirmDialog();
    dlg.setMessage(getContext(), R.string.confirm_delete);
    dlg.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onCancel() {

      }

      @Override
      public void onConfirm() {
        String url = deleteNoteUrl + String.valueOf(note.getId());
        Request request = new Request(url);
        request.setMethod(1);
        request.setTimeout(200);
        BookNotesFragment.this.sendRequest(request);
        showProgressDialog();
      }
    });
    dlg.show(getChildFragmentManager());
  }

  @Override
  public void onResponse(Response response) {
    if (response.getRequest().getTimeout() == 100) {
      new LoadNotesCallback(response).process();
    }
    else if (response.getRequest().getTimeout() == 200) {
      new DeleteNoteCallback(response).process();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 1164:
        if (resultCode == Activity.RESULT_OK) {
          requestNotes();
        }
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelableArrayList("notes", notes);
    outState.putBoolean("notesRequested", notesRequested);
    outState.putBoolean("notesReceived", notesReceived);
  }

  static class NoteViewHolder {
    TextView dateView;
    TextView textView;
    View editButton;
    View deleteButton;
  }

  /**
   * Reads the fragment's notes field on every call instead of holding its own list, so after
   * notifyDataSetChanged it reflects the refill done in handleResponse.
   */
  private class NotesAdapter extends BaseListAdapter {
    public NotesAdapter(Context context) {
      super(context);
    }

    private void bindView(NoteViewHolder holder, final Note note) {
      String date = DateFormatter.formatDate(note.getTime(), DateFormatter.DATE_FORMAT);
      holder.dateView.setText(date);
      holder.textView.setText(note.getText());
      holder.editButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The note gets the current book before it goes to the edit screen, which answers on the
          // same request code 1164 as adding a note.
          note.setBook(getBook());
          EditBookNoteActivity.startForNote(BookNotesFragment.this, note, 1164);
        }
      });
      holder.deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          confirmDeleteNote(note);
        }
      });
    }

    private void initViewHolder(NoteViewHolder holder, View view) {
      holder.dateView = (TextView) view.findViewById(R.id.date);
      holder.textView = (TextView) view.findViewById(R.id.text);
      holder.editButton = view.findViewById(R.id.edit);
      holder.deleteButton = view.findViewById(R.id.delete);
    }

    @Override
    public Note getItem(int position) {
      return (Note) notes.get(position);
    }

    @Override
    public int getCount() {
      if (notes == null) {
        return 0;
      }
      return notes.size();
    }

    @Override
    public long getItemId(int position) {
      Note item = getItem(position);
      return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      NoteViewHolder holder;
      View view;
      // Rows are recycled: a new view stores its holder as the tag, a reused one gets it back from
      // the tag, and bindView then replaces the text and both click listeners.
      if (convertView == null) {
        view = inflater.inflate(R.layout.list_item_note, parent, false);
        holder = new NoteViewHolder();
        initViewHolder(holder, view);
        view.setTag(holder);
      }
      else {
        view = convertView;
        holder = (NoteViewHolder) view.getTag();
      }
      bindView(holder, getItem(position));
      return view;
    }
  }

  /**
   * Each failure path clears both flags and shows a retry layout whose button calls updateView,
   * which therefore sends a fresh request.
   */
  class LoadNotesCallback extends BaseResponseHandler {

    public LoadNotesCallback(Response response) {
      super(response);
    }

    @Override
    protected void onRetry() {
      super.onRetry();
      notesRequested = false;
      notesReceived = false;
      setContentLayout(R.layout.view_load_retry_common);
      findContentView(R.id.try_again).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          updateView();
        }
      });
    }

    @Override
    protected void onSuccess2() {
      super.onSuccess2();
      notesRequested = false;
      notesReceived = false;
      setContentLayout(R.layout.view_load_retry_common_partly_loaded);
      findContentView(R.id.try_again).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          updateView();
        }
      });
    }

    @Override
    protected void handleResponse(ResponseObject obj) {
      // A null list becomes a new one; otherwise the existing list is cleared, so the reply
      // replaces the current notes instead of adding to them.
      if (notes == null) {
        notes = new ArrayList();
      }
      else {
        notes.clear();
      }

      notes.addAll(obj.getNotes());

      if (notesAdapter != null) {
        notesAdapter.notifyDataSetChanged();
      }

      // Set before updateView so that it builds the list layout; notesRequested stays true, so no
      // second request is sent.
      notesReceived = true;

      updateView();
    }
  }

  /**
   * Each failure path shows its own warning and hides the progress dialog started in
   * confirmDeleteNote, leaving the list as it was.
   */
  class DeleteNoteCallback extends BaseResponseHandler {

    public DeleteNoteCallback(Response response) {
      super(response);
    }

    @Override
    protected void onRetry() {
      super.onRetry();
      Toast.makeWarningText(getContext(), R.string.message_delete_note_attempt_error).show();
      hideProgressDialog();
    }

    @Override
    protected void onSuccess2() {
      super.onSuccess2();
      Toast.makeWarningText(getContext(), R.string.message_delete_note_attempt_error_full).show();
      hideProgressDialog();
    }

    @Override
    protected void onPartialSuccess() {
      super.onPartialSuccess();
      Toast.makeWarningText(getContext(), R.string.message_delete_note_attempt_error_partially)
              .show();
      hideProgressDialog();
    }

    @Override
    protected void handleResponse(ResponseObject obj) {
      hideProgressDialog();
      showMessage(R.string.message_note_deleted);
      // Clearing both flags makes updateView send a fresh load request and show the loading layout
      // until that returns.
      notesRequested = false;
      notesReceived = false;
      updateView();
    }
  }
}
