/*
 * Enumerates the tabs of a book's detail screen, each pairing a fragment class with a title
 * string, an icon and a flag saying whether the tab depends on loaded book info. Callers use
 * isTabAvailable to decide whether a tab is offered, createFragment to instantiate its fragment
 * reflectively, and getBadgeText to get the short label built from the counts in the book info.
 * Tabs built with the three-argument constructor leave requiresData false and are available even
 * without book info.
 */
package app.bookdetails;

import com.lanrodex.R;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.info.BookInfo;

public enum BookTab {
    basicInfo(BookDetailsFragment.class, R.string.details, R.drawable.ic_default_book),
    booklists(BooklistsFragment.class, R.string.lists, R.drawable.ic_lists),
    buy(ShopItemAudioFragment.class, R.string.buy, R.drawable.ic_shops_blue, true),
    series(SeriesFragment.class, R.string.series, R.drawable.ic_series, true),
    comments(CommentsFragment.class, R.string.comments, R.drawable.ic_comments),
    similar(SimilarFragment.class, R.string.similar, R.drawable.ic_similar),
    curiosities(CuriositiesFragment.class, R.string.curiosities, R.drawable.ic_curiosities, true),
    bazaar(BazaarFragment.class, R.string.bazaar, R.drawable.ic_my_books, true),
    preview(BookPreviewFragment.class, R.string.preview, R.drawable.ic_preview, true),
    review(ArticleFragment.class, R.string.review, R.drawable.ic_review, true),
    ratings(RatingsFragment.class, R.string.ratings, R.drawable.ic_ratings),
    discussion(BookDiscussionFragment.class, R.string.discussion, R.drawable.ic_discussion),
    trailer(TrailerFragment.class, R.string.trailer, R.drawable.ic_trailer, true),
    notes(BookNotesFragment.class, R.string.notes, R.drawable.ic_note, true);

    /**
     * Only the tab is used here. The fragment is created through its no-argument constructor, and
     * book and bookInfo are not passed to it. If instantiation fails, the stack trace is printed
     * and null is returned, so callers must handle a null fragment.
     */
    public static BaseFragment createFragment(BookTab tab, Book book, BookInfo bookInfo) {
        try {
            BaseFragment fragment = (BaseFragment) tab.fragmentClass.newInstance();
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when info or its data is missing, and for tabs without a badge. Count tabs
     * return the number as text even when it is zero, so zero notes gives "0".
     */
    public static String getBadgeText(BookTab tab, BookInfo info) {
        if (info == null || info.getData() == null)
            return null;
        switch (tab) {
            case notes:
                return String.valueOf(info.getData().getNotes());
            case comments:
                return String.valueOf(info.getData().getComments());
            case ratings:
                return String.valueOf(info.getData().getRatings());
            case discussion:
                return String.valueOf(info.getData().getDiscussionItems());
            case trailer:
                return String.valueOf(info.getData().getTrailer());
            case bazaar:
                return String.valueOf(info.getData().getBazaarItems());
            case curiosities:
                return String.valueOf(info.getData().getCuriosities());
            case buy:
                // A negative lowest price means no badge for the buy tab. Otherwise the price is
                // formatted in the buying currency and put in place of {value} in the badge
                // template.
                float price = info.getData().getBuyLowestPrice();
                if (price < 0)
                    return null;

                Currencies currency = Currencies.getCurrencyForBuying();
                String template = App.getAppContext().getString(R.string.buy_price_badge);
                return template.replace("{value}", currency.formatPriceValue(price));
            default:
                return null;
        }
    }

    /**
     * Bazaar is never available, and tabs without requiresData always are. Data-dependent tabs
     * need loaded info data, and then most of them also need a positive count or a preview flag.
     */
    public static boolean isTabAvailable(BookTab tab, Book book, BookInfo bookInfo) {
        if (tab == bazaar) {
            return false;
        }
        if (!tab.isRequiresData())
            return true;
        if (bookInfo == null || bookInfo.getData() == null)
            return false;

        switch (tab) {
            case curiosities:
                return bookInfo.getData().getCuriosities() > 0;
            case bazaar:
                return bookInfo.getData().getBazaarItems() > 0;
            case preview:
                return bookInfo.getData().hasPreview();
            case review:
                return bookInfo.getData().getReview() > 0;
            case trailer:
                return bookInfo.getData().getTrailer() > 0;
            case notes:
                return bookInfo.getData().getNotes() > 0;
            // Buy only needs the info data to be present; its price plays no part in availability.
            case buy:
            case similar:
                return true;
            case series:
                // A positive series id here is what lets SeriesFragment build its request URL from
                // the same data.
                return bookInfo.getData().getSeriesId() > 0;
            default:
                return true;
        }
    }

    int titleRes;

    int iconRes;

    /**
     * Must name a BaseFragment subclass with an accessible no-argument constructor, because
     * createFragment instantiates it reflectively and casts the result.
     */
    Class fragmentClass;

    /**
     * False for tabs built with the three-argument constructor. When true, isTabAvailable requires
     * loaded info data before checking the tab's counts.
     */
    boolean requiresData;

    BookTab(Class fragmentClass, int titleRes, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    BookTab(Class fragmentClass, int titleRes, int iconRes, boolean requiresData) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.requiresData = requiresData;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isRequiresData() {
        return requiresData;
    }
}
