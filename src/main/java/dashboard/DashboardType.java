/*
 * Lists every dashboard feed with its server key, fragment class, titles, excluded languages and
 * whether it needs sign-in, and maps each type to its own field in DashboardFilter for reading and
 * writing the showing type. The display order is a ';'-joined list of constant names kept in
 * preferences. loadTypesOrder reads that list for signed-in users, or else builds a default, then
 * appends any types missing from it. getVisibleTypes and getFilteredTypes trim that order by
 * language, and the latter also by the filter; saveOrder and resetOrder write or clear the stored
 * order. createFragment instantiates a type's fragment and hands it the filter.
 */
package dashboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrodex.R;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.DashboardFilter;
import com.lanrodex.booxylibrary.entities.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public enum DashboardType {
    /**
     * articles is excluded for users whose language name appears in its excludedLanguages string,
     * here "pl".
     */
    articles("articles", ArticleListFragment.class, R.string.dashboard_articles_title, R.string.dashboard_articles_subtitle, "pl", false),

    users_activities("users_activities", UsersActivitiesFragment.class, R.string.dashboard_users_activities_title, R.string.dashboard_users_activities_subtitle, "", false),
    /**
     * Only newest_books supplies its own alternative title and subtitle ids.
     */
    newest_books("newest_books", NewestBooksFragment.class, R.string.dashboard_newest_books_title, R.string.dashboard_newest_books_subtitle, "", true, R.string.dashboard_newest_books_alt_title, R.string.dashboard_newest_books_alt_subtitle),
    forum("forum", ForumFragment.class, R.string.dashboard_forum_title, R.string.dashboard_forum_subtitle, "", true),
    books_comments("books_comments", BookCommentsFragment.class, R.string.dashboard_books_comments_title, R.string.dashboard_books_comments_subtitle, "", true),
    books_discussions("books_discussions", BookDiscussionsFragment.class, R.string.dashboard_books_discussions_title, R.string.dashboard_books_discussions_subtitle, "", true),
    authors_comments("authors_comments", AuthorCommentsFragment.class, R.string.dashboard_authors_comments_title, R.string.dashboard_authors_comments_subtitle, "", true),
    authors_discussions("authors_discussions", AuthorDiscussionsFragment.class, R.string.dashboard_authors_discussions_title, R.string.dashboard_authors_discussions_subtitle, "", true),
    publishers("publishers", PublishersFragment.class, R.string.dashboard_publishers_title, R.string.dashboard_publishers_subtitle, "", true),
    external_blogs("external_blogs", ExternalBlogsFragment.class, R.string.dashboard_external_blogs_title, R.string.dashboard_external_blogs_subtitle, "", true);

    /**
     * This form also sets the header radio labels; the six-argument form leaves both alt ids at 0,
     * which the alt getters treat as unset.
     */
    DashboardType(String key, Class fragmentClass, int titleResId, int subtitleResId, String excludedLanguages, boolean requiresAuth, int altTitleResId, int altSubtitleResId) {
        this.key = key;
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.requiresAuth = requiresAuth;
        this.altTitleResId = altTitleResId;
        this.altSubtitleResId = altSubtitleResId;
        this.excludedLanguages = excludedLanguages;
    }

    DashboardType(String key, Class fragmentClass, int titleResId, int subtitleResId, String excludedLanguages, boolean requiresAuth) {
        this.key = key;
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.requiresAuth = requiresAuth;
        this.excludedLanguages = excludedLanguages;
    }

    private String key;
    private Class fragmentClass;
    private int titleResId, altTitleResId;
    private int subtitleResId, altSubtitleResId;
    private boolean requiresAuth;
    private String excludedLanguages;

    /**
     * Reads the filter field that belongs to the type, so filter must be non-null.
     */
    public static DashboardFilter.DashboardShowingType getShowingType(DashboardType type, DashboardFilter filter) {
        switch (type) {
            case articles: {
                return filter.getArticles();
            }
            case books_comments: {
                return filter.getBooks_comments();
            }
            case books_discussions: {
                return filter.getBooks_discussions();
            }
            case external_blogs: {
                return filter.getExternalBlogs();
            }
            case authors_comments: {
                return filter.getAuthors_comments();
            }
            case authors_discussions: {
                return filter.getAuthors_discussions();
            }
            case forum: {
                return filter.getForum();
            }
            case newest_books: {
                return filter.getNewest_books();
            }
            case publishers: {
                return filter.getPublishers();
            }
            case users_activities: {
                return filter.getUsers_activities();
            }
            default: {
                return DashboardFilter.DashboardShowingType.notShown;
            }
        }
    }

    /**
     * Keeps the stored order but removes types excluded for the user's language; the filter is
     * ignored.
     */
    public static ArrayList getVisibleTypes(Context context) {
        ArrayList<DashboardType> dashboardTypes = loadTypesOrder(context);
        Iterator<DashboardType> iterator = dashboardTypes.iterator();
        while (iterator.hasNext()) {
            DashboardType type = iterator.next();
            if (type.isExcludedForLanguage()) {
                iterator.remove();
            }
        }
        return dashboardTypes;
    }

    /**
     * Like getVisibleTypes, but it also skips types that the filter marks notShown.
     */
    public static ArrayList getFilteredTypes(Context context, DashboardFilter filter) {
        ArrayList<DashboardType> dashboardTypes = loadTypesOrder(context);
        ArrayList<DashboardType> filteredDashboardTypes = new ArrayList<>();
        for (DashboardType type : dashboardTypes) {
            if (type.isExcludedForLanguage() || !isShown(type, filter)) {
                continue;
            }
            filteredDashboardTypes.add(type);
        }
        return filteredDashboardTypes;
    }

    /**
     * Writes the showing type into the filter field that matches the type.
     */
    public static void setShowingType(DashboardFilter filter, DashboardType type, DashboardFilter.DashboardShowingType showingType) {
        switch (type) {
            case articles: {
                break;
            }
            case books_comments: {
                filter.setBooks_comments(showingType);
                break;
            }
            case books_discussions: {
                filter.setBooks_discussions(showingType);
                break;
            }
            case external_blogs: {
                filter.setExternalBlogs(showingType);
                break;
            }
            case authors_comments: {
                filter.setAuthors_comments(showingType);
                break;
            }
            case authors_discussions: {
                filter.setAuthors_discussions(showingType);
                break;
            }
            case forum: {
                filter.setForum(showingType);
                break;
            }
            case newest_books: {
                filter.setNewest_books(showingType);
                break;
            }
            case publishers: {
                filter.setPublishers(showingType);
                break;
            }
            case users_activities: {
                filter.setUsers_activities(showingType);
                break;
            }
        }
    }

    /**
     * The stored order is read only when signed in, so signed-out users always get the default
     * order.
     */
    private static ArrayList loadTypesOrder(Context context) {
        ArrayList result = new ArrayList<>();
        App app = (App) context.getApplicationContext();
        String typesStr = null;
        if (app.isSignedIn()) {
            typesStr = App.getInstance().getPreferences().getString("dashboardTypesOrder", null);
        }
        if (typesStr == null) {
            typesStr = buildDefaultOrder(context);
        }
        // Each name must match a constant exactly, or valueOf throws IllegalArgumentException.
        String[] typesArray = typesStr.split(";");
        ArrayList<DashboardType> restTypes = new ArrayList<>(Arrays.asList(DashboardType.values()));
        for (int i = 0; i < typesArray.length; i++) {
            DashboardType type = DashboardType.valueOf(typesArray[i]);
            result.add(type);
            restTypes.remove(type);
        }
        // Types that the string does not name are appended in declaration order, so the result
        // always contains every type.
        result.addAll(restTypes);
        return result;

    }

    /**
     * Joins all constants in declaration order with ';'. For a Polish user newest_books moves to
     * the front: after "articles;users_activities", the two inserts at index 0 give
     * "newest_books;articles;users_activities", and later types are appended after that.
     */
    private static String buildDefaultOrder(Context context) {
        App app = (App) context.getApplicationContext();
        StringBuilder stringBuilder = new StringBuilder();
        for (DashboardType value : DashboardType.values()) {
            // Polish users get the newest books first
            if (value == newest_books && Language.getUserLang(App.getAppContext()) == Language.pl) {
                stringBuilder.insert(0, ";");
                stringBuilder.insert(0, value);
                continue;
            }
            if (stringBuilder.length() != 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(value);
        }
        String result = stringBuilder.toString();
        // For signed-in users the default is stored, so later loads read it back instead of
        // rebuilding it.
        if (app.isSignedIn()) {
            SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
            editor.putString("dashboardTypesOrder", result);
            editor.commit();
        }
        return result;
    }

    private boolean isExcludedForLanguage() {
        // contains is a substring test against the name of the language constant.
        return excludedLanguages.contains(Language.getUserLang(App.getAppContext()).name());
    }

    public static boolean isShown(DashboardType type, DashboardFilter filter) {
        return getShowingType(type, filter) != DashboardFilter.DashboardShowingType.notShown;
    }

    /**
     * Removing the key makes the next load rebuild the default order and, when signed in, store
     * it.
     */
    public static void resetOrder() {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.remove("dashboardTypesOrder");
        editor.commit();
    }

    /**
     * Writes names joined by ';', the format loadTypesOrder parses; each element must be a
     * DashboardType or the cast throws, and commit writes synchronously.
     */
    public static void saveOrder(Context context, ArrayList types) {
        App app = (App) context.getApplicationContext();
        StringBuilder orderBuilder = new StringBuilder();
        for (Object obj : types) {
            DashboardType type = (DashboardType) obj;
            if (orderBuilder.length() != 0) {
                orderBuilder.append(";");
            }
            orderBuilder.append(type.name());
        }
        String order = orderBuilder.toString();
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putString("dashboardTypesOrder", order);
        editor.commit();
    }

    public int getAltTitleResId() {
        // Falls back to a shared default resource when the type has no alt title of its own.
        if (altTitleResId != 0) {
            return altTitleResId;
        }
        return R.string.dashboard_newest_books_alt_title;
    }

    public int getAltSubtitleResId() {
        if (altSubtitleResId != 0) {
            return altSubtitleResId;
        }
        return R.string.dashboard_default_alt_subtitle;
    }

    public DashboardFragment createFragment(DashboardFilter filter) {
        try {
            // Uses the class's no-argument constructor and returns null if it cannot be
            // instantiated or accessed, so callers must handle null.
            DashboardFragment fragment = (DashboardFragment) fragmentClass.newInstance();
            fragment.setFilter(filter);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getKey() {
        return key;
    }

    public boolean isRequiresAuth() {
        return requiresAuth;
    }
}
