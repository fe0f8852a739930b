package app.api;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Language;

import java.util.Locale;

public abstract class AppUrls {

    /**
     * The API and image bases come from the system properties lanrodex.apiBaseUrl and
     * lanrodex.imageBaseUrl when they are set (a run points them at the stand-in server), else
     * from the production addresses.
     */
    public static final String apiBaseUrl = System.getProperty("lanrodex.apiBaseUrl", "https://api.readers.example/v2");
    public static final String siteUrl = "https://www.readers.example";
    public static final String webUrl = siteUrl;
    public static final String imageBaseUrl = System.getProperty("lanrodex.imageBaseUrl", siteUrl);

    /**
     * Computed once when the class loads, so a later change of the default locale does not update
     * it.
     */
    public static final String blogUrl = getLocalizedSiteUrl() + "/redirect.php?type=external_blog&id=";

    public static final String getLocalizedSiteUrl() {
        // Only a Polish default locale gets the other host; every other language uses siteUrl.
        if (Locale.getDefault().getLanguage().equals(Language.pl.name())) {
            return "https://www.bookshelf.example";
        }
        return siteUrl;
    }

    public static final String getSupportUrl() {
        return App.getAppContext().getString(2131951985);
    }

    public static final String getTermsUrl() {
        return App.getAppContext().getString(2131951986);
    }

    public static String getAboutUrl() {
        return App.getAppContext().getString(2131951987);
    }

    public static final String getImprintUrl() {
        return App.getAppContext().getString(2131951988);
    }
}
