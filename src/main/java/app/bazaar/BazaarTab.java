/*
 * Lists the bazaar tabs in declaration order, each pairing a fragment class with a title string
 * resource id; createFragment builds the tab's fragment reflectively through its no-argument
 * constructor.
 */
package app.bazaar;

public enum BazaarTab {
    recommended(RecommendedFragment.class, 2131952116),
    my(MyInsertionsFragment.class, 2131952115),
    insertions(BazaarListFragment.class, 2131952111),
    history(BazaarHistoryFragment.class, 2131952100);
    private Class fragmentClass;
    private int titleResId;

    BazaarTab(Class fragment, int titleResId) {
        this.fragmentClass = fragment;
        this.titleResId = titleResId;
    }

    public HostFragment createFragment() {
        try {
            // Class.newInstance needs an accessible no-argument constructor; if it fails, the
            // stack trace is printed and null is returned, so callers must handle null.
            return (HostFragment) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getTitleResId() {
        return this.titleResId;
    }


}
