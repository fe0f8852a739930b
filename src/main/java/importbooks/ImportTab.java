/*
 * Lists the import screen's tabs. Each tab pairs a title string resource with the fragment class
 * that is instantiated by reflection for its page.
 */
package importbooks;

public enum ImportTab {

    importBooks(R.string.tabImportBooks, ImportBooksFragment.class),
    nonPairedBooks(R.string.tabNonPairedBooks, ImportTabFragment.class);

    private int titleResId;
    private Class fragmentClass;

    ImportTab(int titleResId, Class fragmentClass) {
        this.titleResId = titleResId;
        this.fragmentClass = fragmentClass;
    }

    public ImportPageFragment createFragment() {
        try {
            // newInstance needs an accessible no-argument constructor. If instantiation fails,
            // null is returned, so callers must handle a missing page.
            return (ImportPageFragment) fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public int getTitleResId() {
        return titleResId;
    }
}
