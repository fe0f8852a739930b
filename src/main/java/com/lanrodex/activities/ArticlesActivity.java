/*
 * Shows article lists as tabbed sections in the first pane of a two-pane layout, and the articles
 * of the selected list in a second pager in the other pane. The section adapter records each
 * section fragment as it is instantiated. The selected one is kept in currentSection, which sets
 * the article adapter's page count and the article bound to each detail fragment. Opening a list
 * item either moves the article pager to that index and reveals the second pane, or, for sections
 * that are not ArticleListFragment, opens the blog post in a browser. Section and article indexes
 * are saved in instance state and replayed in a posted runnable after recreation.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.AppUrls;
import app.articles.ArticleDetailFragment;
import app.articles.ArticleListFragment;
import app.articles.ArticleListType;
import app.articles.BaseListFragment;

import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ExternalBlogPost;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;

import dashboard2.DashboardSection;

public class ArticlesActivity extends Activity implements BaseListFragment.ArticleListListener {
    com.lanrodex.booxylibrary.ui.widget.ViewPager sectionPager;
    SectionPagerAdapter sectionAdapter;
    BaseListFragment currentSection;

    com.lanrodex.booxylibrary.ui.widget.ViewPager articlePager;
    ArticlePagerAdapter articleAdapter;
    private TwoPaneLayout paneLayout;
    private TabPagerIndicator tabIndicator;

    /**
     * Both indexes use -1 for "none"; they are read from saved state, and articleIndex is also
     * updated whenever an article is shown, swiped to or closed.
     */
    int sectionIndex = -1;
    int articleIndex = -1;

    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.articles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indexes are restored before the views are built so that the posted runnable below sees
        // them.
        restoreIndexes(savedInstanceState);
        setContentView(R.layout.content_two_pane_tabs);
        initViews3();


        if (savedInstanceState != null) {
            // the section fragments exist only after the pager has laid out
            sectionPager.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing is replayed when no section index was restored.
                    if (sectionIndex == -1) {
                        return;
                    }

                    if (!isFinishing() && !isDestroyed()) {
                        // getSectionFragment returns null if that page has not been instantiated
                        // yet; a null currentSection makes the article pager report zero pages.
                        currentSection = sectionAdapter.getSectionFragment(sectionIndex);
                    }

                    // Refreshes the article pager so its count and bindings follow the restored
                    // section.
                    articleAdapter.notifyDataSetChanged();

                    // onSaveInstanceState writes -1 unless the second pane was showing, so the
                    // article is reopened, without animation, only in that case.
                    if (articleIndex != -1) {
                        openArticleInActivity(ArticlesActivity.this, articleIndex, false);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean allowsBackNavigation() {
        // Returns true when the back press was used to collapse from the article pane to the list
        // pane; otherwise the caller handles back.
        if (paneLayout.isPaneTwoShown()) {
            paneLayout.showPaneOne();
            articleIndex = -1;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResponseDone(Response response) {

    }

    @Override
    public void onListUpdated(BaseListFragment articleListFragment) {
        // Updates from sections other than the selected one are ignored, because the article pager
        // only mirrors currentSection.
        if (articleListFragment == currentSection && articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }

    private void initViews3() {
        paneLayout = (TwoPaneLayout) findViewById(R.id.two_pane_layout);
        sectionPager = (com.lanrodex.booxylibrary.ui.widget.ViewPager) findViewById(R.id.view_pager_sections);
        sectionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching tabs swaps the section that feeds the article pager, and the refresh
                // recomputes its page count from the new section.
                currentSection = sectionAdapter.getSectionFragment(i);
                if (articleAdapter != null) {
                    articleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        sectionAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        sectionPager.setAdapter(sectionAdapter);
        // Keeps one neighbour on each side alive; farther sections are destroyed, and destroyItem
        // clears their entries in sectionFragments.
        sectionPager.setOffscreenPageLimit(1);

        tabIndicator = (TabPagerIndicator) findViewById(R.id.tab_pager_indicator);
        tabIndicator.setViewPager(sectionPager);

        articlePager = (com.lanrodex.booxylibrary.ui.widget.ViewPager) findViewById(R.id.view_pager_articles);
        articlePager.addOnPageChangeListener(pageChangeListener);
        articleAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        articlePager.setAdapter(articleAdapter);
    }

    private void restoreIndexes(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            sectionIndex = savedInstanceState.getInt("currentSectionIndex");
            articleIndex = savedInstanceState.getInt("currentArticleIndex");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentSectionIndex", sectionPager.getCurrentItem());
        // The article index is saved only while the detail pane is visible, so a list-only screen
        // restores without opening an article.
        if (paneLayout.isPaneTwoShown()) {
            outState.putInt("currentArticleIndex", articlePager.getCurrentItem());
        } else {
            outState.putInt("currentArticleIndex", -1);
        }
    }

    /**
     * Does nothing when no section is selected.
     */
    private void showArticle(int articleIndex, boolean animate) {
        if (currentSection != null && currentSection instanceof ArticleListFragment) {
            this.articleIndex = articleIndex;
            // Jumps straight to the page without a smooth scroll, so the detail pane opens on the
            // chosen article.
            articlePager.setCurrentItem(articleIndex, false);
            if (animate) {
                paneLayout.showPaneTwo();
            } else {
                paneLayout.showPaneTwoNoAnimation();
            }
        } else if (currentSection != null) {
            // external blog posts open in the browser
            ExternalBlogPost b = (ExternalBlogPost) currentSection.getItemAt(articleIndex);
            String url = AppUrls.blogUrl + b.getId();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    static void openArticleInActivity(ArticlesActivity articlesActivity, int articleIndex, boolean animate) {
        articlesActivity.showArticle(articleIndex, animate);
    }

    /**
     * Swiping between articles keeps articleIndex current and scrolls the list so the matching row
     * stays in view.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            articleIndex = i;
            currentSection.scrollToPosition(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * One page per ArticleListType value, in the order of values(). sectionFragments maps each
     * position to its live fragment, so currentSection can be looked up by page index.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {
        private SparseArray sectionFragments = new SparseArray();

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleListType.values()[position].createFragment();
        }

        public BaseListFragment getSectionFragment(int position) {
            return (BaseListFragment) sectionFragments.get(position);
        }

        @Override
        public BaseListFragment instantiateItem(ViewGroup container, int position) {
            BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
            sectionFragments.put(position, fragment);
            // The first instantiation of page 0 becomes the default section before any
            // page-selected event, and onListUpdated then refreshes the article pager for it.
            if (position == 0 && currentSection == null) {
                currentSection = fragment;
                onListUpdated(fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the entry so getSectionFragment returns null for a destroyed page, not a
            // stale fragment.
            sectionFragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return ArticleListType.values().length;
        }

        @Override
        public View getIndicatorView(ViewGroup parent, int position) {
            View view = getLayoutInflater().inflate(R.layout.include_tab_indicator, parent, false);
            TextView titleView = (TextView) view.findViewById(R.id.tab_title);
            titleView.setText(ArticleListType.values()[position].getTitleRes());
            return view;
        }
    }

    /**
     * Detail fragments are cached by position in articleFragments, so notifyDataSetChanged can
     * rebind each cached fragment when the section or its list changes.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray articleFragments = new SparseArray();

        public ArticlePagerAdapter(FragmentManager fm) {
            // The second argument is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment for this position is reused; a new one is created and cached only
            // on a miss.
            ArticleDetailFragment fragment = (ArticleDetailFragment) articleFragments.get(position);
            if (articleFragments.get(position) == null) {
                fragment = new ArticleDetailFragment();
                articleFragments.put(position, fragment);
            }
            bindArticle(fragment, position);
            return fragment;
        }

        @Override
        public ArticleDetailFragment instantiateItem(ViewGroup container, int position) {
            ArticleDetailFragment fragment = (ArticleDetailFragment) super.instantiateItem(container, position);
            // The base class may hand back a fragment the FragmentManager restored rather than one
            // from getItem, so it is rebound to the current article and recorded here as well.
            bindArticle(fragment, position);
            articleFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // An IllegalStateException from the base teardown is printed, not rethrown, so
            // removing a page does not crash the activity.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // The page count is the size of the selected section's article list. It is 0 for a
            // null list, a null section or a section that is not an ArticleListFragment, which
            // leaves the article pager empty for those sections.
            if (currentSection != null && currentSection instanceof ArticleListFragment) {
                if (currentSection.getArticles() == null) {
                    return 0;
                } else {
                    return currentSection.getArticles().size();
                }
            }
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebinds every cached fragment, at its own position, before the base refresh.
            for (int i = 0; i < articleFragments.size(); i++) {
                ArticleDetailFragment fragment = (ArticleDetailFragment) articleFragments.get(articleFragments.keyAt(i));
                bindArticle(fragment, articleFragments.keyAt(i));
            }
            super.notifyDataSetChanged();
        }

        private void bindArticle(ArticleDetailFragment fragment, int position) {
            // For other section types no article is bound, and the fragment keeps whatever it
            // showed before.
            if (currentSection instanceof ArticleListFragment) {
                fragment.updateArticle(((ArticleListFragment) currentSection).getItemAt(position));
            }
        }
    }

    @Override
    public void onItemOpened(int position) {
        showArticle(position, true);
    }

    public static void start(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, ArticlesActivity.class));
    }
}
