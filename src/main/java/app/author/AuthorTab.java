/*
 * Defines the seven tabs of an author screen. Each tab carries the fragment class to create, a
 * title string, an icon drawable and a flag for tabs tied to the shop. The static helpers take a
 * tab together with the author's loaded info: createFragment builds the tab's fragment by
 * reflection, getCountLabel produces the text shown next to the tab, and hasContent decides
 * whether the tab has anything to show. Count labels and content checks both read the same info
 * data object, and both return early when it is missing.
 */
package app.author;

import com.lanrodex.R;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.info.AuthorInfo;

public enum AuthorTab
{
    basicInfo(AuthorBioFragment.class, R.string.label_tab_bio, R.drawable.tab_icon_bio),
    books(AuthorBooksFragment.class, R.string.label_tab_books, R.drawable.tab_icon_books),
    buy(ShopItemsFragment.class, R.string.label_tab_buy, R.drawable.tab_icon_buy, true),
    comments(AuthorCommentsFragment.class, R.string.label_tab_comments, R.drawable.tab_icon_comments),
    bazaar(AuthorBazaarFragment.class, R.string.label_tab_donations, R.drawable.tab_icon_donations, true),
    ratings(RatingsFragment.class, R.string.label_tab_ratings, R.drawable.tab_icon_ratings),
    discussion(MyDiscussionFragment.class, R.string.label_tab_discussion, R.drawable.tab_icon_discussions);


    /**
     * Instantiates the tab class by reflection through its no-argument constructor, so each listed
     * fragment class needs an accessible one. On InstantiationException or IllegalAccessException
     * the trace is printed and null is returned, so callers must handle a null fragment. A class
     * that is not an AuthorTabFragment fails at the cast instead.
     */
    public static AuthorTabFragment createFragment(AuthorTab tab, Author author, AuthorTabFragment.AuthorHost host)
    {
        try
        {
            AuthorTabFragment fragment = (AuthorTabFragment) tab.tabClass.newInstance();
            return fragment ;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null ;
    }

    Class tabClass ;
    int titleRes ;
    int iconRes ;

    public int getIconRes()
    {
        return iconRes;
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    /**
     * Returns null when info or its data is missing, and for basicInfo, whose case breaks out to
     * the final return. The other tabs show a plain count, except buy. Buy puts the lowest price,
     * formatted in the buying currency, into the {value} placeholder of the starting-price string.
     */
    public static String getCountLabel(AuthorTab tab, AuthorInfo info)
    {
        if ((info == null) || (info.getData() == null)) {
            return null ;
        }
        switch (tab)
        {
            case basicInfo:
            {
                break;
            }
            case books:
            {
                return String.valueOf(info.getData().getBooks());
            }
            case comments:
            {
                return String.valueOf(info.getData().getComments());
            }
            case discussion:
            {
                return String.valueOf(info.getData().getDiscussionItems());
            }
            case buy:
            {
                float lowestPrice = info.getData().getBuyLowestPrice() ;
                Currencies currencies = Currencies.getCurrencyForBuying() ;
                String label = App.getAppContext().getString(R.string.label_starting_price) ;
                label = label.replace("{value}", currencies.formatPriceValue(lowestPrice)) ;
                return label ;
            }
            case ratings:
            {
                return String.valueOf(info.getData().getRatings());
            }
            case bazaar:
            {
                return String.valueOf(info.getData().getBazaarItems());
            }
        }
        return null ;
    }

    boolean shopRequired ;

    public boolean isShopRequired()
    {
        return this.shopRequired ;
    }

    /**
     * Tabs without the shop flag always count as having content, and bazaar never does; both are
     * decided before info is looked at. For buy, missing info gives false. Otherwise buy needs a
     * lowest price of zero or more and a non-empty shop item list, so a price of -1 or an empty
     * list hides it.
     */
    public static Boolean hasContent(AuthorTab tab, Author author, AuthorInfo info)
    {
        if (!tab.isShopRequired()) {
            return true ;
        }
        if (tab == AuthorTab.bazaar) {
            return false ;
        }
        if ((info == null) || (info.getData() == null)) {
            return false ;
        }

        Boolean result ;
        switch (tab) {
            case buy: {
                result = (info.getData().getBuyLowestPrice() >= 0)
                        &&
                        (author.getShopItems() != null)
                        &&
                        (!author.getShopItems().isEmpty());
                break;
            }
            case books: {
                result = info.getData().getBooks() > 0;
                break;
            }
            case comments: {
                result = info.getData().getComments() > 0;
                break;
            }
            case discussion: {
                result = info.getData().getDiscussionItems() > 0;
                break;
            }
            case ratings: {
                result = info.getData().getRatings() > 0;
                break;
            }
            case bazaar: {
                result = info.getData().getBazaarItems() > 0;
                break;
            }
            default:
            {
                return true ;
            }
        }
        return result ;
    }

    AuthorTab(Class tabClass, int titleRes, int iconRes, boolean shopRequired)
    {
        this.tabClass = tabClass ;
        this.titleRes = titleRes ;
        this.iconRes = iconRes ;
        this.shopRequired = shopRequired ;
    }

    /**
     * Leaves shopRequired at the Java default of false, which hasContent treats as always having
     * content.
     */
    AuthorTab(Class tabClass, int titleRes, int iconRes)
    {
        this.tabClass = tabClass ;
        this.titleRes = titleRes ;
        this.iconRes = iconRes ;
    }
}
