/*
 * JUnit class run as the start command. startServer boots the server, on start.port or 0 by
 * default, and publishes its URLs as system properties before the app reads them. start then fakes
 * Play services, optionally stores a remembered login, and builds the first intent from system
 * properties; run launches it and keeps launching each app activity a screen opens until a screen
 * settles. The final screen's texts go to standard output and its drawing to a PNG. ScreenTest and
 * StartTest reuse startServer, run, installPlayServices and rememberLogin, and rememberLogin's
 * home-screen lookup needs the server that startServer set.
 */
package com.lanrodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.stubs.server.Server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The start command (README, "Start"): starts the stand-in server, points the app's API and image
 * base URLs at it, makes the device look like one with Google Play services, starts
 * SplashActivity (or the activity given with -Dstart.activity and its -Dstart.extras) in
 * Robolectric, follows the screens it opens, and prints what the screen it reaches shows, with a
 * PNG screenshot (-Dstart.png). -Dstart.login=nick:password signs that user of the server's data in
 * at start (the app's remembered e-mail login); -Dstart.home=stream|myBooklists|dashboard is that
 * user's chosen home screen. Run with -Dtest=Start; the app classes are reached by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Static so that the static helpers, and ScreenTest through reflection, reach the same
     * instance; only startServer sets it.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() {
        // Integer.getInteger gives the default 0 when start.port is unset or not a number.
        server = Server.start(Integer.getInteger("start.port", 0));
        // Read by AppUrls when the application first uses it.
        System.setProperty("lanrodex.apiBaseUrl", server.baseUrl());
        System.setProperty("lanrodex.imageBaseUrl", server.imageBaseUrl());
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before the first activity starts, so screens that check for Play services find
        // them.
        installPlayServices(app);
        String login = System.getProperty("start.login", "");
        // An empty start.login, the default, leaves the device signed out.
        if (!login.isEmpty()) rememberLogin(app, login, System.getProperty("start.home", ""));

        Intent intent = new Intent();
        intent.setClassName(app, System.getProperty("start.activity", "com.lanrodex.activities.SplashActivity"));
        putExtras(intent, System.getProperty("start.extras", ""));
        // start.settleMillis defaults to 3000: a screen that opens nothing within that many
        // milliseconds is the final one.
        Activity screen = run(intent, Long.getLong("start.settleMillis", 3000));

        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView(), "  ");
        // A relative path resolves against the working directory; the absolute form is printed so
        // the file can be found.
        File png = new File(System.getProperty("start.png", "start-screen.png")).getAbsoluteFile();
        screenshot(screen, png);
        System.out.println("Screenshot: " + png);
    }

    /**
     * Starts the intent's activity and each app activity it opens in turn, until none opens another
     * within the settle time.
     */
    static Activity run(Intent intent, long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = launch(intent);
        // At most 8 hops follow the first launch, so two screens that keep opening each other
        // still end the loop.
        for (int hop = 0; hop < 8; hop++) {
            Intent next = null;
            long end = System.currentTimeMillis() + settleMillis;
            // Each round idles the main looper and then checks for a new start; the 20 ms sleep
            // gives other threads time to post their replies.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = nextAppActivity(app);
                if (next == null) Thread.sleep(20);
            }
            if (next == null) break;
            // The earlier activity is neither finished nor destroyed; the new one is set up beside
            // it and becomes current.
            current = launch(next);
        }
        // One more idle finishes the final screen's posted work before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so an intent without one fails here;
        // nextAppActivity only returns intents that have one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Opening " + cls.getName());
        // Robolectric's setup takes the activity through create, start, post-create, resume and
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent nextAppActivity(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only intents whose component is in this package count; others, including those with
            // no component, are printed and skipped.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            System.out.println("Started outside the app: " + next);
        }
        return null;
    }

    /**
     * A device with Google Play services: the services and the Play Store installed, enabled and
     * signed with the certificate that the Play services library itself checks against.
     */
    static void installPlayServices(Context context) throws Exception {
        // The first entry of zzm's static zza array is taken, and zzj's zzf gives its bytes, which
        // become the one signature of both packages.
        Class<?> certificates = Class.forName("com.google.android.gms.common.zzm");
        Field list = certificates.getDeclaredField("zza");
        list.setAccessible(true);
        Object certificate = ((Object[]) list.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(certificate));
        // The installed packages report the very version code that the client library was built
        // with.
        int version = Class.forName("com.google.android.gms.common.GooglePlayServicesUtilLight")
                .getField("GOOGLE_PLAY_SERVICES_VERSION_CODE").getInt(null);
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = version;
            // Both the int version code and the long one are set, so either read gives the same
            // value.
            info.setLongVersionCode(version);
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Remembers an e-mail login the way the app does after one, so that its start signs in again.
     */
    static void rememberLogin(Context context, String login, String homeScreen) throws Exception {
        // The string is split at the first colon, so "ab:c:d" gives nick "ab" and password "c:d";
        // a login with no colon makes indexOf return -1 and substring throw.
        String nick = login.substring(0, login.indexOf(':'));
        String password = login.substring(login.indexOf(':') + 1);
        // The password is stored only as the hash from AppUtils.hashString, reached by reflection.
        String hash = (String) Class.forName("app.files.AppUtils").getMethod("hashString", String.class).invoke(null, password);
        // commit writes synchronously, so the values are stored before the first activity starts.
        context.getSharedPreferences("creditentials", Context.MODE_PRIVATE).edit()
                .putString("usedService", "lanrodex").putString("username", nick).putString("password", hash).commit();
        if (!homeScreen.isEmpty()) {
            // The home-screen preference file is per user, keyed by the id the server's store
            // holds for the nick, so this needs the server started.
            int id = server.store().first("users", u -> nick.equals(u.path("nick").asText())).path("id").asInt();
            context.getSharedPreferences("userPref_" + id, Context.MODE_PRIVATE).edit()
                    .putString("HomeScreen", homeScreen).commit();
        }
    }

    /**
     * key=value pairs, comma separated; true/false become booleans and whole numbers ints.
     */
    static void putExtras(Intent intent, String extras) {
        // For example, "a=1, b=true, c=x" gives int 1, boolean true and string "x"; an empty
        // string yields one empty pair, which is skipped.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or with nothing before it are skipped.
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view, String indent) {
        // Hidden views and everything under them are left out, as they are off the screen.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Newlines become spaces so each text prints on one line; all texts share the one
            // indent.
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view's size is 0, so the display's pixel size is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out exactly at that size only when no layout has happened yet, so the
        // draw below has a laid-out tree.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent areas white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
