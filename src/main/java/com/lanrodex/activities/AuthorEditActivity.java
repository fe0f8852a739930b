/*
 * Edits an author's details and photo and submits them to the DirectEdit endpoint. Author and form
 * state come from saved state, or from the launching intent on first start. Each SectionType
 * becomes a section view, and each one goes into either a visible or a hidden list. Expanding
 * moves all hidden sections into the visible list. Only visible sections add request parameters,
 * while sections in both lists are written to the backup. The edit request is tagged with a
 * timeout of 1000, and onResponseDone uses that tag to route its response to EditResponseHandler.
 * The photo flow runs through two results: request code 100 returns a selected image and request
 * code 200 returns a cropped copy, whose path becomes photoPath.
 */
package com.lanrodex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.api.AppUrls;
import app.files.AppUtils;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.EditAuthor.EditAuthorSection;
import com.lanrodex.fragments.EditAuthor.SectionBackup;
import com.lanrodex.fragments.EditAuthor.SectionType;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.dialog.ErrorDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AuthorEditActivity extends Activity {
    /**
     * The {Id} placeholder is replaced with the author's id in submitEdit.
     */
    private static final String authorEditUrl = AppUrls.apiBaseUrl + "/Author/DirectEdit/{Id}";

    ConfirmDialog confirmDialog;
    private boolean confirmDialogVisible;

    private LinearLayout headerLayout;
    private ImageView photoView;
    private View photoButton;
    private TextView nameView;
    private LinearLayout sectionsLayout;
    private View expandButton;
    private View saveButton;
    private View cancelButton;
    private EditText descriptionEdit;

    private Author author;
    private String photoPath;
    /**
     * Holds the path from before a new selection, so a cancelled crop can fall back to it.
     */
    private String previousPhotoPath;
    private boolean sectionsAllVisible;

    private SectionBackup sectionBackup;

    /**
     * Visible sections are added to the layout and sent with the request; hidden ones are only
     * backed up until the user expands them.
     */
    private ArrayList<EditAuthorSection> visibleSections = new ArrayList();
    private ArrayList<EditAuthorSection> hiddenSections = new ArrayList();

    @Override
    public boolean allowsBackNavigation() {
        // The back press is always consumed: it closes the dialog if one is marked visible, and
        // otherwise asks whether to discard the edits.
        if (confirmDialogVisible) {
            confirmDialog.dismiss();
        } else {
            showConfirmDialog();
        }
        return true;
    }

    @Override
    public void onResponseDone(Response response) {
        // A timeout of 1000 is set only by submitEdit, so it marks the edit request; all other
        // responses are ignored.
        if (response.getRequest().getTimeout() == 1000) {
            new AuthorEditActivity.EditResponseHandler(response).process();
        }
    }

    private void initBottomPanel() {
        // The layout is inflated without a parent and then given to setBottomPanelContent as the
        // bottom panel.
        View layout = getLayoutInflater().inflate(R.layout.include_save_cancel, null);

        saveButton = layout.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveAuthor();
            }
        });
        cancelButton = layout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        setBottomPanelContent(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the image selection started in takePhoto; the chosen path comes back under
        // "result".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            hideKeyboard();
            previousPhotoPath = photoPath;
            photoPath = data.getStringExtra("result");
            if (photoPath == null) {
                return;
            }
            File photoFile = new File(photoPath);
            // A missing path or one that is not a regular file leaves no photo selected; a valid
            // file goes on to cropping.
            if (!photoFile.exists() || !photoFile.isFile()) {
                photoPath = null;
                return;
            } else {
                cropPhoto();
            }
        }

        // A cancelled crop restores the earlier path: with "a.jpg" before and "b.jpg" selected,
        // photoPath ends as "a.jpg".
        if (requestCode == 200 && resultCode != RESULT_OK) {
            photoPath = previousPhotoPath;
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The cropped file's path comes back under "save-path", the same key cropPhoto passed
            // in.
            String cropedPhotoPath = data.getStringExtra("save-path");
            if (cropedPhotoPath == null) {
                return;
            }
            photoPath = cropedPhotoPath;
            showPhoto();
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // On first launch the intent extras from createIntent are read instead. They carry only
        // "author", so the containsKey checks leave the other fields at their defaults.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        author = savedInstanceState.getParcelable("author");
        if (savedInstanceState.containsKey("photoString")) {
            photoPath = savedInstanceState.getString("photoString");
        }

        if (savedInstanceState.containsKey("sectionsAllVisible")) {
            sectionsAllVisible = savedInstanceState.getBoolean("sectionsAllVisible");
        }
        if (savedInstanceState.containsKey("sectionBackup")) {
            sectionBackup = savedInstanceState.getParcelable("sectionBackup");
        }

        if (savedInstanceState.containsKey("confirmDialogVisible")) {
            confirmDialogVisible = savedInstanceState.getBoolean("confirmDialogVisible");
        }
    }

    private void initExpandButton() {
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllSections();
                expandButton.setVisibility(View.GONE);
            }
        });
        // The expand button is hidden when every section type is already visible; initSections
        // must have run first to fill visibleSections.
        if (visibleSections.size() == SectionType.values().length) {
            expandButton.setVisibility(View.GONE);
        }
    }

    private void initSections() {
        // Clears the container before the sections are added again.
        sectionsLayout.removeAllViews();
        EditAuthorSection section;
        for (SectionType type : SectionType.values()) {
            section = SectionType.getInstance(getContext(), getLayoutInflater(), type, sectionsLayout);

            // A backup from saved state takes priority over the author, so values the user typed
            // survive recreation.
            if (sectionBackup != null) {
                Log.d("AuthorEditAcitivity", "initSections - naplnuji z sectionBackup");
                section.initViews(sectionBackup);
            } else {
                Log.d("AuthorEditAcitivity", "initSections - NE naplnuji z sectionBackup");
                section.initViews(author);
            }
            // mustBeShowned decides which sections are shown at first; the rest wait for expand.
            if (section.mustBeShowned(author)) {
                visibleSections.add(section);
                sectionsLayout.addView(section.getLayout());
            } else {
                hiddenSections.add(section);
            }
        }

        // Re-expands when the user had expanded the sections before recreation.
        if (sectionsAllVisible) {
            showAllSections();
        }
    }

    private void initPhotoViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        };
        photoView.setOnClickListener(listener);
        photoButton.setOnClickListener(listener);
        // Shows the restored photo path if there is one, and otherwise the author's current image.
        showPhoto();
    }

    /**
     * Needs author set and the views found; initSections must run before initExpandButton, which
     * counts the visible sections.
     */
    private void initViews() {
        initPhotoViews();
        nameView.setText(author.getFullName());
        initBottomPanel();
        initSections();
        initExpandButton();
    }

    private void afterCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_author_edit);
        // State is restored before the views are found and built, because building them reads
        // author, photoPath and the section backup.
        restoreState(savedInstanceState);
        findViews();
        initViews();
        afterCreate();
    }

    public static void startEdit(Activity activity, Author author, int requestCode) {
        activity.startActivityForResult(createIntent(activity, author), requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("author", author);
        outState.putString("photoString", photoPath);
        outState.putBoolean("sectionsAllVisible", sectionsAllVisible);
        outState.putBoolean("confirmDialogVisible", confirmDialogVisible);
        // Backs up the current values of all sections so the form can be rebuilt after recreation.
        saveSectionBackup(outState);
    }

    private void submitEdit() {
        showExtraPanel();
        // For an author id of 42 the URL ends in "/Author/DirectEdit/42".
        String url = authorEditUrl.replace("{Id}", String.valueOf(author.getId()));
        Request request = new Request(url);
        // This timeout value is the tag onResponseDone checks to pick out this response.
        request.setTimeout(1000);
        request.setMethod(1);
        addSectionParams(request);
        // A photo is attached only when one was selected or restored; otherwise the server gets no
        // photo field.
        if (photoPath != null) {
            request.addPairParam("photo", photoPath);
        }
        request.putParam("edit_text", descriptionEdit.getText().toString());
        makeRequest(request);
        hideKeyboard();
        showExtraPanel();
    }

    private void addSectionParams(Request request) {
        // Hidden sections that were never expanded add no parameters.
        for (EditAuthorSection section : visibleSections) {
            section.addParam(request);
        }
    }

    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.cancel_edits_question));
        confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                confirmDialogVisible = false;
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finishActivity();
            }

            @Override
            public void onCancel() {
                confirmDialogVisible = false;
            }
        });
        confirmDialog.show(getSupportFragmentManager());
    }

    private void finishActivity() {
        finish();
    }

    private void saveAuthor() {
        // Both buttons stay disabled while the request runs and are enabled again in onFailure.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        submitEdit();
    }

    private void saveSectionBackup(Bundle outState) {
        // The backup is rebuilt from sections in both lists, so values in sections that were never
        // expanded are kept too.
        sectionBackup = new SectionBackup();
        for (EditAuthorSection s : visibleSections) {
            s.fillBackup(sectionBackup);
        }
        for (EditAuthorSection s : hiddenSections) {
            s.fillBackup(sectionBackup);
        }
        outState.putParcelable("sectionBackup", sectionBackup);
    }

    private void showAllSections() {
        // Hidden layouts are appended after the visible ones, and the flag is saved so the
        // expanded state survives recreation.
        visibleSections.addAll(hiddenSections);
        for (EditAuthorSection s : hiddenSections) {
            sectionsLayout.addView(s.getLayout());
        }
        hiddenSections.clear();
        sectionsAllVisible = true;
    }

    private void cropPhoto() {
        // The crop is written to a new timestamped jpg in the book images folder, separate from
        // the source file.
        String croppedPhotoPath = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.getCurrentTimestamp() + ".jpg";

        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", new File(photoPath).getAbsolutePath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("save-path", croppedPhotoPath);

        startActivityForResult(cropIntent, 200);
    }

    private void showPhoto() {
        if (photoPath == null) {
            ImageLoader.loadAuthorImage(author, photoView);
        } else {
            if (photoPath.startsWith("http")) {
                ImageLoader.loadImage(photoPath, photoView);
            } else {
                ImageLoader.loadImage("file://" + photoPath, photoView);
            }
            photoView.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        photoView = (ImageView) findViewById(R.id.photo_view);
        photoButton = findViewById(R.id.photo_button);
        nameView = (TextView) findViewById(R.id.name_view);
        sectionsLayout = (LinearLayout) findViewById(R.id.sections_layout);
        expandButton = findViewById(R.id.expand_button);
        descriptionEdit = (EditText) findViewById(R.id.edit_description);
    }

    private void takePhoto() {
        hideKeyboard();
        String fileName = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.getCurrentTimestamp() + ".jpg";

        File imageFile = new File(fileName);
        // An empty target file is created before selection starts; if that fails, the photo flow
        // quietly stops.
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            return;
        }

        SelectImageActivity.launchFromActivity(this, 100, fileName);
    }

    private class EditResponseHandler extends SimpleActivity.ResponseHandler {

        public EditResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject response) {
            // Without an author the activity finishes with RESULT_OK at once.
            if (author == null) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // ACCEPT_OK means the edits await approval: a dialog explains this and the
                // activity finishes when it is dismissed. DIRECT_OK means they were applied: a
                // toast is shown and the activity finishes.
                if (response.getInfo().getStatusString().equals("ACCEPT_OK")) {
                    final ErrorDialog successDialog = new ErrorDialog();
                    successDialog.setTitle(getString(R.string.success));
                    successDialog.setMessage(getString(R.string.edits_waiting_for_acception));
                    successDialog.setErrorDialogListener(new ErrorDialog.ErrorDialogListener() {
                        @Override
                        public void onErrorDialogDismiss() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    successDialog.show(getSupportFragmentManager());
                } else if (response.getInfo().getStatusString().equals("DIRECT_OK")) {
                    showInfoToast(R.string.toast_change_author_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            showErrorDialog(R.string.generic_error_title, R.string.generic_error_message);
        }

        @Override
        protected void onNetworkError() {
            // A network error opens the auto-login dialog with request code 5000.
            AutoLoginDialogActivity.startForResult(AuthorEditActivity.this, 5000);
        }

        @Override
        protected void onFailure() {
            // Hides the progress panel and enables the buttons again so the user can retry.
            super.onFailure();
            hideExtraPanel();
            saveButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            // EMPTY_EDITS means nothing changed, so the activity shows a toast and closes; any
            // other status error shows the upgrade message.
            if (getInfo().getStatusString().equals("EMPTY_EDITS")) {
                showInfoToast(R.string.no_edits);
                finish();
            } else {
                showErrorDialog(R.string.generic_error_title, R.string.user_upgrade_message);
            }
        }
    }

    public static Intent createIntent(Context context, Author author) {
        Intent intent = new Intent(context, AuthorEditActivity.class);
        intent.putExtra("author", author);
        return intent;
    }
}
