/*
 * Screen page where the user picks a target booklist, an import source and a file, then uploads
 * the file to the server's import endpoint. Dialog callbacks and the file picker result fill the
 * booklist, importSource and fileUri fields. validateInputs checks those fields before uploadFile
 * copies the picked file into a cache temp file and sends the request. onResponse recognises the
 * upload reply by its timeout value and hands it to UploadTask, which shows a message or the
 * result dialog and deletes the temp file when finished. Changing the source clears the chosen
 * file, because each source accepts its own file types.
 */
package importbooks;

import app.api.AppUrls;
import app.db.helper.BooklistHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.activities.ImportBooksActivity;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.importBooks.ImportResult;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.lanrodex.ui.dialog.SelectBooklistDialog;
import com.lanrodex.ui.dialog.SelectImportSourceDialog;

import intents.IntentChooser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportBooksFragment extends ImportPageFragment implements SelectBooklistDialog.Listener, SelectImportSourceDialog.Listener {
    /**
     * Endpoint the upload goes to, built once from the API base URL.
     */
    private static final String importUrl = AppUrls.apiBaseUrl + "/Booklist/ImportUserBooks";

    /**
     * The default booklist is loaded in onCreateContent, once the fragment is attached.
     */
    private Booklist booklist;
    /**
     * Starts as the first source for the user's language; getSourcesForLanguage includes
     * GoodreadsCom for every non-null Language, so that list is not empty then.
     */
    private ImportSource importSource = (ImportSource) ImportSource.getSourcesForLanguage(Language.getUserLang(getContext())).get(0);
    /**
     * Uri of the picked file: null until a content: or file: result arrives, and reset when the
     * source changes or a result with another scheme is picked.
     */
    private Uri fileUri;
    private Button booklistButton;
    private Button importSourceButton;
    private com.lanrodex.booxylibrary.ui.widget.TextView sourceNameView;

    /**
     * Checks the three selections in order and warns only about the first one missing, so at most
     * one toast shows per tap.
     */
    private boolean validateInputs() {
        if (booklist == null) {
            Toast.makeWarningText(getContext(), R.string.import_alert_booklist).show();
            return false;
        }

        if (importSource == null) {
            Toast.makeWarningText(getContext(), R.string.import_alert_source).show();
            return false;
        }

        if (fileUri == null) {
            Toast.makeWarningText(getContext(), R.string.import_alert_file).show();
            return false;
        }

        return true;
    }

    /**
     * The booklist label is set only when a booklist is already known, while the source label
     * always reads importSource, so importSource must be non-null here.
     */
    private void setupViews() {
        booklistButton = (Button) findView(R.id.booklist);
        booklistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBooklistDialog();
            }
        });
        if (booklist != null)
            booklistButton.setText(booklist.getName());

        importSourceButton = (Button) findView(R.id.import_source);
        importSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportSourceDialog();
            }
        });
        importSourceButton.setText(importSource.getTitleResId());

        sourceNameView = (TextView) findView(R.id.source_name);

        findView(R.id.browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilePicker();
            }
        });
        findView(R.id.import_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning before showProgress keeps the progress indicator hidden when nothing
                // is sent.
                if (!validateInputs())
                    return;

                showProgress();
                uploadFile();
            }
        });
    }

    /**
     * Sends the booklist id, the source code and the path of a local copy of the picked file.
     */
    private void uploadFile() {
        Request request = new Request(importUrl);
        // The timeout of 325 doubles as a marker: onResponse compares getRequestTimeout with the
        // same value to route the reply to UploadTask, so both numbers must change together.
        request.setTimeout(325);
        request.setMethod(1);
        request.putParam("booklist", String.valueOf(booklist.getId()));
        request.putParam("source_type", importSource.getCode());
        try {
            // The picked file is copied into a temp file that goes with the request
            InputStream inputStream = getActivity().getContentResolver().openInputStream(fileUri);
            // A fixed name in the cache dir means only one copy exists at a time; an older copy is
            // deleted first, and UploadTask.onFinished deletes this one.
            File file = new File(getActivity().getCacheDir(), "tempfile");
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            // Copies in 8 KB chunks; read returns -1 at end of stream, and the last chunk may be
            // shorter than the buffer, hence the count passed to write.
            byte[] buffer = new byte[8192];
            int bytes;
            while ((bytes = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, bytes);
            inputStream.close();
            outputStream.close();

            // The path is attached only after the whole copy has been written and both streams
            // closed.
            request.addPairParam("file", file.getPath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sendRequest(request);
    }

    /**
     * Limits the picker to the current source's MIME types and to local files; onActivityResult
     * matches the request code 847.
     */
    private void launchFilePicker() {
        String[] mimeTypes = importSource.getMimeTypes();

        IntentChooser fileChooser = new IntentChooser();
        Intent galleryIntent = fileChooser.createIntent(requireContext(), mimeTypes);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.import_alert_file_title)), 847);
    }

    /**
     * Closing the dialog switches the host activity to the non-paired books tab. The activity
     * check covers a dialog closed after the fragment detached, and isAdded stops the dialog from
     * showing on a detached fragment.
     */
    private void showImportResult(ImportResult importResult) {
        ImportResultDialog importResultDialog = new ImportResultDialog();
        importResultDialog.setImportResult(importResult);
        importResultDialog.setListener(new ImportResultDialog.CloseListener() {
            @Override
            public void onClose() {
                if (getActivity() != null)
                    ((ImportBooksActivity) getActivity()).showTab(ImportTab.nonPairedBooks);
            }
        });

        if (isAdded())
            importResultDialog.show(getChildFragmentManager());
    }

    private void showBooklistDialog() {
        SelectBooklistDialog dialog = new SelectBooklistDialog();
        // The fragment itself receives the choice through onBooklistSelected and
        // getSelectedBooklist.
        dialog.setListener(this);
        dialog.setDefaultBooklistsOnly(true);
        dialog.show(getChildFragmentManager());
    }

    private void showImportSourceDialog() {
        SelectImportSourceDialog dialog = new SelectImportSourceDialog();
        dialog.setListener(this);
        dialog.show(getChildFragmentManager());
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentLayout(R.layout.fragment_import_books);

        // Falls back to the booklist with id 2 only when none is set yet, so a booklist chosen
        // earlier survives a rebuild of the content.
        if (booklist == null)
            booklist = BooklistHelper.getBooklistById(getContext(), 2);

        setupViews();
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);

        // Responses with any other timeout are handled only by the superclass.
        if (response.getRequestTimeout() == 325) {
            UploadTask task = new UploadTask(response);
            task.process();
        }
    }

    @Override
    public Booklist getSelectedBooklist() {
        return booklist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; a cancelled picker
        // keeps the previous file.
        if (requestCode == 847 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String fileName = null;

            // content: uris take their name from the resolver and file: uris from the last path
            // segment; any other scheme clears fileUri, so validation asks for a file again, and
            // it leaves the shown name unchanged.
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null);
                try {
                    // The query asks only for DISPLAY_NAME, and the name is read from the first
                    // row.
                    cursor.moveToFirst();
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    fileUri = uri;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } else if (uri.getScheme().equals("file")) {
                fileName = uri.getLastPathSegment();
                fileUri = uri;
            } else {
                fileUri = null;
            }

            if (fileName != null)
                sourceNameView.setText(fileName);
        }
    }

    @Override
    public void onBooklistSelected(Booklist booklist) {
        this.booklist = booklist;
        // The dialog calls this after the views are set up, so booklistButton is already bound.
        booklistButton.setText(booklist.getName());
    }

    @Override
    public void onImportSourceSelected(ImportSource importSource) {
        // Switching source drops the picked file and its label, because that file was filtered by
        // the previous source's MIME types.
        this.importSource = importSource;
        importSourceButton.setText(importSource.getTitleResId());
        fileUri = null;
        sourceNameView.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted result for request 790 reopens the picker; an empty grantResults array, which
        // an interrupted request can give, counts as a refusal.
        if (requestCode == 790)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                launchFilePicker();

    }

    /**
     * Handles the upload reply; the success, partial-success and result paths each hide the
     * progress shown when the upload started.
     */
    private class UploadTask extends app.api.BaseFragment.BaseResponseHandler {
        public UploadTask(Response response) {
            super(response);
        }

        @Override
        protected void onFinished() {
            // The context check covers a fragment that detached while the upload ran; without a
            // context the temp file is left in the cache.
            super.onFinished();
            if (ImportBooksFragment.this.getContext() != null)
                new File(ImportBooksFragment.this.getContext().getCacheDir(), "tempfile").delete();
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();

            showErrorWithResources(R.string.import_title, R.string.import_alert_success);

            hideProgress();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();

            // Statuses 73, 71 and 72 each map to their own message, and any other status gets the
            // default import error.
            switch (getInfo2().getStatus()) {
                case 73:
                    showErrorWithResources(R.string.import_title, R.string.import_error_mismatch_source);
                    break;
                case 71:
                    showErrorWithResources(R.string.import_title, R.string.import_error_empty_list);
                    break;
                case 72:
                    showErrorWithResources(R.string.import_title, R.string.import_error_empty_booklist);
                    break;
                default:
                    showErrorWithResources(R.string.import_title, R.string.import_error_default);
                    break;
            }

            hideProgress();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            super.handleResponse(responseObject);

            ImportResult importResult = responseObject.getImportBooksResult();
            showImportResult(importResult);
            // Shows the per-book counts first, then starts SyncBooklistsService with the
            // fragment's context.
            SyncBooklistsService.start(ImportBooksFragment.this.getContext());
            hideProgress();
        }
    }
}
