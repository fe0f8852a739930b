/*
 * Builds the local path and the server URL of three help pages, and downloads the pages that are
 * missing, or all of them, in the background. fetchAboutPages checks each page's file from
 * getAboutPageFile and, when needed, starts one AboutPageDownloader per page on the shared thread
 * pool, so the pages download in parallel. Each task requests the URL from getAboutPageUrl and
 * writes the response body to the same path under the user's language folder.
 */
package app.api;

import logging.Logger;
import app.files.AppUtils;
import http.HttpRequest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Language;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class AboutPages {

    /**
     * The path is <app data folder>/about/<user language>/<page name>.html, so for faq it ends in
     * about/<language>/faq.html. saveToFile rebuilds the same path, so both must change together
     * or the existence check would never find downloaded pages.
     */
    public static File getAboutPageFile(Context context, AboutPage aboutPage) {
        String pathToAbout = AppUtils.getAppDataFolder(context) + "/about/" + Language.getUserLang(context);
        return new File(pathToAbout, aboutPage.name() + ".html");
    }

    public static String getAboutPageUrl(Context context, AboutPage aboutPage) {
        // $1, $2 and $3 are placeholders, filled below with the page name, the language name and
        // the app version.
        String aboutUrl = AppUrls.webUrl + "/services/mobile_external_texts.php?name=$1&lang=$2&version=android&appversion=$3";
        aboutUrl = aboutUrl.replace("$1", aboutPage.name());
        aboutUrl = aboutUrl.replace("$2", Language.getUserLang(context).name());

        String versionName;
        try {
            // The version is read for the App context, not the passed one; if the package lookup
            // fails, "n/a" is sent instead.
            PackageInfo pInfo = App.getAppContext().getPackageManager().getPackageInfo(
                    App.getAppContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "n/a";
        }

        boolean testBuild = ((App) App.getAppContext()).isTestBuild();
        // Test builds send devel_ plus the version, so with version V the URL ends in
        // appversion=devel_V.
        if (testBuild) {
            versionName = "devel_" + versionName;
        }

        return aboutUrl.replace("$3", versionName);
    }

    /**
     * Fetches the about pages (about, faq, contact) that have no local copy yet. Should be started from UI thread as new background tasks will be created.
     */
    public static void fetchAllAboutPages(Context context) {
        fetchAboutPages(context, false);
    }

    /**
     * Fetches all about pages (about, faq, contact). Should be started from UI thread as new background tasks will be created.
     *
     * @param forceUpdate if true, all pages will be downloaded and overwritten, if false, pages will be downloaded only if there is no local copy
     */
    public static void fetchAboutPages(Context context, boolean forceUpdate) {
        for (AboutPage aboutPage : AboutPage.values()) {
            File file = AboutPages.getAboutPageFile(context, aboutPage);
            // Without forceUpdate, a page that already has a file is skipped, so only missing
            // pages are fetched.
            if (forceUpdate || !file.exists()) {
                AboutPageDownloader.start(context, aboutPage);
            }
        }
    }

    public enum AboutPage {
        about(2131951644),
        faq(2131951646),
        contact(2131951645);

        /**
         * Given per constant and only handed out by getResId.
         */
        private int resId;

        AboutPage(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    static class AboutPageDownloader extends AsyncTask<Void, Void, Void> {
        private Context context;
        private AboutPage aboutPage;

        private AboutPageDownloader(Context context, AboutPage aboutPage) {
            this.context = context;
            this.aboutPage = aboutPage;
        }

        /**
         * Runs on the pool thread from doInBackground: builds the URL, sends a GET and passes the
         * response body to saveToFile.
         */
        private void download(AboutPage aboutPage) {
            String pageUrl = AboutPages.getAboutPageUrl(context, aboutPage);
            HttpRequest request = HttpRequest.create(pageUrl, "GET");
            request.execute();
            String pageHtml = request.getResponseBody();
            saveToFile(aboutPage, pageHtml);
        }

        public static void start(Context context, AboutPage aboutPage) {
            AboutPageDownloader downloader = new AboutPageDownloader(context, aboutPage);
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void saveToFile(AboutPage aboutPage, String content) {
            // A null body writes nothing, so any earlier copy of the page stays in place.
            if (content == null) {
                return;
            }
            String pathToAbout = AppUtils.getAppDataFolder(context) + "/about/" + Language.getUserLang(context);
            File fileDir = new File(pathToAbout);
            // Creates the language folder first, since FileWriter cannot create missing
            // directories; FileWriter then replaces the whole file.
            fileDir.mkdirs();
            File file = new File(pathToAbout, aboutPage.name() + ".html");
            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(file));
                buf.write(content);
                buf.close();
            } catch (IOException e) {
                // Write failures are only logged, and the task still ends normally.
                Logger.error("Exception", "File write failed: " + e.toString());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            download(aboutPage);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
