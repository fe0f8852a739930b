/*
 * Fragment base that inflates a fixed scaffold layout in onCreate and returns that same root from
 * onCreateView after running a chain of setup hooks. Both lifecycle methods are final, so
 * subclasses build their screen in the hooks and then use the helpers that swap the content or
 * toggle the progress, content and footer views.
 */
package app.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Toast;

/**
 * Fragment whose layout has a progress view, a content holder with footer
 * and a content container.
 */
public abstract class ScaffoldFragment extends BaseFragment {

    private boolean viewCreated;
    private View progressView;
    private ViewGroup contentHolder;
    private View contentFooter;
    private ViewGroup contentContainer;

    /**
     * Inflated in onCreate and returned by onCreateView.
     */
    private View rootView;

    public ScaffoldFragment() {
        super();
    }

    private void inflateLayout(Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root element are not applied.
        rootView = getLayoutInflater().inflate(2131558973, null);
        // The container uses the platform android.R.id.content id, while contentHolder uses the
        // app's R.id.content; they are different views.
        contentContainer = (ViewGroup) rootView.findViewById(android.R.id.content);
        progressView = rootView.findViewById(R.id.progress);
        contentHolder = (ViewGroup) rootView.findViewById(R.id.content);
        contentFooter = rootView.findViewById(R.id.contentFooter);
    }

    public <T extends View> T findViewInContent(int viewId) {
        // Searches only the content container and returns null when no view has the id; findView
        // and findViewById go through here.
        return contentContainer.findViewById(viewId);
    }

    public <T extends View> T findView(int viewId) {
        return findViewInContent(viewId);
    }

    public <T extends View> T findViewById(int viewId) {
        return findViewInContent(viewId);
    }

    public void hideContent() {
        contentHolder.setVisibility(View.GONE);
        contentFooter.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Runs the hooks in this fixed order, each with the same bundle; since onCreateView calls it,
     * they run again on each view creation.
     */
    protected void markViewCreated(Bundle savedInstanceState) {
        viewCreated = true;
        onInit(savedInstanceState);
        onCreateContent(savedInstanceState);
        onContentCreated(savedInstanceState);
        onViewReady(savedInstanceState);
        onFragmentCreated(savedInstanceState);
    }

    /**
     * The same hook as markViewCreated under the names the screens override.
     */
    protected void onInit(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onContentCreated(Bundle savedInstanceState) {
    }

    protected void onViewReady(Bundle savedInstanceState) {
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here means the views exist before onCreateView, so the hooks can use the
        // content helpers.
        inflateLayout(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are not used; the prebuilt root is returned.
        markViewCreated(savedInstanceState);
        return rootView;
    }

    public void setContent(View contentView) {
        // Replaces whatever the holder held with this one view, then shows the holder and its
        // footer.
        contentHolder.removeAllViews();
        contentHolder.addView(contentView);
        contentHolder.setVisibility(View.VISIBLE);
        contentFooter.setVisibility(View.VISIBLE);
    }

    public void setContentLayout(int layout) {
        // Like setContentView, this replaces the container's children and leaves visibility
        // unchanged.
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(layout, contentContainer, true);
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public void showContent() {
        contentHolder.setVisibility(View.VISIBLE);
        contentFooter.setVisibility(View.VISIBLE);
    }

    protected void showInfoToast(int text) {
        Toast.makeInfoText(getContext(), text).show();
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    protected void showErrorMessage(int titleId, int messageId) {
        showErrorWithResources(titleId, messageId);
    }

    protected void showWarningToast(int text) {
        Toast.makeWarningText(getContext(), text).show();
    }

}
