/*
 * Base fragment that supplies an error dialog, keyboard helpers, lifecycle debug logging and a
 * response handler for network requests. The errorDialog field is filled in onStart, so the show
 * methods need onStart to have run first. BaseResponseHandler casts each result to ResponseObject
 * and hands it to the typed hooks handleResponse, handleResponseObject and onSuccess, which
 * subclasses override.
 */
package app.api;

import app.logging.Log2;

import app.core.AppFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanrodex.activities.StartActivity;
import com.lanrodex.app.Activity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.RequestQueue;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ErrorDialog;

public abstract class BaseFragment extends AppFragment {

    protected ErrorDialog errorDialog;

    /**
     * Reuses a dialog the child fragment manager already holds under the tag errorDialog, and
     * makes a new one only when none is found.
     */
    private void ensureErrorDialog() {
        errorDialog = (ErrorDialog) getChildFragmentManager().findFragmentByTag("errorDialog");
        if (errorDialog == null) {
            errorDialog = new ErrorDialog();
        }
    }

    /**
     * title is a string resource id resolved with getString; the dialog is shown through the child
     * fragment manager.
     */
    protected void showErrorDialogWithListener(int title, String text, ErrorDialog.ErrorDialogListener l) {
        this.errorDialog.setTitle(getString(title));
        this.errorDialog.setMessage(text);
        this.errorDialog.setErrorDialogListener(l);
        this.errorDialog.show(this.getChildFragmentManager());
    }

    protected void showErrorDialog(int title, String text, ErrorDialog.ErrorDialogListener l) {
        showErrorDialogWithListener(title, text, l);
    }

    public BaseFragment() {
        super();
    }

    /**
     * Throws ClassCastException if the host activity is not the app's Activity type.
     */
    public Activity getActivityInstance() {
        return (Activity) super.getActivity();
    }

    public App getApp() {
        return (App) App.getAppContext();
    }

    /**
     * Returns the application context from App in place of the attached activity.
     */
    @Override
    public Context getContext() {
        return App.getAppContext();
    }

    /**
     * Hides the soft keyboard of the currently focused view
     */
    @Override
    public void hideSoftKeyboard() {
        // Uses getActivity(), so the fragment must be attached when this is called.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View focused = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log2.debug(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.debug(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so errorDialog is looked up again after each stop and restart.
        ensureErrorDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log2.debug(getClass().getSimpleName(), "onStop");
    }

    protected void hideKeyboardAndClearFocus() {
        hideSoftKeyboard();
        // Clears focus from the window's decor view once the keyboard is hidden.
        getActivity().getWindow().getDecorView().clearFocus();
    }

    protected void showErrorWithResources(int titleId, int messageId) {
        // getText may return styled text; toString keeps only the characters.
        errorDialog.setTitle(getText(titleId).toString());
        errorDialog.setMessage(getText(messageId).toString());
        errorDialog.show(getChildFragmentManager());
    }

    protected void showErrorWithMessage(int titleId, String message) {
        errorDialog.setTitle(getText(titleId).toString());
        errorDialog.setMessage(message);
        errorDialog.show(getChildFragmentManager());
    }

    // === RESPONSE HANDLERS =======================================================================

    public abstract class BaseResponseHandler extends RequestQueue.ResponseProcessor {

        public BaseResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();

            // After the default handling, a network error launches StartActivity from the host
            // activity.
            StartActivity.launch(getActivity(), true);
        }

        @Override
        protected void onResult(BasicResponseObject result) {
            super.onResult(result);

            // The cast assumes the queue delivers ResponseObject instances; any other type throws
            // ClassCastException.
            handleResponse((ResponseObject) result);
        }

        /**
         * Subclasses override it, or handleResponseObject, to handle the typed response.
         */
        protected void handleResponse(ResponseObject response) {
            handleResponseObject(response);
        }

        protected void handleResponseObject(ResponseObject response) {
        }

        @Override
        protected void onSuccess(BasicResponseObject result) {
            super.onSuccess(result);
            // Calls the typed overload after the default handling; that overload does nothing
            // unless a subclass overrides it.
            onSuccess((ResponseObject) result);
        }

        protected void onSuccess(ResponseObject response) {
        }
    }
}
