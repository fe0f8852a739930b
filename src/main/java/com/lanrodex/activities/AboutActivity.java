/*
 * Shows the about pages in a swipeable pager with a tab indicator, one WebView page per AboutPage
 * enum value in declaration order. onCreate builds the views and may jump to a tab index that
 * startAtTab put in the intent extras. It then asks AboutPages to fetch the pages. Each page loads
 * its remote URL and, on a load error, switches to the locally stored file for the same page. Tab
 * titles come from each enum value's string resource.
 */
package com.lanrodex.activities;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import app.api.AboutPages;
import app.api.AboutPages.AboutPage;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;

public class AboutActivity extends Activity {

    AboutPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabPagerIndicator tabIndicator;

    /**
     * Linear search in enum order, which is also the pager order, so the result is the page
     * position; a null argument matches nothing and gives -1.
     */
    public static int indexOfTab(AboutPage whichTab) {
        AboutPage[] values = AboutPage.values();
        for (int i = 0; i < values.length; ++i) {
            if (whichTab == values[i])
                return i;
        }
        return -1;
    }

    private void initViews2() {
        setContentView(R.layout.activity_about);
        viewPager = findViewById(R.id.about_page_pager);
        // Keeps every page but the current one alive offscreen, so all WebViews stay loaded; with
        // 4 pages, for example, the limit is 3.
        viewPager.setOffscreenPageLimit(AboutPage.values().length - 1);
        pagerAdapter = new AboutPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        // Runs after the adapter is set, since setCurrentItem needs the adapter's page count to
        // accept the position.
        selectInitialTab();
    }

    private void selectInitialTab() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        // A missing key reads as 0, the first tab, which the pager already shows, so that case
        // returns early.
        int whichTab = extras.getInt("selected_viewpager_item");
        if (whichTab == 0)
            return;
        viewPager.setCurrentItem(whichTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_about);
        initViews2();
        AboutPages.fetchAboutPages(this, true);
    }

    public static void start(android.app.Activity from) {
        // Passing null leaves the extra out, so the activity opens on the first tab.
        startAtTab(from, null);
    }

    public static void startAtTab(android.app.Activity from, AboutPage whichTab) {
        Intent i = new Intent(from, AboutActivity.class);
        if (whichTab != null)
            i.putExtra("selected_viewpager_item", indexOfTab(whichTab));
        from.startActivity(i);
    }

    @Override
    public void onResponseDone(Response response) {
    }

    /**
     * Builds one WebView per position; positions match the indices of AboutPage.values().
     */
    class AboutPagerAdapter extends PagerAdapter implements PagerAdapterInterface {

        public AboutPagerAdapter() {
        }

        @Override
        public int getCount() {
            return AboutPage.values().length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the WebView itself as the page key, so a page matches only
            // its own view.
            return view.equals(object);
        }

        @NonNull
        @Override
        public WebView instantiateItem(@NonNull ViewGroup container, final int position) {
            WebView webView = new WebView(AboutActivity.this);
            // Follow the system night mode where the WebView supports it
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                int uiModeNightMask = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // From API 33 algorithmic darkening is only allowed here and follows the app
                // theme; older versions force dark only when night mode is on at the moment the
                // page is built.
                if (Build.VERSION.SDK_INT >= 33)
                    webView.getSettings().setAlgorithmicDarkeningAllowed(true);
                else if (uiModeNightMask == Configuration.UI_MODE_NIGHT_YES)
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
            String url = AboutPages.getAboutPageUrl(getApplicationContext(), AboutPages.AboutPage.values()[position]);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                // Fall back to the locally stored copy of the page
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description,
                                            String failingUrl) {
                    // Uses the captured position to pick the same page's local file and replaces
                    // the failed page in the same WebView.
                    String file = "file://" + AboutPages.getAboutPageFile(getApplicationContext(), AboutPages.AboutPage.values()[position]).getAbsolutePath();
                    webView.loadUrl(file);
                }
            });
            container.addView(webView);
            return webView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public View getIndicatorView(ViewGroup container, final int position) {
            // Inflated with attachToRoot false, so the returned tab view is not yet added to the
            // container.
            View tabView = getLayoutInflater().inflate(R.layout.menu_tab_indicator, container, false);
            @StringRes int title = AboutPages.AboutPage.values()[position].getResId();
            TextView tabIndicatorTextView = tabView.findViewById(R.id.title);
            tabIndicatorTextView.setText(title);
            return tabView;
        }
    }
}
