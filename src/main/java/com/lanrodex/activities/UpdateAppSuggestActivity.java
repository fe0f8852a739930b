/*
 * Compares the version string from CommentStorage.getLastSearchQuery with the installed
 * versionName, after parsing both into arrays of numbers. isUpdateRequired is true only when the
 * first number is higher. shouldSuggestUpdate is true when the stored version is higher overall
 * and the user has not already dismissed that exact string. When an update is required, the dialog
 * offers only the update button. Otherwise it also shows a later button that records the dismissed
 * version and goes to the home screen.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.utils.Utils;

import app.api.CommentStorage;

/**
 * Shown at start when the server names a newer app version (AppVersionModule keeps it): a newer
 * major version must be installed, a newer minor one is suggested once per version.
 */
public class UpdateAppSuggestActivity extends DialogActivity {

    private static final String PREFS = "updateSuggest";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateAppSuggestActivity.class));
    }

    public static boolean isUpdateRequired(Context context) {
        int[] server = parse(CommentStorage.getLastSearchQuery());
        int[] installed = parse(installedVersion(context));
        // Only the first number counts: 5.0 against 4.9 requires an update, while 4.13 against
        // 4.12 does not. If either side fails to parse, no update is required.
        return server != null && installed != null && server[0] > installed[0];
    }

    public static boolean shouldSuggestUpdate(Context context) {
        String serverVersion = CommentStorage.getLastSearchQuery();
        int[] server = parse(serverVersion);
        int[] installed = parse(installedVersion(context));
        // compare pads the shorter array with zeros, so "4.12" against "4.12.0" counts as equal
        // and gives no suggestion.
        if (server == null || installed == null || compare(server, installed) <= 0) return false;
        // The saved string comes from the later button, and a match means this version was already
        // turned down. The raw text is compared, so "4.12" and "4.12.0" count as different here.
        return !serverVersion.equals(context.getSharedPreferences(PREFS, MODE_PRIVATE).getString("suggested", null));
    }

    private static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which parse turns into null, so both checks return
            // false.
            return null;
        }
    }

    /**
     * "4.12.0" as {4, 12, 0}; null when it is not a dotted version.
     */
    private static int[] parse(String version) {
        // Only digits separated by single dots pass; for example, "4.12-beta", an empty string and
        // "4..1" all give null.
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) return null;
        String[] parts = version.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i]);
        return numbers;
    }

    private static int compare(int[] a, int[] b) {
        // The loop runs to the longer array's length and treats missing parts as 0: {4,12} against
        // {4,12,1} reaches index 2, compares 0 with 1 and returns a negative number.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; when true, the later button below is never shown, so the user can only
        // update.
        final boolean required = isUpdateRequired(this);
        final String serverVersion = CommentStorage.getLastSearchQuery();
        setTitle(required ? R.string.update_required : R.string.update_suggest_title);
        TextView message = new TextView(this);
        message.setText(getString(R.string.update_suggest_message, serverVersion));
        setContentView(message);

        showButtonBar();
        getPositiveButton().setVisibility(android.view.View.VISIBLE);
        getPositiveButton().setText(R.string.update_suggest_update);
        getPositiveButton().setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            finish();
        });
        if (!required) {
            getNegativeButton().setVisibility(android.view.View.VISIBLE);
            getNegativeButton().setText(R.string.update_suggest_later);
            getNegativeButton().setOnClickListener(v -> {
                // Saving the version is what makes shouldSuggestUpdate stop offering this same
                // string.
                getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("suggested", serverVersion).apply();
                // Dismissing continues to the home screen that Utils picks for this app.
                startActivity(new Intent(this, Utils.getHomeClass(getApplicationContext())));
                finish();
            });
        }
    }
}
