/*
 * Enumerates the publisher page tabs, each tying a fragment class to a title, an icon and whether
 * its item count is shown. getCount and hasItems read counts from PublisherInfo. createFragment
 * instantiates the tab's class by reflection and hands it the publisher and its info before it is
 * shown.
 */
package app.publisher;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.info.PublisherInfo;

public enum PublisherTab {
    news(PublisherNewsFragment.class, R.string.publisher_news, R.drawable.navigation_publisher_news, true),
    books(BooklistFragment.class, R.string.publisher_books, R.drawable.navigation_publisher_books),
    preparingBooks(PublisherPreparingBooksFragment.class, R.string.publisher_preparing_books, R.drawable.navigation_publisher_preparing, true),
    discussion(PublisherDiscussionFragment.class, R.string.publisher_discussion, R.drawable.navigation_publisher_discussion);

    Class fragmentClass;
    int titleRes;
    int iconRes;
    /**
     * Stays false for tabs built with the three-argument constructor, here books and discussion.
     */
    boolean countable;

    PublisherTab(Class fragmentClass, int titleRes, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    PublisherTab(Class fragmentClass, int titleRes, int iconRes, boolean countable) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.countable = countable;
    }

    public boolean isCountable() {
        return countable;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public static int getCount(PublisherTab tab, PublisherInfo info) {
        // A tab without a case below, discussion here, gets -1.
        int count = -1;
        switch(tab) {
            case books:
                count = info.getData().getBooks();
                break;
            case news:
                count = info.getData().getNews();
                break;
            case preparingBooks:
                count = info.getData().getPreparings();
                break;
        }

        return count;
    }

    public static boolean hasItems(PublisherTab tab, PublisherInfo info) {
        // A tab that is not countable always reports true.
        if(!tab.isCountable())
            return true;

        boolean hasItems = true;
        switch(tab) {
            case books:
                hasItems = true;
                break;
            case news:
                // Example: a news count of 0 gives false, while any positive count gives true.
                hasItems = info.getData().getNews() > 0;
                break;
            case preparingBooks:
                hasItems = info.getData().getPreparings() > 0;
                break;
        }

        return hasItems;
    }

    public static PublisherBaseFragment createFragment(PublisherTab tab, Publisher publisher, PublisherInfo info) {
        Class fragmentClass = tab.fragmentClass;
        PublisherBaseFragment fragment = null;
        try {
            // newInstance needs a public no-argument constructor. If it fails, the trace is
            // printed and null is returned.
            fragment = (PublisherBaseFragment)fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(fragment != null) {
            // Set right after creation, before the fragment is attached, so its markViewCreated
            // and URL building find the publisher.
            fragment.setPublisher(publisher);
            fragment.setPublisherInfo(info);
        }

        return fragment;
    }
}
