/*
 * Serves as the base for screens. onCreate sets the soft-input mode, picks the theme from the
 * user's settings when signed in, paints the system bars black and prepares one shared error
 * dialog. Replies arrive through onResponseDone, which calls two empty hooks for subclasses. The
 * inner ResponseHandler sends unauthorized replies back to StartActivity and passes the others to
 * a hook typed as the app's response class. All error-dialog helpers reuse the same ErrorDialog
 * and share the finishOnDismiss flag, which decides whether dismissing the dialog closes the
 * screen.
 */
package com.lanrodex.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.logging.Log2;
import app.settings.AppTheme;
import app.settings.ColorMode;
import app.storage.LibraryCore;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.booxylibrary.app.BasicActivity;
import com.lanrodex.booxylibrary.connection.RequestQueue;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ErrorDialog;
import dashboard2.DashboardSection;

public abstract class SimpleActivity extends BasicActivity implements ErrorDialog.ErrorDialogListener {

    /**
     * Created or recovered in initErrorDialog, so the show helpers depend on onCreate having run.
     */
    protected ErrorDialog errorDialog;
    /**
     * Only showErrorDialogWithFinish can set this true and every other helper resets it to false,
     * so the dialog shown last decides whether dismissal finishes the activity.
     */
    private boolean finishOnDismiss;

    private void applyWindowStyle() {
        Window window = getWindow();

        // Status and navigation bar colours only take effect with this flag set and translucent
        // status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);
    }

    public App getApp() {
        return (App) getApplicationContext();
    }

    /**
     * Main menu section this screen belongs to, or null if none.
     */
    protected DashboardSection getMainMenuItem() {
        return getDashboardSection();
    }

    /**
     * Returns null by default; a screen overrides this, and getMainMenuItem reads its value
     * through it.
     */
    protected DashboardSection getDashboardSection() {
        return null;
    }

    protected void initErrorDialog() {
        // Reuses a dialog fragment that the fragment manager already holds under this tag, for
        // example one restored after the activity was recreated, and points its listener at the
        // current activity.
        errorDialog = (ErrorDialog) getSupportFragmentManager().findFragmentByTag("errorDialog");
        if (errorDialog == null) {
            errorDialog = new ErrorDialog();
        }

        errorDialog.setErrorDialogListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug(getClass().getSimpleName(), "onCreate");
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // setTheme applies only to views inflated afterwards, so the theme is chosen here before
        // any content is set.
        applyTheme();
        applyWindowStyle();
        initErrorDialog();
    }

    @Override
    public void onErrorDialogDismiss() {
        // Is only reached while this activity is the dialog's listener;
        // showErrorDialogWithListener replaces it with another listener.
        if (finishOnDismiss) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log2.debug(getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log2.debug(getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log2.debug(getClass().getSimpleName(), "onStop");
    }

    /**
     * Signed-out screens use the default theme and colour mode, and signed-in ones take both from
     * the app settings; setDefaultNightMode applies to the whole app, not only to this activity.
     */
    protected void applyTheme() {
        int styleRes = AppTheme.getDefault().getStyleRes();
        ColorMode colorMode = ColorMode.Companion.getDefault();

        if (LibraryCore.getInstance().isLoggedIn()) {
            styleRes = getApp().getSettings().getColorTheme().getStyleRes();
            colorMode = getApp().getSettings().getColorMode();
        }

        setTheme(styleRes);
        AppCompatDelegate.setDefaultNightMode(colorMode.getNightMode());
    }

    /**
     * Screens take their replies under one of these names.
     */
    @Override
    public void onResponseDone(Response response) {
        // onResponseReceived runs before onResponse, and both do nothing by default.
        onResponseReceived(response);
        onResponse(response);
    }

    public void onResponseReceived(Response response) {
    }

    public void onResponse(Response response) {
    }

    protected void showErrorDialog(int titleId, int messageId) {
        // Resolves both string resources and shows the dialog through showErrorDialogText, with no
        // finish on dismissal.
        showErrorDialogText(getString(titleId).toString(), getString(messageId).toString());
    }

    protected void showErrorDialogWithListener(int titleId, int messageId, ErrorDialog.ErrorDialogListener listener) {
        errorDialog.setTitle(getText(titleId).toString());
        errorDialog.setMessage(getText(messageId).toString());

        // Title and message are set first, so a dialog that is already added just shows the new
        // text. If show throws IllegalStateException, as fragment transactions do after state is
        // saved, the dialog stays hidden while the flag and listener below are still applied.
        if (!errorDialog.isAdded()) {
            try {
                errorDialog.show(getSupportFragmentManager());
            } catch (IllegalStateException e) {
                // ignore exception
            }
        }

        finishOnDismiss = false;
        errorDialog.setErrorDialogListener(listener);
    }

    protected void showErrorDialogWithFinish(int titleId, int messageId, boolean finishOnClose) {
        errorDialog.setTitle(getText(titleId).toString());
        errorDialog.setMessage(getText(messageId).toString());

        if (!errorDialog.isAdded()) {
            try {
                errorDialog.show(getSupportFragmentManager());
            } catch (IllegalStateException e) {
                // ignore exception
            }
        }

        // With finishOnClose true, dismissing this dialog finishes the activity through
        // onErrorDialogDismiss.
        finishOnDismiss = finishOnClose;
        errorDialog.setErrorDialogListener(this);
    }

    protected void showErrorDialogText(String title, String message) {
        errorDialog.setTitle(title);
        errorDialog.setMessage(message);

        if (!errorDialog.isAdded()) {
            try {
                errorDialog.show(getSupportFragmentManager());
            } catch (IllegalStateException e) {
                // ignore exception
            }
        }

        finishOnDismiss = false;
        errorDialog.setErrorDialogListener(this);
    }

    protected void showInfoToast(int message) {
        Toast.makeInfoText(getApplicationContext(), message).show();
    }

    protected void showWarningToast(int message) {
        Toast.makeWarningText(getApplicationContext(), message).show();
    }

    public abstract class ResponseHandler extends RequestQueue.ResponseProcessor {

        public ResponseHandler(Response response) {
            super(response);
        }

        /**
         * Not signed in (status -1): unless the screen handles it itself (as those that sign in
         * again do), it starts over at StartActivity.
         */
        @Override
        protected void onUnauthorized() {
            super.onUnauthorized();
            StartActivity.launch(SimpleActivity.this, true);
        }

        @Override
        protected void onResponse(BasicResponseObject response) {
            super.onResponse(response);
            // The cast requires every response that reaches this handler to be a ResponseObject.
            onResponse((ResponseObject) response);
        }

        /**
         * Hook for subclasses, receives the response as the app's response type.
         */
        protected void onResponse(ResponseObject response) {
        }
    }
}
