/*
 * Shows a dialog form for adding, editing or deleting a book release, with a publisher picker and
 * year, pages and ISBN fields, and returns the outcome to the caller. startAddRelease opens it
 * with only a publisher list, while startEditRelease also passes the release and an extra bundle.
 * Whether a release arrived decides the title, the positive button label and whether delete is
 * shown. onCreate must build the views before populateFromRelease fills them. Save and delete both
 * finish with RESULT_OK and an intent holding the action code, the release and the caller's "data"
 * bundle echoed back unchanged.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.Release;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.dialog.PublisherPickerDialog;

import java.util.ArrayList;

public class AddBookEditReleaseDialogActivity extends DialogActivity {

  /**
   * Publisher list handed to the picker; unlike the other fields it is written to saved instance
   * state and read back from there after recreation.
   */
  private ArrayList publishers;
  /**
   * Null in add mode; in edit mode it is the release being changed, and saveRelease writes the
   * form values into it.
   */
  private Release release;

  /**
   * Current publisher choice, set by the picker or rebuilt from the release's publisher id and
   * name in populateFromRelease.
   */
  private Publisher selectedPublisher;
  private PublisherPickerDialog publisherPicker;

  private Button publisherButton;
  private EditText yearInput;
  private EditText pagesInput;
  private EditText isbnInput;

  /**
   * Bundle from the caller, put back untouched under "data" in every result this dialog returns.
   */
  private Bundle extraData;

  private void setupActionButtons() {

    getPositiveButton().setVisibility(View.VISIBLE);
    if (release != null) {
      getPositiveButton().setText(R.string.save);
    } else {
      getPositiveButton().setText(R.string.add);
    }
    getPositiveButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveRelease();
        hideKeyboard();
      }
    });

    // The delete button is made visible only when editing; its label and confirm listener are set
    // in both modes.
    if (release != null) {
      getNegativeButton().setVisibility(View.VISIBLE);
    }

    getNegativeButton().setText(R.string.delete);
    getNegativeButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deletion goes through a confirmation; cancelling does nothing, so the form stays open
        // unchanged.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.delete_release_message));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
          @Override
          public void onConfirm() {
            deleteRelease();
            hideKeyboard();
          }

          @Override
          public void onCancel() {

          }
        });
        dialog.show(getSupportFragmentManager());
      }
    });
  }

  private void setupPublisherPicker() {

    // Reuses a picker fragment already registered under this tag instead of creating a second one;
    // the listener is reassigned in either case so picks reach this activity instance's fields.
    publisherPicker = (PublisherPickerDialog)getSupportFragmentManager().findFragmentByTag("PublisherPickerDialog");
    if (publisherPicker == null) {
      publisherPicker = new PublisherPickerDialog();
    }

    publisherPicker.setPublisherPickerDialogListener(new PublisherPickerDialog.PublisherPickerDialogListener() {
      @Override
      public void onPublisherPick(Publisher publisher) {
        selectedPublisher = publisher;
        // A null pick clears both the selection and the button label.
        if (publisher != null) {
          publisherButton.setText(publisher.getName());
        } else {
          publisherButton.setText("");
        }
      }
    });
  }

  private void setupViews() {
    publisherButton = (Button)findViewById(R.id.add_book_release_publisher);

    if (selectedPublisher != null) {
      publisherButton.setText(selectedPublisher.getName());
    }
    publisherButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // publisherPicker is assigned later in onCreate by setupPublisherPicker; it is only read
        // here, on a click, after that has run.
        publisherPicker.setPublishers(publishers, selectedPublisher);
        publisherPicker.show(getSupportFragmentManager());
      }
    });

    yearInput = (EditText)findViewById(R.id.add_book_release_year);
    pagesInput = (EditText)findViewById(R.id.add_book_release_pages);
    isbnInput = (EditText)findViewById(R.id.add_book_release_isbn);
  }

  private boolean validateInput() {

    // Requires either an ISBN or both a publisher and year text. Example: ISBN empty, publisher
    // set, year "1999" passes; ISBN empty, publisher set, year empty fails; any non-empty ISBN
    // passes. The year is not parsed here and pages are never required.
    if (isbnInput.getText().toString().length() == 0 && (selectedPublisher == null || yearInput.getText().toString().isEmpty())) {
      showErrorDialog(R.string.simple_activity_title_default_error, R.string.simple_activity_add_book_step2_empty_release_error_message);
      return false;
    }

    return true;
  }

  protected void deleteRelease() {
    Intent intent = new Intent();
    intent.putExtra("release", release);
    // action 3: the release is deleted
    intent.putExtra("action", 3);
    intent.putExtra("data", extraData);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  protected void saveRelease() {

    if (!validateInput()) {
      return;
    }

    // action 1: a new release is added, 2: an existing one is edited
    int action = 1;
    if (release == null) {
      release = new Release();
    } else {
      action = 2;
    }
    release.setIsbn(isbnInput.getText().toString());

    int year;
    try {
      // Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, for
      // empty, non-numeric or out-of-int-range text such as "" or "12a"; the catch then leaves the
      // release's existing year untouched. Pages follow the same rule.
      year = Integer.valueOf(yearInput.getText().toString());
      release.setYear(year);
    } catch (IllegalArgumentException e) {
    }

    int pages;
    try {
      pages = Integer.valueOf(pagesInput.getText().toString());
      release.setPages(pages);
    } catch (IllegalArgumentException e) {
    }

    // Without a selection the release keeps whatever publisher it already had; id and name are
    // always copied together.
    if (selectedPublisher != null) {
      release.setPublisherId(selectedPublisher.getId());
      release.setPublisher(selectedPublisher.getName());
    }

    if (!isbnInput.getText().toString().isEmpty()) {
      release.setIsbn(isbnInput.getText().toString());
    }

    Intent intent = new Intent();
    intent.putExtra("action", action);
    intent.putExtra("release", release);
    intent.putExtra("data", extraData);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void populateFromRelease() {

    // Add mode has nothing to prefill.
    if (release == null) {
      return;
    }

    if (release.getPublisher() != null) {
      // Rebuilds a Publisher from the stored id and name, so saving without touching the picker
      // keeps the same publisher.
      selectedPublisher = new Publisher();
      selectedPublisher.setId(release.getPublisherId());
      selectedPublisher.setName(release.getPublisher());
      publisherButton.setText(selectedPublisher.getName());
    }
    // Year and pages of 0 or less count as unset and leave their fields empty.
    if (release.getYear() > 0) {
      yearInput.setText(String.valueOf(release.getYear()));
    }
    if (release.getPages() > 0) {
      pagesInput.setText(String.valueOf(release.getPages()));
    }
    if (release.getIsbn() != null) {
      isbnInput.setText(String.valueOf(release.getIsbn()));
    }
  }

  /**
   * This dialog sends no requests, so responses are ignored.
   */
  @Override
  public void onResponseDone(Response response) {

  }

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);

    setDialogSize(true);
    loadState(state);

    if (release != null) {
      setTitle(R.string.simple_activity_edit_title);
    } else {
      setTitle(R.string.simple_activity_add_title);
    }

    setContentView(R.layout.activity_add_book_add_release);

    // setupViews must run before populateFromRelease, which writes into the views it looks up; the
    // picker is only needed by click handlers, so it is created last.
    setupActionButtons();
    setupViews();
    populateFromRelease();
    setupPublisherPicker();
  }

  private void loadState(Bundle state) {
    // After recreation the publisher list comes from saved state, while the release and data
    // bundle are read again from the launching intent.
    if (state != null) {
      publishers = state.getParcelableArrayList("publishers");
      if (getIntent() != null && getIntent().getExtras() != null) {
        release = getIntent().getExtras().getParcelable("release");
        extraData = getIntent().getExtras().getBundle("data");
      }
    } else {
      if (getIntent() != null && getIntent().getExtras() != null) {
        publishers = getIntent().getExtras().getParcelableArrayList("publishers");
        if (getIntent().getExtras().containsKey("release")) {
          release = getIntent().getExtras().getParcelable("release");
        }
        if (getIntent().getExtras().containsKey("data")) {
          extraData = getIntent().getExtras().getBundle("data");
        }
      }
    }
  }

  public final static void startEditRelease(com.lanrodex.app.Activity activity, Release release, ArrayList publishers, Bundle extraData, int requestCode) {
    final Intent intent = new Intent(activity, AddBookEditReleaseDialogActivity.class);
    intent.putExtra("release", release);
    intent.putExtra("publishers", publishers);
    intent.putExtra("data", extraData);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Add mode passes no release or data bundle, so release stays null and the result's "data" extra
   * is null.
   */
  public final static void startAddRelease(com.lanrodex.app.Activity activity, ArrayList publishers, int requestCode) {
    final Intent intent = new Intent(activity, AddBookEditReleaseDialogActivity.class);
    intent.putExtra("publishers", publishers);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Only the publisher list is saved; everything else comes back from the intent in loadState.
    // The overload below stores the same key.
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("publishers", publishers);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    outState.putParcelableArrayList("publishers", publishers);
  }
}
