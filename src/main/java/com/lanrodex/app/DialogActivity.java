/*
 * Builds a dialog-style screen in code. The vertical root holds a hidden title, a body frame that
 * stacks the subclass content under a centred progress bar, and a right-aligned button bar, all
 * created in onCreate. The setContentView overrides route a subclass's layout into the content
 * frame, so the title and buttons stay around it. These overrides, setTitle and the show/hide
 * methods use the views that onCreate creates, so they must be called after it. onResume and
 * onActivityResult together keep the screen behind the login dialog when setNeedsLogin(true) was
 * called.
 */
package com.lanrodex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * A screen shown as a dialog: a title, the subclass's content, a loading indicator and a button
 * bar with a negative and a positive button (hidden until shown). A subclass sets compactLayout
 * before super.onCreate for a frame without padding.
 */
public abstract class DialogActivity extends SimpleActivity {

    /**
     * Read once, in onCreate, to pick the root padding; changing it after the layout is built has
     * no effect.
     */
    protected boolean compactLayout = false;

    private TextView titleView;
    private FrameLayout contentFrame;
    private ProgressBar loadingView;
    private LinearLayout buttonBar;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Set by setNeedsLogin and checked on every onResume together with the app's login state.
     */
    private boolean needsLogin = false;
    /**
     * Becomes true on the first prompt and is never reset, so the login dialog opens at most once
     * per instance of this screen.
     */
    private boolean loginPrompted = false;
    /**
     * Holds the login dialog's result as stored by onActivityResult. Before any result it is -1,
     * which is not RESULT_CANCELED, so the first onResume never finishes the screen.
     */
    private int loginResultCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root padding in pixels: 16dp on every side, or none for the compact frame.
        int padding = compactLayout ? 0 : dp(16);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(0, 0, 0, dp(8));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        // The body frame layers the progress bar over the content frame, so showLoading and
        // hideLoading can switch between them in place.
        FrameLayout body = new FrameLayout(this);
        contentFrame = new FrameLayout(this);
        body.addView(contentFrame);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 gives the body all the vertical space left after the title and
        // the button bar.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        buttonBar = new LinearLayout(this);
        // Buttons line up at the end edge; the negative one is added first, so it sits before the
        // positive one.
        buttonBar.setGravity(Gravity.END);
        negativeButton = new Button(this);
        positiveButton = new Button(this);
        // Both buttons and the bar start GONE. showButtonBar reveals only the bar, so each button
        // must also be made visible through its getter.
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttonBar.addView(negativeButton);
        buttonBar.addView(positiveButton);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar);

        // Calls the superclass version because this class's own setContentView would put root
        // inside contentFrame.
        super.setContentView(root);
        // Default window: full width, with the height wrapping the content.
        setDialogSize(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in Activity.setSessionRequired: a cancelled login closes the screen.
        if (needsLogin && !getApp().isLoggedIn()) {
            // The first resume while signed out opens the login dialog. On the resume after it
            // returns, onActivityResult has already stored the result, so a cancel finishes the
            // screen. Any other result while still signed out leaves the screen open and does not
            // prompt again.
            if (!loginPrompted) {
                loginPrompted = true;
                // 16551 is the request code that onActivityResult matches to recognise the login
                // dialog's reply.
                startActivityForResult(new Intent(this, LoginDialogActivity.class), 16551);
            } else if (loginResultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the superclass and not stored.
        if (requestCode == 16551) loginResultCode = resultCode;
    }

    @Override
    public void onResponseDone(Response response) {
        // The superclass handles the response first, and only then does the subclass hook receive
        // it.
        super.onResponseDone(response);
        onRequestCompleted(response);
    }

    /**
     * Hook for the replies of the requests sent with makeRequest.
     */
    protected void onRequestCompleted(Response response) {
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces rather than appends: earlier content is removed before the layout is inflated
        // into the frame. Called before onCreate, contentFrame is still null.
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
    }

    @Override
    public void setContentView(View view) {
        // Same replacement rule for a ready-made view: the frame always holds at most this one
        // child.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the window title in step with the visible title view.
        super.setTitle(title);
        titleView.setText(title);
        // The title view stays hidden until the first setTitle call.
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through setTitle(CharSequence), so both overloads
        // show the title view.
        setTitle(getText(titleId));
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public void showButtonBar() {
        // Shows the bar only; a button still GONE stays hidden inside it.
        buttonBar.setVisibility(View.VISIBLE);
    }

    public void hideButtonBar() {
        buttonBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's size, so the body does not collapse while
        // the progress bar sits over it.
        contentFrame.setVisibility(View.INVISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // Reverses showLoading; if loading was never shown, nothing visibly changes.
        contentFrame.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Same effect as hideLoading.
        hideLoading();
    }

    public void setContentReady(boolean ready) {
        // true hides the progress bar and shows the content; false does the reverse.
        if (ready) hideLoading();
        else showLoading();
    }

    /**
     * True fills the screen, false wraps the content height.
     */
    public void setDialogSize(boolean fullSize) {
        // The width always matches the parent; only the height depends on fullSize.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullSize ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A signed-out user is sent to the login dialog on resume; cancelling it closes this screen.
     */
    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }

    public void setShowKeyboard(boolean show) {
        // Sets how the soft keyboard is treated when the window gains focus: shown or hidden.
        getWindow().setSoftInputMode(show ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density, rounded. At density 2.625, dp(16) = 42 and
        // dp(8) = 21.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
