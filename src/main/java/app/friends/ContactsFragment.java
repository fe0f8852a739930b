/*
 * Finds friends among the device's contacts by sending every stored phone number to a lookup
 * endpoint and passing the returned users to the listener. If the server answers that the account
 * has no phone number, the fragment moves through a small state machine: state 0 runs the lookup,
 * state 1 shows the number panel, and state 2 shows the code panel. After a code is verified, the
 * lookup runs again. Each request is tagged by its timeout value (0 lookup, 10 send code, 20
 * verify), and onResponse uses that value to pick the matching handler. The state and requested
 * fields are saved in the Bundle and restored on recreation.
 */
package app.friends;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ErrorDialog;

public class ContactsFragment extends FriendsPageFragment {

    View numberPanel;
    EditText numberInput;
    View codePanel;
    EditText codeInput;

    /**
     * One dialog is reused for every error; the title is set here once, and each failure path only
     * swaps the message before showing it.
     */
    ErrorDialog errorDialog2;

    // Panels
    private View requestPanel;

    // Panel Flow
    private int state;

    /**
     * True while a request is in flight. It is cleared by the lookup handler's onFinished and by
     * the retry button, and it drives the progress indicator on recreation.
     */
    private boolean requested;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // Init
        setContentLayout(R.layout.fragment_contact);
        errorDialog2 = new ErrorDialog();
        errorDialog2.setTitle(getText(R.string.dialog_no_friends).toString());
        // Restoring must come before initViews so showInitialPanel sees the saved requested flag,
        // and initViews must come before updatePanels because updatePanels touches the panel
        // fields, which are null until the setup methods run.
        restoreState(savedInstanceState);
        initViews();
        updatePanels();
    }

    // UI
    private void initViews() {
        showInitialPanel();
        setupRequestPanel();
        setupNumberPanel();
        setupCodePanel();
    }

    private void setupCodePanel() {
        codePanel = findViewInContent(R.id.code_panel);
        codeInput = (EditText) findViewInContent(R.id.code_input_phone);

        View codeConfirm = findViewInContent(R.id.confirm_button);
        codeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, so any six characters pass; for example "
                // 123456 " trims to six and is sent.
                if(codeInput.getText().toString().trim().length() != 6) {
                    Toast.makeWarningText(getContext(), R.string.warning_code).show();
                } else {
                    verifyCode();
                }
            }
        });

        // Cancel button
        final View codeCancel = findViewInContent(R.id.cancel_button);
        codeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLookupCancelled();
            }
        });
        // The code panel's cancel button starts hidden and nothing here makes it visible, so its
        // listener cannot be reached from this class as it stands.
        codeCancel.setVisibility(View.GONE);
    }

    private void verifyCode() {
        requested = true;
        showProgress();

        // Send kod to server
        String url = AppUrls.apiBaseUrl + "/Account/VerifyNumber/" + codeInput.getText().toString().trim();
        Request request = new Request(url);
        request.setMethod(0);
        request.setTimeout(20);
        sendRequest(request);
    }

    private void setupNumberPanel() {
        numberPanel = findViewInContent(R.id.number_panel);
        numberInput = (EditText) findViewInContent(R.id.number_input);

        View numberOk = findViewInContent(R.id.ok_button);
        numberOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is removed before validation, so "+420 123 456 789" becomes
                // "420123456789", which has 12 digits and passes isValidPhone.
                String phone = numberInput.getText().toString().trim();
                phone = normalizePhone(phone);
                if(isValidPhone(phone)) {
                    requestCodeSend(phone);
                } else {
                    showInvalidNumberToast();
                }
            }
        });

        // Cancel button
        final View numberCancel = findViewInContent(R.id.number_cancel_button);
        numberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the number advances state from 1 to 2, so updatePanels hides the number
                // panel and shows the code panel without sending anything.
                state++;
                updatePanels();
            }
        });

    }

    private void showInvalidNumberToast() {
        Toast.makeWarningText(getContext(), R.string.warning_invalid_number).show();
    }

    private void setupRequestPanel() {
        // State init panel
        requestPanel = findViewInContent(R.id.request_panel);

        // Try again button
        View retryButton = requestPanel.findViewById(R.id.try_again_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears requested and redraws; with state 0, updatePanels sends the lookup again.
                requested = false;
                updatePanels();
            }
        });
    }

    private void showInitialPanel() {
        if(requested) showProgress();
        else hideProgress();
    }

    /**
     * Any state other than 0, 1 or 2 leaves the panels untouched. State 0 hides all three panels
     * and starts a lookup each time it is drawn, including after recreation with a saved state of
     * 0.
     */
    private void updatePanels() {
        if(state == 0) {
            requestPanel.setVisibility(View.GONE);
            numberPanel.setVisibility(View.GONE);
            codePanel.setVisibility(View.GONE);
            requestNumberLookup();
        }else if(state == 1) {
            hideProgress();
            requestPanel.setVisibility(View.GONE);
            codePanel.setVisibility(View.GONE);
            numberPanel.setVisibility(View.VISIBLE);
        }else if(state == 2) {
           hideProgress();
            requestPanel.setVisibility(View.GONE);
            numberPanel.setVisibility(View.GONE);
            codePanel.setVisibility(View.VISIBLE);
        }
    }

    // Network
    @Override
    public void onResponse(Response response) {
        // The three timeout values are distinct, so at most one handler runs per response, and a
        // response with any other timeout is ignored.
        if(response.getRequest().getTimeout() == 0) {
            LookupHandler lookupHandler = new LookupHandler(response);
            lookupHandler.process();
        }
        if(response.getRequest().getTimeout() == 10) {
            SendCodeHandler sendCodeHandler = new SendCodeHandler(response);
            sendCodeHandler.process();
        }
        if(response.getRequest().getTimeout() == 20) {
            VerifyCodeHandler verifyCodeHandler = new VerifyCodeHandler(response);
            verifyCodeHandler.process();
        }

    }

    private void requestNumberLookup() {
        requested = true;
        showProgress();

        String url = AppUrls.apiBaseUrl + "/Friend/GetUsersByPhoneNumbers/";
        Request request = new Request(url);
        request.setMethod(1);
        request.setTimeout(0);
        // All contact numbers travel in one "numbers" parameter joined by semicolons, and the 0
        // timeout above tags the request for LookupHandler.
        request.putParam("numbers", readPhoneNumbers());
        sendRequest(request);
    }

    private void requestCodeSend(String phone) {
        requested = true;
        showProgress();

        // Send number to server
        String url = AppUrls.apiBaseUrl + "/Account/VerifyNumberSend/" + phone;
        Request request = new Request(url);
        request.setMethod(0);
        request.setTimeout(10);
        sendRequest(request);
    }

    /**
     * Builds a single string from the phone column of the contacts provider, adding ";" only
     * between entries. Two contacts "123" and "456" give "123;456", an empty address book gives
     * "", and duplicate numbers are kept.
     */
    private String readPhoneNumbers() {
        // Read numbers
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        StringBuilder builder = new StringBuilder();

        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if(builder.length() != 0) builder.append(";");
            builder.append(number);
        }
        cursor.close();
        return builder.toString();
    }

    private String normalizePhone(String phone) {
        phone = phone.replaceAll("\\s+", "");

        // "00" is stripped before "+", so "00+421..." loses both prefixes, while "+00..." loses
        // only the "+".
        if(phone.startsWith("00")) phone = phone.substring(2);
        if(phone.startsWith("+")) phone = phone.substring(1);

        return phone;
    }

    private boolean isValidPhone(String phone) {
        // A valid number must start with 420 or 421 and be exactly 12 characters long after
        // normalizePhone, meaning the country code plus nine more characters. Only the prefix and
        // length are checked, not the digits.
        if(!phone.startsWith("420") && !phone.startsWith("421")) return false; // Supported prefixes
        if(phone.length() != 12) return false; // Supported length
        return true;
    }

    private void onLookupCancelled() {
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) return;
        requested = savedInstanceState.getBoolean("requested");
        // The getters fall back to false and 0 for missing keys, which matches the values a fresh
        // fragment starts with.
        state = savedInstanceState.getInt("state");
    }

    private void showErrorDialogNow() {
        errorDialog2.setTitle(getText(R.string.dialog_no_friends).toString());
        errorDialog2.setMessage(getText(R.string.dialog_messgae_no_friends).toString());
        errorDialog2.show(getChildFragmentManager());
    }

    // Instance State
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requested", requested);
        outState.putInt("state", state);
    }

    /**
     * Handles the contacts lookup reply. A retry shows the try-again panel, a finish clears
     * requested, a "USER_EMPTY_PHONE" partial success moves state from 0 to 1 to ask for a number,
     * and a full success hands the users to the listener.
     */
    private class LookupHandler extends BaseResponseHandler {

        public LookupHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            requestPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            requested = false;
            hideProgress();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            if(getResult().getStatusString().equals("USER_EMPTY_PHONE")) {
                state++;
                updatePanels();
            }
        }

        @Override
        protected void handleResponse(ResponseObject info) {
            // Skips notifying when the fragment is no longer attached, because the reply can
            // arrive after the activity is gone.
            if(getActivity() == null) return;
            notifyListener(info.getUsers());
        }

    }

    private class SendCodeHandler extends BaseResponseHandler {

        public SendCodeHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialogNow();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            errorDialog2.setMessage(getText(R.string.warning_wrong_number).toString());
            errorDialog2.show(getChildFragmentManager());
        }

        @Override
        protected void handleResponse(ResponseObject info) {
            // A successful send moves state from 1 to 2, which reveals the code panel.
            state++;
            updatePanels();
        }

    }

    private class VerifyCodeHandler extends BaseResponseHandler {

        public VerifyCodeHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorDialogNow();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            errorDialog2.setMessage(getText(R.string.warning_wrong_code).toString());
            errorDialog2.show(getChildFragmentManager());
        }

        @Override
        protected void handleResponse(ResponseObject info) {
            // After verification, the contacts lookup is repeated without changing state; if the
            // server now finds the phone, LookupHandler delivers the users.
            requestNumberLookup();
        }

    }

}
