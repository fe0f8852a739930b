/*
 * Shows and edits the signed-in user's profile: avatar, nick, city, about text and two checkbox
 * settings. markViewCreated restores saved state and calls loadContent, which requests the user by
 * id and shows a placeholder layout until UserFetchCallback stores the user and calls loadContent
 * again to build the form. Each change is sent as its own request tagged through setTimeout with a
 * value from 0 to 3, and onResponse routes the reply to the matching callback class. A new avatar
 * goes through image picking (request code 1000), square cropping (2000), a local preview and then
 * upload. The requesting flag, the user and the confirmed city and about texts are kept in the
 * saved state, so the layout and loading indicator come back after recreation.
 */
package app.account;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.files.AppUtils;
import app.storage.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrodex.activities.SelectImageActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ErrorDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AccountEditFragment extends BaseSettingsFragment implements TextWatcher {
    CheckBox forwardMailCheck;
    CheckBox notifyPrinovioCheck;
    ImageView avatarView;
    TextView nickView;
    View nickEditContainer;
    EditText nickInput;
    /**
     * True once UserFetchCallback has stored the user; loadContent builds the form only when it is
     * set.
     */
    private boolean userReceived;
    /**
     * True from the moment the fetch is sent, so loadContent does not send it again; the retry
     * button in UserFetchCallback resets it to false.
     */
    private boolean userRequested;
    /**
     * Fetched profile, null until the fetch succeeds; initViews, bindViews and isNewAccount read
     * it without a null check, and loadContent calls the first two only after userReceived is
     * true.
     */
    private User user;
    /**
     * Last city value confirmed by the server: taken from the fetched user and replaced only after
     * a successful save; bindViews copies it into cityInput.
     */
    String cityText;
    EditText cityInput;
    /**
     * Same role as cityText, for the about text and aboutInput.
     */
    String aboutText;
    EditText aboutInput;
    View editNickButton;
    View saveButton;
    /**
     * True while an about, nick or photo change awaits its reply; set when the request is sent and
     * cleared in that callback's onFinish, so loadContent can show the loading indicator again
     * after recreation.
     */
    boolean requesting;

    /**
     * Static accessors through which the inner callback and listener classes reach private state
     * and methods; they add no logic of their own.
     */
    static User accessUser(AccountEditFragment accountEditFragment) {
        return accountEditFragment.user;
    }

    static void accessSetUser(AccountEditFragment accountEditFragment, User user) {
        accountEditFragment.user = user;
    }

    static void accessSetUserReceived(AccountEditFragment accountEditFragment, boolean z) {
        accountEditFragment.userReceived = z;
    }

    static void accessSetUserRequested(AccountEditFragment accountEditFragment, boolean z) {
        accountEditFragment.userRequested = z;
    }

    static void accessChangeNick(AccountEditFragment accountEditFragment) {
        accountEditFragment.changeNick();
    }

    static void accessLoadContent(AccountEditFragment accountEditFragment) {
        accountEditFragment.loadContent();
    }

    /**
     * Compares the current Unix time in seconds with getRegister_time in the same unit: 120 days
     * is 10,368,000 seconds, so an account registered 30 days ago (2,592,000 s) counts as new and
     * one registered 121 days ago does not. Needs user to be non-null.
     */
    private boolean isNewAccount() {
        return ((int) (System.currentTimeMillis() / 1000)) - this.user.getRegister_time() < TimeUnit.DAYS.toSeconds(120);
    }

    /**
     * Finds the form's views and wires their listeners; runs only after the user has arrived,
     * because the checkboxes are preset from user.
     */
    private void initViews() {
        ImageView avatar = (ImageView) findView(2131362938);
        this.avatarView = avatar;
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEditFragment.this.pickPhoto();
            }
        });
        this.nickView = (TextView) findView(2131363754);
        this.nickEditContainer = findView(2131362334);
        this.nickInput = (EditText) findView(2131363031);
        // This button sends the nick change; the button that opens the nick editor is wired in
        // bindViews.
        findView(2131364310).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEditFragment.accessChangeNick(AccountEditFragment.this);
            }
        });
        this.cityInput = (EditText) findView(2131363022);
        EditText editText = (EditText) findView(2131363017);
        this.aboutInput = editText;
        editText.addTextChangedListener(this);
        CheckBox notifyCheck = (CheckBox) findView(2131363791);
        this.notifyPrinovioCheck = notifyCheck;
        notifyCheck.setChecked(this.user.isNotifyPrinovio());
        CheckBox forwardCheck = (CheckBox) findView(2131362761);
        this.forwardMailCheck = forwardCheck;
        forwardCheck.setChecked(this.user.isForwardMail());
        View save = findView(2131361814);
        this.saveButton = save;
        // One save sends city, about and both checkbox values together, then hides the keyboard.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEditFragment.this.saveAbout();
                AccountEditFragment.this.hideSoftKeyboard();
            }
        });
    }

    /**
     * Tagged 1 so the reply reaches PhotoChangeCallback; the local path of the cropped file is
     * passed as the photo parameter.
     */
    private void uploadPhoto(String savePath) {
        String serviceUrl = AppUrls.apiBaseUrl + "/Account/ChangePhoto";
        Request request = new Request(serviceUrl);
        request.setMethod(1);
        request.setTimeout(1);
        request.addPairParam("photo", savePath);
        sendRequest(request);
        showLoading();
        this.requesting = true;
    }

    /**
     * An empty nick shows an error message and sends nothing; otherwise the text goes out under
     * tag 3 for NickChangeCallback, and the loading indicator stays until that callback's
     * onFinish.
     */
    private void changeNick() {
        if (this.nickInput.getText().toString().length() == 0) {
            showErrorMessage(2131952937, 2131953519);
            return;
        }
        String serviceUrl = AppUrls.apiBaseUrl + "/Account/ChangeNick";
        Request request = new Request(serviceUrl);
        request.setMethod(1);
        request.setTimeout(3);
        request.putParam("nick", this.nickInput.getText().toString());
        sendRequest(request);
        showLoading();
        this.requesting = true;
    }

    /**
     * Fills the form from user and from the confirmed city and about texts.
     */
    private void bindViews() {
        ImageLoader.loadUserImageOption(this.user, this.avatarView, true);
        this.nickView.setText(this.user.getNick());
        this.nickInput.setText(this.user.getNick());
        // The nick editor button is shown (0 is View.VISIBLE) only for accounts that isNewAccount
        // accepts.
        if (isNewAccount()) {
            View editButton = findView(2131362246);
            this.editNickButton = editButton;
            editButton.setVisibility(0);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE (4) hides the nick label and button but keeps their space while
                    // the edit container appears; the cursor is then placed after the last
                    // character of the current nick.
                    AccountEditFragment.this.nickView.setVisibility(4);
                    AccountEditFragment.this.editNickButton.setVisibility(4);
                    AccountEditFragment.this.nickEditContainer.setVisibility(0);
                    AccountEditFragment.this.nickInput.focus();
                    AccountEditFragment.this.nickInput.setSelection(AccountEditFragment.this.nickInput.getText().toString().length());
                }
            });
        }
        // The confirmed values, not the user object, fill these inputs, so text saved earlier in
        // this session reappears when the form is rebuilt.
        this.aboutInput.setText(this.aboutText);
        this.cityInput.setText(this.cityText);
    }

    /**
     * Fetches the profile for getComponent().getUserId() under tag 0 for UserFetchCallback;
     * userRequested is set at once so the caller's next check shows the placeholder layout.
     */
    private void requestUser() {
        String serviceUrl = AppUrls.apiBaseUrl + "/User/GetById/" + getComponent().getUserId();
        Request request = new Request(serviceUrl);
        request.setMethod(0);
        request.setTimeout(0);
        sendRequest(request);
        this.userRequested = true;
    }

    /**
     * Reads the keys written by onSaveInstanceState; with no bundle every field keeps its default
     * of false or null, so a first start fetches the user.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.user = (User) savedInstanceState.getParcelable("user");
            this.userRequested = savedInstanceState.getBoolean("userRequested");
            this.userReceived = savedInstanceState.getBoolean("userReceived");
            this.aboutText = savedInstanceState.getString("about");
            this.cityText = savedInstanceState.getString("city");
            this.requesting = savedInstanceState.getBoolean("requesting");
        }
    }

    /**
     * Picks the layout from the two flags: not yet requested sends the fetch, requested but not
     * received shows the placeholder, received builds and fills the form. Example: on a first
     * start the first check sends the fetch and the second shows the placeholder; when the user
     * arrives UserFetchCallback sets userReceived and this runs again to build the form.
     */
    private void loadContent() {
        if (!this.userRequested) {
            requestUser();
        }
        if (this.userRequested && !this.userReceived) {
            setContentLayout(2131559026);
        }
        if (this.userReceived) {
            setContentLayout(2131559250);
            initViews();
            bindViews();
        }
        // Restores the loading indicator once the form exists, for example when the fragment is
        // recreated while a save is still pending.
        if (this.userReceived) {
            if (this.requesting) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Builds a distinct output path in the app data folder from the user id and
     * AppUtils.randomString(4), such as <folder>/42-xxxx.jpg for user 42, and launches CropImage
     * with a 1:1 aspect ratio under request code 2000.
     */
    private void startCrop(String filePath) {
        String savePath = AppUtils.getAppDataFolder(getContext()) + "/" + String.valueOf(getComponent().getUserId()) + "-" + AppUtils.randomString(4) + ".jpg";
        Intent intent = new Intent(getActivityInstance(), CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("save-path", savePath);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        startActivityForResult(intent, 2000);
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        // State must be restored before loadContent so the saved flags decide whether the user is
        // fetched again.
        restoreState(savedInstanceState);
        loadContent();
    }

    /**
     * Request code 1000 is matched in onActivityResult, which hands the picked file to startCrop.
     */
    protected void pickPhoto() {
        SelectImageActivity.launchFromFragment(this, 1000, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Tags 0 to 3 are tested in separate if statements; a response whose tag matches none of them
     * gets no handling.
     */
    @Override
    public void onResponse(Response response) {
        // The value given to setTimeout tells which request this response answers
        if (response.getRequest().getTimeout() == 0) {
            new UserFetchCallback(response).process();
        }
        if (response.getRequest().getTimeout() == 2) {
            new AboutChangeCallback(response).process();
        }
        if (response.getRequest().getTimeout() == 1) {
            new PhotoChangeCallback(response).process();
        }
        if (response.getRequest().getTimeout() == 3) {
            new NickChangeCallback(response).process();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Sends about, city and both checkboxes under tag 2; the notification flag is encoded as 1 or
     * 0 and forward_mail as yes or no. aboutText and cityText change only when AboutChangeCallback
     * sees success.
     */
    protected void saveAbout() {
        String serviceUrl = AppUrls.apiBaseUrl + "/Account/ChangeAbout";
        Request request = new Request(serviceUrl);
        request.setMethod(1);
        request.setTimeout(2);
        request.putParam("about", this.aboutInput.getText().toString());
        request.putParam("city", this.cityInput.getText().toString());
        request.putParam("is_bm_notifying", this.notifyPrinovioCheck.isChecked() ? "1" : "0");
        request.putParam("forward_mail", this.forwardMailCheck.isChecked() ? "yes" : "no");
        sendRequest(request);
        showLoading();
        this.requesting = true;
    }

    /**
     * Loads the file as a circular bitmap for the preview; a null bitmap, or one under 100 pixels
     * on either side, shows an error dialog and leaves the avatar as it was. Example: a 120 by 80
     * image is refused because its height is under 100.
     */
    public void showAvatar(String filePath) {
        Bitmap bmp = AppUtils.loadCircleBitmap(filePath);
        if (bmp == null) {
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.setMessage(getContext(), 2131952762);
            errorDialog.show(getChildFragmentManager());
            return;
        }
        if (bmp.getWidth() < 100 || bmp.getHeight() < 100) {
            ErrorDialog errorDialog2 = new ErrorDialog();
            errorDialog2.setMessage(getContext(), 2131952763);
            errorDialog2.show(getChildFragmentManager());
            return;
        }
        this.avatarView.setImageBitmap(bmp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a picked path is cropped only if it names an existing regular
        // file, otherwise nothing happens.
        if (requestCode == 1000 && resultCode == -1) {
            String filePath = data.getStringExtra("result");
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    startCrop(filePath);
                }
            }
        }
        // After cropping, the file named by save-path is previewed first and then uploaded; a
        // missing extra ends here.
        if (requestCode == 2000 && resultCode == -1) {
            String savePath = data.getStringExtra("save-path");
            if (savePath == null) {
                return;
            }
            showAvatar(savePath);
            uploadPhoto(savePath);
        }
    }

    /**
     * These keys must match the ones read in restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", this.user);
        outState.putBoolean("userRequested", this.userRequested);
        outState.putBoolean("userReceived", this.userReceived);
        outState.putString("about", this.aboutText);
        outState.putString("city", this.cityText);
        outState.putBoolean("requesting", this.requesting);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Handles tag 1 photo replies; onFinish clears requesting and hides the indicator.
     */
    private class PhotoChangeCallback extends BaseFragment.BaseResponseHandler {
        public PhotoChangeCallback(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            AccountEditFragment.this.showErrorMessage(2131952937, 2131952911);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            AccountEditFragment.this.requesting = false;
            AccountEditFragment.this.hideLoading();
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            Toast.makeWarningText(AccountEditFragment.this.getContext(), 2131953530).show();
        }

        /**
         * On success the cached image for the user's photo URL is refreshed before the avatar is
         * reloaded, and the activity is asked to refresh its user info.
         */
        @Override
        protected void handleResponse(ResponseObject rObj) {
            String fileName = AppUtils.userPhotoUrl(AccountEditFragment.accessUser(AccountEditFragment.this));
            Toast.makeInfoText(AccountEditFragment.this.getContext(), 2131953531).show();
            ImageLoader.refreshImage(fileName);
            ImageLoader.loadUserImage(AccountEditFragment.accessUser(AccountEditFragment.this), AccountEditFragment.this.avatarView);
            AccountEditFragment.this.getActivityInstance().refreshUserInfo();
        }
    }

    /**
     * Handles the tag 0 profile fetch; it does not override onFinish, so requesting is left as it
     * was.
     */
    private class UserFetchCallback extends BaseFragment.BaseResponseHandler {
        public UserFetchCallback(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            // A failed fetch swaps in an error layout whose retry button clears userRequested and
            // calls loadContent, which sends the fetch again.
            AccountEditFragment.this.setContentLayout(2131559358);
            AccountEditFragment.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountEditFragment.accessSetUserRequested(AccountEditFragment.this, false);
                    AccountEditFragment.accessLoadContent(AccountEditFragment.this);
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject rObj) {
            // The user and both confirmed texts are stored before loadContent runs, so bindViews
            // finds them.
            AccountEditFragment.accessSetUser(AccountEditFragment.this, rObj.getUser());
            AccountEditFragment.accessSetUserReceived(AccountEditFragment.this, true);
            AccountEditFragment.this.cityText = AccountEditFragment.accessUser(AccountEditFragment.this).getCity();
            AccountEditFragment.this.aboutText = AccountEditFragment.accessUser(AccountEditFragment.this).getAbout();
            AccountEditFragment.accessLoadContent(AccountEditFragment.this);
        }
    }

    /**
     * Handles tag 3 nick replies; onFinish clears requesting and hides the indicator.
     */
    private class NickChangeCallback extends BaseFragment.BaseResponseHandler {
        public NickChangeCallback(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            AccountEditFragment.this.showErrorMessage(2131952937, 2131952911);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            AccountEditFragment.this.requesting = false;
            AccountEditFragment.this.hideLoading();
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            // The status strings CANNOT_CHANGE and NICK_ALREADY_EXIST each get their own warning;
            // any other status gets a general one.
            if (getInfo().getStatusString().equals("CANNOT_CHANGE")) {
                Toast.makeWarningText(AccountEditFragment.this.getContext(), 2131953522).show();
            } else if (getInfo().getStatusString().equals("NICK_ALREADY_EXIST")) {
                Toast.makeWarningText(AccountEditFragment.this.getContext(), 2131953521).show();
            } else {
                Toast.makeWarningText(AccountEditFragment.this.getContext(), 2131953520).show();
            }
        }

        @Override
        protected void handleResponse(ResponseObject rObj) {
            // On success the label takes the submitted nick and the editor closes: label and edit
            // button VISIBLE again, container GONE (8).
            AccountEditFragment.this.nickView.setText(AccountEditFragment.this.nickInput.getText().toString());
            AccountEditFragment.this.nickView.setVisibility(0);
            AccountEditFragment.this.editNickButton.setVisibility(0);
            AccountEditFragment.this.nickEditContainer.setVisibility(8);
            Toast.makeInfoText(AccountEditFragment.this.getContext(), 2131953523).show();
        }
    }

    /**
     * Handles tag 2 replies for the about, city and checkbox save.
     */
    private class AboutChangeCallback extends BaseFragment.BaseResponseHandler {
        public AboutChangeCallback(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            AccountEditFragment.this.showErrorMessage(2131952937, 2131952911);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            AccountEditFragment.this.requesting = false;
            AccountEditFragment.this.hideLoading();
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            Toast.makeWarningText(AccountEditFragment.this.getContext(), 2131953499).show();
        }

        @Override
        protected void handleResponse(ResponseObject rObj) {
            // Only a successful save makes the current inputs the confirmed values that bindViews
            // and the saved state use.
            AccountEditFragment.this.aboutText = AccountEditFragment.this.aboutInput.getText().toString();
            AccountEditFragment.this.cityText = AccountEditFragment.this.cityInput.getText().toString();
            Toast.makeInfoText(AccountEditFragment.this.getContext(), 2131953500).show();
        }
    }
}
