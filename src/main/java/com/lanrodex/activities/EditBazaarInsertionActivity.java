/*
 * Runs a form screen that creates or edits a bazaar insertion, an offer or a demand tied to a
 * book, with a price or a deal flag, a currency, a description, a city and, for offers, an
 * optional photo. The static launchers pass the type, book, edited insertion or insertion to copy
 * as extras. onCreate reads these (or saved state) into fields, builds and fills the views, and
 * asks the server for the user's city when the city field is empty. Picking a book, choosing a
 * photo and cropping it run in child activities whose results return through onActivityResult.
 * Saving checks the form, then sends an add or an edit request. onResponseDone sends each reply to
 * a handler chosen by the tag value set on its request; the save handlers return the saved
 * insertion with RESULT_OK and finish.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.files.AppUtils;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.widget.CurrencySpinner;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class EditBazaarInsertionActivity extends Activity {

    /**
     * Each endpoint is built once from AppUrls.apiBaseUrl. The names ending in Prefix get an id
     * appended at call time; a book id of 42 gives the GetByBook prefix followed by "42".
     */
    private static final String addInsertionUrl;
    private static final String editInsertionUrlPrefix;
    private static final String userByTokenUrl;
    private static final String bookInsertionsUrlPrefix;
    private RadioButton offerRadio;
    private RadioButton demandRadio;
    /**
     * The selected book. Every submit reads its id, so hasFormData refuses to submit while it is
     * null.
     */
    private Book book;
    /**
     * Local file path of the chosen or cropped photo, or an http URL; null means no new photo. It
     * is sent as the photo pair param and kept across recreation under the "photo" key.
     */
    private String photoPath;
    private View selectBookButton;
    private View selectedBookPanel;
    private TextView bookNameView;
    private View clearBookButton;
    private View priceContainer;
    private EditText priceInput;
    private CurrencySpinner currencyPicker;
    /**
     * Ordinal into Currencies.values(), applied to the picker at the end of initViews. It stays 0,
     * the first constant, unless saved state, an edited insertion or a copied insertion sets it.
     */
    private int currencyIndex;
    /**
     * Set by clearPhoto. submitUpdate reads it to decide whether the server should delete the
     * insertion's existing photo.
     */
    private boolean photoRemoved;
    private CheckBox dealCheckBox;
    private View addPhotoPlaceholder;
    private View photoContainer;
    private View addPhotoButton;
    private ImageView photoView;
    private EditText descriptionInput;
    private EditText cityInput;
    private View saveButton;
    private View cancelButton;
    /**
     * Offer or demand. Set from extras or saved state, then changed by the radio buttons; it
     * drives the radio check, photo availability, the banner text and the request's "type" param.
     */
    private BazaarInsertion.Type type;
    /**
     * Non-null only when editing an existing insertion. This selects submitUpdate over
     * submitNewInsertion, and the insertion's id is appended to the edit URL.
     */
    private BazaarInsertion insertion;
    /**
     * Insertion whose values prefill the form for a new insertion. Because insertion stays null,
     * saving still creates a new one.
     */
    BazaarInsertion sourceInsertion;

    static {
        String urlPrefix = AppUrls.apiBaseUrl;
        addInsertionUrl = urlPrefix + "/Bazaar/AddInsertion";
        editInsertionUrlPrefix = urlPrefix + "/Bazaar/EditInsertion/";
        userByTokenUrl = urlPrefix + "/User/GetByToken";
        bookInsertionsUrlPrefix = urlPrefix + "/Bazaar/GetByBook/";
    }

    /**
     * Creates an empty timestamp-named .jpg in the book images folder and hands its path to
     * SelectImageActivity under request code 1000. If the file cannot be created, the picker is
     * not launched.
     */
    private void openPhotoPicker() {
        String path = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.now() + ".jpg";
        File dest = new File(path);
        try {
            dest.createNewFile();
        } catch (IOException e) {
            return;
        }
        SelectImageActivity.launchFromActivity(this, 1000, path);
    }

    /**
     * Submission needs a book plus either a price or the deal box. For example, a book with price
     * "" and the box unchecked returns false, while the same book with the box checked returns
     * true. Description and city are not checked.
     */
    private boolean hasFormData() {
        if (book == null) return false;
        String price = priceInput.getText().toString();
        return !price.isEmpty() || dealCheckBox.isChecked();
    }

    /**
     * Builds the same intent as startForBookFromFragment but returns it without starting it, so
     * the caller must start it.
     */
    public static Intent createIntent(ScaffoldFragment fragment, BazaarInsertion.Type type, Book fromBook, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditBazaarInsertionActivity.class);
        intent.putExtra("type", type.name());
        intent.putExtra("book", fromBook);
        return intent;
    }

    /**
     * Saved state takes priority over intent extras. Among extras, the keys are read in order, so
     * "insertion" and then "fromInsertion" override the type and book taken from the plain "type"
     * and "book" keys. initViews later reads the fields this sets, so it must run first.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            insertion = savedInstanceState.getParcelable("insertion");
            // valueOf expects the name saved by onSaveInstanceState; a missing or unknown name
            // would throw here.
            type = BazaarInsertion.Type.valueOf(savedInstanceState.getString("type"));
            book = savedInstanceState.getParcelable("book");
            photoPath = savedInstanceState.getString("photo");
            currencyIndex = savedInstanceState.getInt("currencySpinner");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("type")) {
                String typeName = getIntent().getExtras().getString("type");
                type = BazaarInsertion.Type.valueOf(typeName);
            }
            if (getIntent().getExtras().containsKey("book")) {
                book = getIntent().getExtras().getParcelable("book");
            }

            if (getIntent().getExtras().containsKey("insertion")) {
                insertion = getIntent().getExtras().getParcelable("insertion");
                type = insertion.getType();
                book = insertion.getBook();
            }
            if (getIntent().getExtras().containsKey("fromInsertion")) {
                sourceInsertion = getIntent().getExtras().getParcelable("fromInsertion");
                type = sourceInsertion.getType();
                book = sourceInsertion.getBook();
            }
        }
    }

    private void updateBookView() {
        if (book != null) {
            selectBookButton.setVisibility(View.GONE);
            selectedBookPanel.setVisibility(View.VISIBLE);
            bookNameView.setText(book.getName());
        } else {
            selectBookButton.setVisibility(View.VISIBLE);
            selectedBookPanel.setVisibility(View.GONE);
        }
    }

    /**
     * With a photo path, the photo is shown and the add button hidden. Without one, the book's own
     * image stands in if a book is chosen; otherwise the placeholder appears.
     */
    private void updatePhotoView() {
        if (photoPath != null) {
            addPhotoPlaceholder.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.VISIBLE);
            addPhotoButton.setVisibility(View.GONE);
            if (photoPath.startsWith("http")) {
                ImageLoader.loadImage(photoPath, photoView);
            } else {
                ImageLoader.loadImage("file://" + photoPath, photoView);
            }
        } else {
            photoContainer.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.VISIBLE);
            if (book != null) {
                addPhotoPlaceholder.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                ImageLoader.loadBookImage(book, photoView);
            } else {
                addPhotoPlaceholder.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
            }
        }
        // Demands cannot carry a photo
        if (type == BazaarInsertion.Type.demand) {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the price row's space, so the layout does not shift when
     * the deal box toggles.
     */
    private void updatePriceVisibility() {
        if (dealCheckBox.isChecked()) {
            priceContainer.setVisibility(View.INVISIBLE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds and wires every form view. The edited insertion's values are copied in first and the
     * copied insertion's second, so if both were present the copy's values would win.
     */
    private void initViews() {
        offerRadio = (RadioButton) findViewById(R.id.offer_radio);
        offerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = BazaarInsertion.Type.offer;
                updateTypeSelection();
            }
        });
        demandRadio = (RadioButton) findViewById(R.id.demand_radio);
        demandRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = BazaarInsertion.Type.demand;
                updateTypeSelection();
            }
        });
        selectBookButton = findViewById(R.id.selectBookButton);
        selectBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickBook();
            }
        });
        selectedBookPanel = findViewById(R.id.selectedBookPanel);
        bookNameView = (TextView) findViewById(R.id.bookName);
        clearBookButton = findViewById(R.id.clearBook);
        clearBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBook();
            }
        });
        priceContainer = findViewById(R.id.priceContainer);
        priceInput = (EditText) findViewById(R.id.priceInput);
        currencyPicker = (CurrencySpinner) findViewById(R.id.currencyPicker);
        currencyPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dealCheckBox = (CheckBox) findViewById(R.id.dealCheckbox);
        dealCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePriceVisibility();
            }
        });
        findViewById(R.id.imageContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Demands cannot add a photo, matching updatePhotoView, which hides the add button
                // for them.
                if (type == BazaarInsertion.Type.demand) return;
                openPhotoPicker();
            }
        });
        photoView = (ImageView) findViewById(R.id.photo);
        addPhotoPlaceholder = findViewById(R.id.photoPlaceholder);
        photoContainer = findViewById(R.id.photoContainer);
        // Tapping the shown photo removes it rather than replacing it.
        photoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPhoto();
            }
        });
        addPhotoButton = findViewById(R.id.addPhoto);
        descriptionInput = (EditText) findViewById(R.id.descriptionInput);
        cityInput = (EditText) findViewById(R.id.cityInput);

        if (insertion != null) {
            priceInput.setText(insertion.getPriceReadable());
            dealCheckBox.setChecked(insertion.isNegotiable());
            descriptionInput.setText(insertion.getDescription());
            cityInput.setText(insertion.getCity());
            if (insertion.getCurrency() != null) {
                currencyIndex = insertion.getCurrency().ordinal();
            }
        }
        if (sourceInsertion != null) {
            priceInput.setText(sourceInsertion.getPriceReadable());
            dealCheckBox.setChecked(sourceInsertion.isNegotiable());
            descriptionInput.setText(sourceInsertion.getDescription());
            cityInput.setText(sourceInsertion.getCity());
            if (sourceInsertion.getCurrency() != null) {
                currencyIndex = sourceInsertion.getCurrency().ordinal();
            }
        }
        // Applied once the edited or copied insertion has set currencyIndex.
        currencyPicker.setCurretCurrency(Currencies.values()[currencyIndex]);
    }

    /**
     * Does nothing while type is null. Otherwise it checks the matching radio and refreshes the
     * photo area, because the photo rules depend on the type.
     */
    private void updateTypeSelection() {
        if (type == null) return;
        if (type == BazaarInsertion.Type.offer) {
            offerRadio.setChecked(true);
        } else {
            demandRadio.setChecked(true);
        }
        updatePhotoView();
    }

    /**
     * Called from onResume, so the views also catch up with field changes made in
     * onActivityResult, which Android delivers just before onResume.
     */
    private void refreshViews() {
        updateTypeSelection();
        updateBookView();
        updatePhotoView();
        updatePriceVisibility();
    }

    /**
     * The value given to setTimeout (999) is also the tag onResponseDone uses to route the reply
     * to UserResponseHandler.
     */
    private void requestUserCity() {
        Request request = new Request(userByTokenUrl);
        request.setTimeout(999);
        makeRequest(request);
        showExtraPanel();
    }

    /**
     * The banner text names the opposite type, since the list passed in holds only insertions of
     * the other kind.
     */
    private void showBookInsertionsPrompt(final ArrayList<BazaarInsertion> insertions) {
        String message;
        if (type == BazaarInsertion.Type.offer) {
            message = getString(R.string.there_are_demands_please_take_a_look);
        } else {
            message = getString(R.string.there_are_offers_please_take_a_look);
        }
        showBanner(message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BazaarInsertionsDialogActivity.start(EditBazaarInsertionActivity.this, insertions);
                hideBanner();
            }
        });
    }

    /**
     * Runs for both the cancel button and back. Only confirming finishes; cancelling leaves the
     * form as it is.
     */
    private void confirmExit() {
        ConfirmDialog dlg = new ConfirmDialog();
        dlg.setMessage(
                getString(R.string.do_you_want_to_discard_changes)
        );
        dlg.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dlg.show(getSupportFragmentManager());
    }

    /**
     * Uses tag 777 for the add reply. When the deal box is checked, "is_deal" is sent and the
     * price is omitted; otherwise the price text is sent as typed, even if empty. The currency
     * code and book id are always included.
     */
    private void submitNewInsertion() {
        Request request = new Request(addInsertionUrl);
        request.setMethod(1);
        request.setTimeout(777);
        request.putParam("type", type.name());
        request.putParam("description", descriptionInput.getText().toString());
        request.putParam("city", cityInput.getText().toString());
        if (dealCheckBox.isChecked()) {
            request.putParam("is_deal", "1");
        } else {
            request.putParam("price", priceInput.getText().toString());
        }
        request.putParam("cur", currencyPicker.getCurrentCurrency().getCode());
        request.putParam("book", String.valueOf(book.getId()));
        if (photoPath != null) {
            request.addPairParam("photo", photoPath);
        }
        makeRequest(request);
        showExtraPanel();
    }

    /**
     * Also re-entered from onActivityResult after a successful auto-login (request 5000), so a
     * failed save can be retried with the current form values.
     */
    private void submit() {
        if (!hasFormData()) {
            showErrorDialog(R.string.action_failed, R.string.form_is_empty_warning);
            return;
        }
        if (insertion == null) {
            submitNewInsertion();
        } else {
            submitUpdate();
        }
    }

    /**
     * Mirrors submitNewInsertion with tag 888. It also sends the insertion id in the URL and an
     * explicit "is_del_photo" flag.
     */
    private void submitUpdate() {
        Request request = new Request(editInsertionUrlPrefix + insertion.getId());
        request.setMethod(1);
        request.setTimeout(888);
        request.putParam("type", type.name());
        request.putParam("description", descriptionInput.getText().toString());
        request.putParam("city", cityInput.getText().toString());
        if (dealCheckBox.isChecked()) {
            request.putParam("is_deal", "1");
        } else {
            request.putParam("price", priceInput.getText().toString());
        }
        request.putParam("cur", currencyPicker.getCurrentCurrency().getCode());
        request.putParam("book", String.valueOf(book.getId()));
        if (photoPath != null) {
            request.addPairParam("photo", photoPath);
        }
        // Ask the server to drop the old photo when the user removed it
        if (insertion.isPhoto() && photoPath == null && photoRemoved) {
            request.putParam("is_del_photo", "1");
        } else {
            request.putParam("is_del_photo", "0");
        }
        makeRequest(request);
        showExtraPanel();
    }

    private void setupBottomPanel() {
        View bottomPanel = getLayoutInflater().inflate(R.layout.save_cancel_panel, null);
        saveButton = bottomPanel.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                submit();
            }
        });
        cancelButton = bottomPanel.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        setBottomPanelContent(bottomPanel);
    }

    /**
     * Only an empty field triggers the profile lookup, so a city filled from an edited or copied
     * insertion is kept.
     */
    private void requestCityIfEmpty() {
        if (cityInput.getText().toString().equals("")) {
            requestUserCity();
        }
    }

    /**
     * The photo area is refreshed too, because without a photo it shows the book's image.
     */
    private void clearBook() {
        book = null;
        updateBookView();
        updatePhotoView();
    }

    /**
     * Setting photoRemoved lets submitUpdate ask the server to drop an existing photo.
     */
    private void clearPhoto() {
        photoPath = null;
        photoRemoved = true;
        updatePhotoView();
    }

    private void pickBook() {
        // The chosen book comes back in onActivityResult under request code 4548, in the "entity"
        // extra.
        SearchEntityDialogActivity.startWithType(this, BasicEntity.Type.book, 4548);
    }

    /**
     * Handles the add reply. A network error opens the auto-login screen under code 5000, whose
     * result resubmits the form.
     */
    private class NewInsertionResponseHandler extends SimpleActivity.ResponseHandler {

        public NewInsertionResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.action_failed, R.string.failed_to_process_request_retry);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideExtraPanel();
        }

        @Override
        protected void onNetworkError() {
            AutoLoginDialogActivity.startForResult(EditBazaarInsertionActivity.this, 5000);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showErrorDialog(R.string.action_failed, R.string.operation_fail);
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            // This local shadows the outer insertion field, so the field stays null and the
            // insertion is only returned through the result intent.
            BazaarInsertion insertion = responseObject.getBazaarInsertion();
            showInfoToast(R.string.insertion_was_saved);
            Intent intent = new Intent();
            intent.putExtra("insertion", insertion);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Same flow as the add handler, except that it stores the returned insertion in the outer
     * field before returning it.
     */
    private class UpdateInsertionResponseHandler extends SimpleActivity.ResponseHandler {

        public UpdateInsertionResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialog(R.string.action_failed, R.string.failed_to_process_request_retry);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideExtraPanel();
        }

        @Override
        protected void onNetworkError() {
            AutoLoginDialogActivity.startForResult(EditBazaarInsertionActivity.this, 5000);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showErrorDialog(R.string.action_failed, R.string.operation_fail);
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            showInfoToast(R.string.insertion_was_saved);
            Intent intent = new Intent();
            insertion = responseObject.getBazaarInsertion();
            intent.putExtra("insertion", insertion);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Tag 1111 routes the reply to BookInsertionsResponseHandler. It requires book to be set and
     * is called right after a book is picked.
     */
    private void requestBookInsertions() {
        String url = bookInsertionsUrlPrefix + book.getId();
        Request request = new Request(url);
        request.setTimeout(1111);
        makeRequest(request);
    }

    private class BookInsertionsResponseHandler extends SimpleActivity.ResponseHandler {

        public BookInsertionsResponseHandler(Response response) {
            super(response);
        }

        /**
         * Removes same-type items while iterating, using the iterator itself. If type is offer and
         * the list is [offer, demand, demand], the two demands remain and the banner appears. If
         * type is null, neither branch removes anything. An empty result shows no banner.
         */
        @Override
        protected void onResponse(ResponseObject responseObject) {
            ArrayList<BazaarInsertion> insertions = responseObject.getBazaarInsertions();
            // Keep only insertions of the opposite type
            for (Iterator<BazaarInsertion> iterator = insertions.iterator(); iterator.hasNext();) {
                BazaarInsertion item = iterator.next();
                if (type == BazaarInsertion.Type.demand && item.getType() != BazaarInsertion.Type.offer) {
                    iterator.remove();
                } else if (type == BazaarInsertion.Type.offer && item.getType() != BazaarInsertion.Type.demand) {
                    iterator.remove();
                }
            }
            if (insertions.isEmpty()) return;
            showBookInsertionsPrompt(insertions);
        }
    }

    private class UserResponseHandler extends SimpleActivity.ResponseHandler {

        public UserResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideExtraPanel();
        }

        /**
         * The field is checked again because the user can type a city while the request is in
         * flight, and typed text must not be overwritten.
         */
        @Override
        protected void onResponse(ResponseObject responseObject) {
            String newCity = responseObject.getUser().getCity();
            String currentCity = cityInput.getText().toString();
            if(currentCity.equals("")) {
                cityInput.setText(newCity);
            }
        }
    }

    /**
     * The layout must be set before initViews looks up views. The city lookup comes last so it
     * sees any city that initViews prefilled.
     */
    private void initLayout() {
        setContentView(R.layout.edit_bazaar_insertion_activity);
        initViews();
        setupBottomPanel();
        requestCityIfEmpty();
    }

    public static void startForBookFromFragment(ScaffoldFragment fragment, BazaarInsertion.Type type, Book fromBook, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditBazaarInsertionActivity.class);
        intent.putExtra("type", type.name());
        intent.putExtra("book", fromBook);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, BazaarInsertion.Type type, int requestCode) {
        Intent intent = new Intent(activity, EditBazaarInsertionActivity.class);
        intent.putExtra("type", type.name());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForBook(Activity activity, BazaarInsertion.Type type, Book fromBook, int requestCode) {
        Intent intent = new Intent(activity, EditBazaarInsertionActivity.class);
        intent.putExtra("type", type.name());
        intent.putExtra("book", fromBook);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The "insertion" extra makes restoreState take the type and book from the insertion and puts
     * the screen in edit mode.
     */
    public static void startForEdit(Activity activity, BazaarInsertion insertion, int requestCode) {
        Intent intent = new Intent(activity, EditBazaarInsertionActivity.class);
        intent.putExtra("insertion", insertion);
        intent.putExtra("type", insertion.getType().name());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The "fromInsertion" extra prefills the form but leaves insertion null, so saving creates a
     * new insertion.
     */
    public static void startFromInsertion(Activity activity, BazaarInsertion fromInstertion, int requestCode) {
        Intent intent = new Intent(activity, EditBazaarInsertionActivity.class);
        intent.putExtra("fromInsertion", fromInstertion);
        intent.putExtra("type", fromInstertion.getType().name());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops the picked image at photoPath into a new timestamp-named file. The crop activity
     * returns the new path in "save-path" under code 2000.
     */
    private void cropPhoto() {
        String path = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.now() + ".jpg";
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", new File(photoPath).getAbsolutePath());
        intent.putExtra("save-path", path);
        intent.putExtra("scale", true);
        startActivityForResult(intent, 2000);
    }

    /**
     * Each request method sets a distinct setTimeout value (777, 888, 999, 1111), and this method
     * compares against those values. Changing one means changing the matching branch here. Replies
     * with any other value are ignored.
     */
    @Override
    public void onResponseDone(Response response) {
        // Dispatch by the code the request was tagged with
        if (response.getRequest().getTimeout() == 777) {
            new NewInsertionResponseHandler(response).process();
        } else if (response.getRequest().getTimeout() == 888) {
            new UpdateInsertionResponseHandler(response).process();
        } else if (response.getRequest().getTimeout() == 999) {
            new UserResponseHandler(response).process();
        } else if (response.getRequest().getTimeout() == 1111) {
            new BookInsertionsResponseHandler(response).process();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides showing the book, picking it fetches insertions for that book so a matching
        // offer or demand can be suggested.
        if (requestCode == 4548 && resultCode == RESULT_OK) {
            book = data.getParcelableExtra("entity");
            requestBookInsertions();
            updateBookView();
            updatePhotoView();
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // photoPath is set before cropping because cropPhoto reads it. If the returned file is
            // missing, the path is reset so no nonexistent photo is submitted.
            photoPath = data.getStringExtra("result");
            if (photoPath == null) return;
            File photoFile = new File(photoPath);
            if (photoFile.exists() && photoFile.isFile()) {
                cropPhoto();
            } else {
                photoPath = null;
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            String croppedImagePath = data.getStringExtra("save-path");
            if (croppedImagePath == null) return;
            // The cropped file replaces the picked one, and the cropped path is what gets
            // uploaded.
            photoPath = croppedImagePath;
            updatePhotoView();
        } else if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                submit();
            } else {
                showErrorDialog(R.string.action_failed, R.string.operation_fail);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initLayout, since initViews reads insertion, sourceInsertion and
        // currencyIndex.
        restoreState(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("insertion", insertion);
        outState.putString("type", type.name());
        outState.putParcelable("book", book);
        outState.putString("photo", photoPath);
        // The currency is stored as its ordinal and later used to index Currencies.values(), so
        // the restored currency depends on that enum keeping its order.
        outState.putInt("currencySpinner", currencyPicker.getCurrentCurrency().ordinal());
    }

    @Override
    public void onBackClicked() {
        confirmExit();
    }
}
