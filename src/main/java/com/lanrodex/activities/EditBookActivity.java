/*
 * Runs a form for creating a new book or editing an existing one. The form is built from FormPart
 * objects, one per FormPartType, and each part renders its own view, validates itself, saves and
 * restores its state, and adds its parameters to the outgoing request. onCreate needs a fixed
 * order: parts are created before state is loaded so they can restore themselves, the language is
 * resolved before categories and publishers are fetched, and views are built last. Every network
 * reply comes back through onResponseDone, which reads back the number set with setTimeout and
 * passes the reply to one of four inner handlers. The submitPending and verificationInFlight flags
 * are shared between the name-verification flow and the submit flow.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.files.AppUtils;
import app.storage.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.App;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.CategoriesPublishers;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.EditBook.BookPreviewDialog;
import com.lanrodex.fragments.EditBook.BookNameFormPart;
import com.lanrodex.fragments.EditBook.BookListDialog;
import com.lanrodex.fragments.EditBook.FormPart;
import com.lanrodex.fragments.EditBook.FormPart.FormPartCallback;
import com.lanrodex.fragments.EditBook.FormPart.FormPartType;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the FormPartCallback for every part. Parts read the book, author, language, ISBN,
 * photo path and category/publisher lists from here, and they report language changes, focus loss
 * and errors back through it.
 */
public class EditBookActivity
        extends Activity
        implements FormPartCallback {

    /**
     * Handles the reply to the book-name verification request. If a submit was waiting
     * (submitPending), an empty or missing book list lets the submit go ahead. A non-empty list
     * shows those books and drops the pending submit.
     */
    private class VerificationResponseHandler
            extends SimpleActivity.ResponseHandler {

        public VerificationResponseHandler(Response response) {
            super(response);
        }

        /**
         * Submits only if a submit was requested while verification ran; otherwise it does
         * nothing.
         */
        private void retrySubmit() {
            if (submitPending) {
                performSubmit();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // The warning toast appears only when the user was waiting on a submit. In either case
            // the pending submit is dropped and the progress panel is hidden.
            if (submitPending) {
                Toast.makeWarningText(getContext(),  R.string.msg_check_internet_retry).show();
            }
            submitPending = false;
            hideExtraPanel();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clears the flag that requestBookVerification sets just before it makes its request.
            verificationInFlight = false;
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            // performSubmit clears submitPending itself. Resetting it on the next line covers the
            // branch where no submit was pending, so the flag is false after every success.
            if (submitPending) {
                performSubmit();
            }
            submitPending = false;
            hideExtraPanel();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // A partial success is treated like an empty verification result: any pending submit
            // still goes ahead.
            getInfo2().getStatus();
            retrySubmit();
        }

        @Override
        protected void onResponse(ResponseObject reo) {
            super.onResponse(reo);
            List<Book> books = reo.getBooks();
            // Example: a reply with two books shows a dialog listing both and cancels the pending
            // submit. A null or empty list falls through to retrySubmit.
            if (books == null || books.isEmpty()) {
                retrySubmit();
            } else {
                showBooksDialog(books);
                submitPending = false;
                hideExtraPanel();
            }
        }
    }

    /**
     * Handles the reply to requestCategoriesPublishers. It keeps the lists that getCategories and
     * getPublishers later give to the form parts.
     */
    private class CategoriesResponseHandler
            extends SimpleActivity.ResponseHandler {

        public CategoriesResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.error, R.string.msg_check_internet_retry);
        }

        @Override
        protected void onResponse(ResponseObject reo) {
            // Replaces the stored lists as a whole. hideExtraPanel undoes the showExtraPanel call
            // made when the request was sent.
            categoriesPublishers = reo.getCategoriesPublishers();
            hideExtraPanel();
        }
    }

    /**
     * Handles the reply to the create or edit submit made by performSubmit.
     */
    private class SaveResponseHandler
            extends SimpleActivity.ResponseHandler {

        public SaveResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.error, R.string.msg_check_internet_retry);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideExtraPanel();
            // Turns back on the two buttons that performSubmit turned off, so the user can act
            // again after any outcome.
            submitButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }

        @Override
        protected void onNetworkError() {
            // Opens the auto-login dialog with request code 5000. onActivityResult then runs
            // submitIfValid again if the login came back with RESULT_OK.
            AutoLoginDialogActivity.startForResult(EditBookActivity.this, 5000);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            if (isNewBook()) {
                showErrorDialog(R.string.error, R.string.msg_book_saved);
            } else {
                showErrorDialog(R.string.error, R.string.msg_book_edited);
            }
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // The status string "EMPTY_EDITS" closes the form with a toast. Any other status picks
            // a message by checks in this order: the numeric status -10004 first, then the status
            // strings, then new-versus-existing book.
            if (getInfo2().getStatusString().equals("EMPTY_EDITS")) {
                showInfoToast(R.string.msg_no_changes_made);
                finish();
            } else {
                if (getInfo2().getStatus() == -10004) {
                    showErrorDialog(R.string.error, R.string.book_submitted_to_queue);
                } else if (getInfo2().getStatusString().equals("USER_BANNED")) {
                    showErrorDialog(R.string.error, R.string.ban_info);
                } else if (getInfo2().getStatusString().equals("EMPTY_CATEGORY")) {
                    showErrorDialog(R.string.error, R.string.msg_please_choose_category);
                } else if (getInfo2().getStatusString().equals("EMPTY_RELEASE")) {
                    showErrorDialog(R.string.error, R.string.choose_book_type_warning);
                } else if (getInfo2().getStatusString().equals("BOOK_ALREADY_EXISTS")) {
                    // For an existing duplicate, the response carries that book so the dialog can
                    // preview it.
                    Book book = getResponseObject()
                            .getBook();
                    showBookExistsDialog(book);
                } else if (isNewBook()) {
                    showErrorDialog(R.string.error, R.string.msg_book_saved);
                } else {
                    showErrorDialog(R.string.error, R.string.msg_book_edited);
                }
            }
        }

        @Override
        protected void onResponse(ResponseObject reo) {
            Book book = reo.getBook();
            // A new book opens its detail screen only when showBookDetailAfterCreate is set; in
            // every case it shows a toast, sets RESULT_OK and closes.
            if (isNewBook()) {
                if (showBookDetailAfterCreate) {
                    BookActivity.Companion.openBook(EditBookActivity.this, book);
                }
                showInfoToast(R.string.msg_book_created);
                setResult(RESULT_OK);
                finish();
            } else {
                // "ACCEPT_OK" keeps the screen open until the dialog is dismissed, and only then
                // sets the result and finishes. "DIRECT_OK" finishes at once. Any other status
                // string leaves the form open.
                if (reo.getInfo().getStatusString().equals("ACCEPT_OK")) {
                    ErrorDialog ed = new ErrorDialog();
                    ed.setTitle(getString(R.string.accepted));
                    ed.setMessage(getString(R.string.msg_submitted_for_approval));
                    ed.setErrorDialogListener(new ErrorDialog.ErrorDialogListener() {
                        @Override
                        public void onErrorDialogDismiss() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    ed.show(getSupportFragmentManager());
                } else if (reo.getInfo().getStatusString().equals("DIRECT_OK")) {
                    showInfoToast(R.string.msg_edit_done);
                    setResult(RESULT_OK);
                    finish();
                }
                // Runs for every edit status, so a cached cover for this book is reloaded even
                // when the screen stays open.
                ImageLoader.refreshImage(AppUtils.bookCoverUrl(book));
            }
        }
    }

    /**
     * Handles any reply whose request number is not one of the three constants below. It passes
     * the reply and its number to every FormPart, which lets each part pick out the replies meant
     * for it.
     */
    private class FieldsResponseHandler
            extends SimpleActivity.ResponseHandler {

        public FieldsResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject reo) {
            for (FormPart field : fields) {
                field.onResponse(getResponse().getRequest().getTimeout(), reo);
            }
        }
    }

    /**
     * Built once in the static block from AppUrls.apiBaseUrl. DIRECT_EDIT_URL ends in a slash
     * because performSubmit appends the book id to it.
     */
    private static final String VERIFY_URL;

    private static final String CREATE_BOOK_URL;
    private static final String DIRECT_EDIT_URL;
    private static final String CATEGORIES_URL;

    /**
     * These numbers are set with setTimeout on each request and read back with getRequestTimeout
     * in onResponseDone to choose a handler, so they must stay distinct from each other.
     */
    private static final int REQUEST_SUBMIT = 12345;
    private static final int REQUEST_NAME_VERIFY = 101;
    private static final int REQUEST_CATEGORIES_PUBLISHERS = 100;

    private static final String TAG = EditBookActivity.class.getSimpleName();

    static {
        CREATE_BOOK_URL = AppUrls.apiBaseUrl + "/Book/CreateBook";
        DIRECT_EDIT_URL = AppUrls.apiBaseUrl + "/Book/DirectEdit/";
        CATEGORIES_URL = AppUrls.apiBaseUrl + "/Search/CategoriesPublishers";
        VERIFY_URL = AppUrls.apiBaseUrl + "/Book/CreateBookVerification";
    }

    /**
     * Filled from the saved state or by CategoriesResponseHandler. While it is null, getCategories
     * and getPublishers return empty lists.
     */
    private CategoriesPublishers categoriesPublishers;
    /**
     * Null means a new book is being created; see isNewBook. It is set only from the intent extra
     * "book" or the saved state.
     */
    private Book book;
    /**
     * Never null after resolveLanguage. requestBookVerification, requestCategoriesPublishers and
     * onSaveInstanceState all call lang.name().
     */
    private Language lang;
    private Author author;
    ViewGroup formStartContainer;
    ViewGroup categoriesContainer;
    ViewGroup coverContainer;
    ViewGroup bookNameContainer;
    ViewGroup authorContainer;
    ViewGroup hiddenFieldsContainer;
    ViewGroup otherChangesContainer;
    View moreOptionsButton;
    private View submitButton;
    private View cancelButton;

    /**
     * from starting intent
     */
    private String isbn;
    private String photoPath;
    private String googleBooksName;
    /**
     * Defaults to true. Only the "showBookDetailAfterCreate" extra, set by
     * startFromScannedBookForResult, can change it.
     */
    private boolean showBookDetailAfterCreate = true;

    private static Intent createIntent(Context context, String isbn, String googleBooksName) {
        return createIntentWithPhoto(context, isbn, googleBooksName, null);
    }

    /**
     * Adds an extra only for each non-null argument, so the containsKey checks in loadState leave
     * the matching fields null. The keys "isbn", "name" and "photo" must match the keys loadState
     * reads.
     */
    private static Intent createIntentWithPhoto(
            Context context,
            String isbn,
            String googleBooksName,
            String photoPath)
    {
        Intent intent = new Intent(context, EditBookActivity.class);
        if (isbn != null) {
            intent.putExtra("isbn", isbn);
        }
        if (googleBooksName != null) {
            intent.putExtra("name", googleBooksName);
        }
        if (photoPath != null) {
            intent.putExtra("photo", photoPath);
        }
        return intent;
    }

    /**
     * fields holds the parts in FormPartType declaration order and is used for validation, request
     * building and state saving. fieldsByType maps each type to that same part. fieldViews maps
     * each part to the view placed on screen.
     */
    ArrayList<FormPart> fields = new ArrayList<>();
    HashMap fieldsByType = new HashMap();
    HashMap fieldViews = new HashMap();

    /**
     * moreOptionsVisible is set once the hidden-fields section has been opened. allInputsVisible
     * is set once "edit more" has been pressed. Both are saved across recreation.
     */
    boolean moreOptionsVisible;
    boolean allInputsVisible;
    boolean submitPending;
    boolean verificationInFlight;

    /**
     * Does nothing when no part exists for the type. For an existing book, a part that is already
     * filled is inflated but hidden unless the user asked to see all inputs; expandHiddenFields
     * can reveal it later.
     */
    private void addFieldView(FormPartType type, ViewGroup container) {
        FormPart fp = (FormPart) fieldsByType.get(type);
        if (fp != null) {
            View view = fp.getView(getContext(), getLayoutInflater(), container);
            container.addView(view);
            fieldViews.put(fp, view);
            if (isExistingBook() && fp.isFilled(book) && !allInputsVisible) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void createFields(Bundle bundle) {
        // Creates one part per enum value in declaration order. This must run before loadState,
        // which asks every part to restore itself.
        for (FormPartType type : FormPartType.values()) {
            FormPart fp = FormPart.getInstance(type, this);
            fieldsByType.put(type, fp);
            fields.add(fp);
        }
    }

    private boolean isNewBook() {
        // Meaningful only after loadState has run, because book stays null until then.
        return book == null;
    }

    private boolean isExistingBook() {
        return !isNewBook();
    }

    private void initViews() {
        formStartContainer = (ViewGroup) findViewById(R.id.form_start_contaniner);
        categoriesContainer = (ViewGroup) findViewById(R.id.categories_container);
        coverContainer = (ViewGroup) findViewById(R.id.cover_container);
        bookNameContainer = (ViewGroup) findViewById(R.id.book_name_container);
        authorContainer = (ViewGroup) findViewById(R.id.author_container);
        hiddenFieldsContainer = (ViewGroup) findViewById(R.id.hidden_fields_container);
        otherChangesContainer = (ViewGroup) findViewById(R.id.other_book_edits_container);
        moreOptionsButton = findViewById(R.id.more_options_button);
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenFieldsContainer.setVisibility(View.VISIBLE);
                moreOptionsButton.setVisibility(View.GONE);
                moreOptionsVisible = true;
            }
        });
        // Opens the hidden-fields section at once for existing books, or after recreation if the
        // user had already opened it.
        if (isExistingBook() || moreOptionsVisible) {
            hiddenFieldsContainer.setVisibility(View.VISIBLE);
            moreOptionsButton.setVisibility(View.GONE);
        }
        // Only existing books get the "edit more" button. Pressing it records allInputsVisible, so
        // recreation keeps filled fields visible, and animates open the fields addFieldView had
        // hidden.
        if (isExistingBook()) {
            View editMoreButton = findViewById(R.id.edit_more_button);
            editMoreButton.setVisibility(View.VISIBLE);
            editMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allInputsVisible = true;
                        findViewById(R.id.edit_more_button).setVisibility(View.GONE);
                        expandHiddenFields();
                    }
            });
        }
    }
    /**
     * Sets where each part appears. categories, releases and description share one container, so
     * their order here is their order on screen.
     */
    private void addFields() {
        addFieldView(FormPartType.formStart, formStartContainer);
        addFieldView(FormPartType.bookcover, coverContainer);
        addFieldView(FormPartType.bookName, bookNameContainer);
        addFieldView(FormPartType.author, authorContainer);
        addFieldView(FormPartType.categories, categoriesContainer);
        addFieldView(FormPartType.releases, categoriesContainer);
        addFieldView(FormPartType.description, categoriesContainer);
        addFieldView(FormPartType.origName, hiddenFieldsContainer);
        addFieldView(FormPartType.subName, hiddenFieldsContainer);
        addFieldView(FormPartType.origYear, hiddenFieldsContainer);
        addFieldView(FormPartType.otherChanges, otherChangesContainer);
    }

    /**
     * Builds the intent for editing; it carries only the book, which loadState reads back under
     * the same "book" key.
     */
    public static Intent createEditIntent(Activity act, Book book) {
        Intent intent = new Intent(act, EditBookActivity.class);
        intent.putExtra("book", book);
        return intent;
    }

    /**
     * Submit runs trySubmit and cancel asks for confirmation. Both buttons are kept in fields
     * because performSubmit and SaveResponseHandler turn them off and on.
     */
    private void setupBottomPanel() {
        View bottomPanel = getLayoutInflater().inflate(R.layout.view_two_buttons_1f, null);
        submitButton = bottomPanel.findViewById(R.id.okButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySubmit();
                }
        });
        cancelButton = bottomPanel.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDiscard();
                }
        });
        setBottomPanelContent(bottomPanel);
    }

    /**
     * Keeps a language restored from the saved state. Otherwise it takes the first of these that
     * applies: the existing book's language, the author's language, the signed-in user's profile
     * language, then the device default. Example: a new book started with startForAuthor for an
     * author with a language set uses that author's language.
     */
    private void resolveLanguage() {
        if (lang == null) {
            if (isExistingBook()) {
                lang = book.getLanguage();
            } else {
                if (author != null && author.getLanguage() != null) {
                    lang = author.getLanguage();
                } else if (getApp().isSignedIn()) {
                    lang = getApp().getUserProfile().getLanguage();
                } else {
                    lang = Language.getUserLangDefault(getContext());
                }
            }
        }
    }

    /**
     * Stops at the first invalid part; an empty list of parts counts as valid.
     */
    private boolean allFieldsValid() {
        for (FormPart fp : fields) {
            if (!fp.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only views that are currently GONE are animated open, which are the filled fields hidden by
     * addFieldView.
     */
    private void expandHiddenFields() {
        for (FormPart fp : fields) {
            View view = (View) fieldViews.get(fp);
            if (view != null) {
                if (view.getVisibility() == View.GONE) {
                    ExpandCollapseAnimation.expand(view, null);
                }
            }
        }
    }

    private void notifyLangChanged2() {
        for (FormPart fp : fields) {
            fp.notifyLangChanged(lang);
        }
    }

    /**
     * Hides the keyboard before validation, so any error messages from the parts are not covered
     * by it.
     */
    private void trySubmit() {
        hideKeyboard();
        submitIfValid();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Skips the request when the typed name is empty, and then verificationInFlight is left as it
     * was. The progress panel is shown only if a submit is waiting on this result.
     */
    private void requestBookVerification() {
        Log.d(TAG, "performRequestBookVerification: ");
        BookNameFormPart fp = (BookNameFormPart) fieldsByType.get(FormPartType.bookName);
        String name = fp.getFilledBookName();
        if (name.isEmpty()) {
            return;
        }
        Log.d(TAG, "performRequestBookVerification: making request");
        verificationInFlight = true;
        Request nameRequest = new Request(VERIFY_URL);
        nameRequest.setMethod(1);
        nameRequest.setTimeout(REQUEST_NAME_VERIFY);
        nameRequest.putParam("name", name);
        nameRequest.putParam("lang", lang.name());
        makeRequest(nameRequest);
        if (submitPending) {
            showExtraPanel();
        }
    }

    private void performSubmit() {
        // Clears the pending flag first so a later verification reply cannot submit again. The
        // buttons stay off until SaveResponseHandler.onFinished. The endpoint is the create URL
        // for a new book and the edit URL plus the book id otherwise.
        submitPending = false;
        submitButton.setEnabled(false);
        cancelButton.setEnabled(false);
        showExtraPanel();
        Request request;
        if (isNewBook()) {
            request = new Request(CREATE_BOOK_URL);
        } else {
            request = new Request(DIRECT_EDIT_URL + book.getId());
        }
        request.setTimeout(REQUEST_SUBMIT);
        request.setMethod(1);
        // Each part adds its own parameters to the same request before it is sent.
        prepareRequests(request);
        makeRequest(request);
    }

    private void submitIfValid() {
        if (allFieldsValid()) {
            performSubmit();
        }
    }

    private void loadState(final Bundle state) {
        // Saved state takes priority over the intent extras. "lang" is read with Language.valueOf,
        // so it relies on onSaveInstanceState always writing that key.
        if (state != null) {
            book = state.getParcelable("book");
            lang = Language.valueOf(state.getString("lang"));
            photoPath = state.getString("photo");
            isbn = state.getString("isbn");
            author = state.getParcelable("author");
            googleBooksName = state.getString("name");
            moreOptionsVisible = state.getBoolean("moreOptionsVisible");
            allInputsVisible = state.getBoolean("allInputsVisible");
            showBookDetailAfterCreate = state.getBoolean("showBookDetailAfterCreate");
            categoriesPublishers = state.getParcelable("categoriesPublishers");
            // Parts restore their own input here, which is why createFields runs before loadState
            // in onCreate.
            for (FormPart fp : fields) {
                fp.onRestoreState(state);
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent()
                    .getExtras();
            if (extras.containsKey("book")) {
                book = getIntent()
                        .getExtras()
                        .getParcelable("book");
            }
            if (extras.containsKey("isbn")) {
                isbn = getIntent()
                        .getExtras()
                        .getString("isbn");
            }
            if (extras.containsKey("name")) {
                googleBooksName = getIntent()
                        .getExtras()
                        .getString("name");
            }
            if (extras.containsKey("photo")) {
                photoPath = getIntent()
                        .getExtras()
                        .getString("photo");
            }
            if (extras.containsKey("author")) {
                author = getIntent()
                        .getExtras()
                        .getParcelable("author");
            }
            if (extras.containsKey("showBookDetailAfterCreate")) {
                showBookDetailAfterCreate = getIntent()
                        .getExtras()
                        .getBoolean("showBookDetailAfterCreate");
            }
        }
    }

    private void prepareRequests(Request request) {
        for (FormPart fp : fields) {
            fp.prepareRequest(request);
        }
    }

    /**
     * Fetches the category and publisher lists for the current language and shows the progress
     * panel until CategoriesResponseHandler hides it.
     */
    private void requestCategoriesPublishers() {
        Request request = new Request(EditBookActivity.CATEGORIES_URL);
        request.setMethod(1);
        request.setTimeout(REQUEST_CATEGORIES_PUBLISHERS);
        request.putParam("lang", lang.name());
        makeRequest(request);
        showExtraPanel();
    }

    private void showBooksDialog(List list) {
        new BookListDialog(list).show(getSupportFragmentManager());
    }

    private void setupViews() {
        // setContentView must come first because initViews looks up views by id. initViews must
        // run before addFields, which places part views into the containers it finds.
        setContentView(R.layout.activity_edit_book);
        setupBottomPanel();
        initViews();
        addFields();
    }

    private void showBookExistsDialog(Book book) {
        new BookPreviewDialog(book).show(getSupportFragmentManager());
    }

    /**
     * Starts an empty new-book form with no ISBN, name or photo.
     */
    public static final void start(Activity activity) {
        activity.startActivity(createIntent(activity.getContext(), null, null));
    }

    /**
     * Passes only the author, which resolveLanguage may use to choose the form language.
     */
    public static final void startForAuthor(Activity activity, Author author) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, EditBookActivity.class);
        intent.putExtra("author", author);
        activity.startActivity(intent);
    }

    /**
     * Opens the form for an existing book, and the caller gets RESULT_OK when the save finishes
     * the screen.
     */
    public static void startForResult(Activity from, Book book, int resultId) {
        Context context = from.getContext();
        Intent intent = new Intent(context, EditBookActivity.class);
        intent.putExtra("book", book);
        from.startActivityForResult(intent, resultId);
    }

    public static void startFromScannedBook(Activity activity, ScannedBook book) {
        String photoPath = null;
        // The photo path is the book images folder plus the ISBN and ".jpg"; for example, ISBN 123
        // gives "<folder>/123.jpg". It stays null when the scanned book has no photo.
        if (book.hasPhoto()) {
            photoPath = AppUtils.getBookImagesFolder(App.getAppContext()) + "/" +
                    book.getIsbn() + ".jpg";
        }
        activity.startActivity(createIntentWithPhoto(activity, book.getIsbn(), book.getName(), photoPath));
    }

    public static void startFromScannedBookForResult(
            Activity activity,
            ScannedBook book,
            boolean showEditedBook,
            int resultId)
    {
        String photoPath = null;
        if (book.hasPhoto()) {
            photoPath = AppUtils.getBookImagesFolder(activity.getContext()) + "/" +
                    book.getIsbn() + ".jpg";
        }
        Intent intent = createIntentWithPhoto(activity, book.getIsbn(), book.getName(), photoPath);
        // Lets the caller turn off opening the book's detail screen after it is created.
        intent.putExtra("showBookDetailAfterCreate", showEditedBook);
        activity.startActivityForResult(intent, resultId);
    }

    public static final void startWithIsbn(
            Activity activity,
            String isbn,
            String googleBooksName)
    {
        activity.startActivity(createIntent(activity.getContext(), isbn, googleBooksName));
    }

    public static void startWithIsbnAndPhoto(
            Activity activity,
            String isbn,
            String googleBooksName,
            String photoPath)
    {
        activity.startActivity(createIntentWithPhoto(
                activity.getContext(),
                isbn,
                googleBooksName,
                photoPath));
    }

    /**
     * Closes the form only after the user confirms; cancelling leaves everything as it was.
     */
    protected void confirmDiscard() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.msg_discard));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                closeActivity();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onResponseDone(Response response) {
        // The number read back here is the one the request was given with setTimeout, and any
        // value other than the three constants goes to the form parts.
        int timeout = response.getRequestTimeout();
        switch (timeout) {
            case REQUEST_SUBMIT:
                new SaveResponseHandler(response).process();
                break;
            case REQUEST_CATEGORIES_PUBLISHERS:
                new CategoriesResponseHandler(response).process();
                break;
            case REQUEST_NAME_VERIFY:
                new VerificationResponseHandler(response).process();
                break;
            default:
                new FieldsResponseHandler(response).process();
                break;
        }
    }

    /**
     * implementation of FormPartCallback
     */

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void changeLang(Language lang) {
        this.lang = lang;
        notifyLangChanged2();
        requestCategoriesPublishers();
    }

    @Override
    public Author getAuthor() {
        return this.author;
    }

    @Override
    public Book getBook() {
        return this.book;
    }

    @Override
    public ArrayList getCategories() {
        if (categoriesPublishers != null && categoriesPublishers.getCategories() != null) {
            return this.categoriesPublishers.getCategories();
        } else {
            return new ArrayList();
        }
    }

    @Override
    public String getGoogleBooksName() {
        return googleBooksName;
    }

    @Override
    public String getISBN() {
        return this.isbn;
    }

    @Override
    public Language getLang() {
        return this.lang;
    }

    @Override
    public String getPhotoPath() {
        return this.photoPath;
    }

    /**
     * Same rule as getCategories: an empty list is returned until the lists arrive.
     */
    @Override
    public ArrayList getPublishers() {
        if (categoriesPublishers != null && categoriesPublishers.getPublishers() != null) {
            return this.categoriesPublishers.getPublishers();
        } else {
            return new ArrayList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 10, a user who is still not signed in gets the form closed; otherwise
        // the progress panel is hidden.
        if (requestCode == 10) {
            if (!getApp().isSignedIn()) {
                showExtraPanel();
                finish();
            } else {
                hideExtraPanel();
            }
        } else if (requestCode == 5000) {
            // login requested by the save response handler
            if (resultCode == RESULT_OK) {
                submitIfValid();
            } else {
                showErrorDialog(R.string.error, R.string.msg_book_saved);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            // Any other request code is passed to every part, so each part can pick up the results
            // of the screens it started.
            for (FormPart fp : fields) {
                fp.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAuthorNameUnfocused() {
        Log.d(TAG, "onAuthorNameUnfocused: ");
    }

    @Override
    public void onBookNameUnfocused() {
        // Leaving the book-name field starts a duplicate check on the typed name.
        Log.d(TAG, "onBookNameUnfocused: ");
        requestBookVerification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches categories and publishers only when they were not restored from the saved state,
        // which avoids a second request after recreation.
        setSessionRequired(true);
        createFields(savedInstanceState);
        loadState(savedInstanceState);
        resolveLanguage();
        if (categoriesPublishers == null) {
            requestCategoriesPublishers();
        }
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys mirror the ones loadState reads, and each part then writes its own state into
        // the same bundle.
        super.onSaveInstanceState(outState);
        outState.putParcelable("book", book);
        outState.putString("isbn", isbn);
        outState.putParcelable("author", author);
        outState.putString("lang", lang.name());
        outState.putString("photo", photoPath);
        outState.putString("name", googleBooksName);
        outState.putBoolean("moreOptionsVisible", moreOptionsVisible);
        outState.putBoolean("allInputsVisible", allInputsVisible);
        outState.putBoolean("showBookDetailAfterCreate", showBookDetailAfterCreate);
        outState.putParcelable("categoriesPublishers", categoriesPublishers);
        for (FormPart fp : fields) {
            fp.onSaveState(outState);
        }
    }

    @Override
    public void showError(int resource) {
        showErrorDialog(R.string.error, resource);
    }

    @Override
    public void onBackClicked() {
        confirmDiscard();
    }
}
