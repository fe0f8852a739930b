/*
 * Settings screen that summarizes notification state. createContentView keeps the layout's text
 * views and shows the legacy or modern hint depending on the API level. Its button opens an in-app
 * settings activity below API 26, or the system per-app notification page otherwise. On each
 * onResume, and after each successful return from the in-app activity, two HTML summaries are
 * rebuilt from the push notification settings. One lists the enabled, non-hidden notification
 * types; the other shows whether push and in-app delivery are on.
 */
package app.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notifications.NotificationType;

import com.lanrodex.R;
import com.lanrodex.activities.NotificationSettingsActivity;
import com.lanrodex.app.notifications.PushNotificationSettings;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class NotificationFragment extends BaseSettingsFragment {
    private View legacyHint;
    private TextView modernHint;
    private TextView statusView;
    private TextView summaryView;
    private TextView pushTitleView;
    private TextView pushStatusView;

    /**
     * Adds a bold HTML bullet, with a <br> before it unless the builder is still empty, so lines
     * are separated but never start with a break.
     */
    private void appendLine(StringBuilder sb, String str) {
        if (!sb.toString().isEmpty()) {
            sb.append("<br>");
        }
        sb.append(" - <b>" + str + "</b>");
    }

    /**
     * Builds one bold bullet from a type's title; z adds a leading <br>, and the caller passes it
     * for every line after the first.
     */
    private String buildPermissionLine(NotificationType notificationPermission, boolean z) {
        StringBuilder sb = new StringBuilder();
        String string = getResources().getString(notificationPermission.getTitleResId());
        if (z) {
            sb.append("<br>");
        }
        sb.append(" - <b>" + string + "</b>");
        return sb.toString();
    }

    private void updateAllowedList() {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (NotificationType notificationPermission : NotificationType.values()) {
            // Hidden types are skipped even when enabled; with three visible enabled types the
            // result is one bullet, then two more each prefixed by <br>.
            if (!notificationPermission.isHidden() && getPushSettings().getSetting(notificationPermission).isEnabled()) {
                sb.append(buildPermissionLine(notificationPermission, !isFirst));
                isFirst = false;
            }
        }
        // An empty builder means no visible type is enabled, so a single fallback message takes
        // the place of the list.
        if (sb.toString().isEmpty()) {
            sb.append(" " + getString(R.string.no_allowed_notifications));
        }
        this.summaryView.setTextHtml(sb.toString());
    }

    private void updatePushStatus() {
        PushNotificationSettings pushNotificationSettings = getPushSettings();
        StringBuilder sb = new StringBuilder();
        if (pushNotificationSettings.isPushEnabled()) {
            appendLine(sb, getString(R.string.push_notification_hint));
        }
        if (pushNotificationSettings.isInAppEnabled()) {
            appendLine(sb, getString(R.string.in_app_notification_hint));
        }
        // When neither push nor in-app delivery is enabled, the disabled status text is shown
        // alone.
        if (sb.toString().isEmpty()) {
            sb.append(getString(R.string.notification_status_disabled));
        }
        this.pushStatusView.setTextHtml(sb.toString());
    }

    private PushNotificationSettings getPushSettings() {
        return getSettings().getPushNotificationSettings();
    }

    private void refreshNotificationState() {
        updateAllowedList();
        updatePushStatus();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.frag_setting_notifications, viewGroup, false);
        this.statusView = (TextView) view.findViewById(R.id.notificationsStatusValue);
        this.summaryView = (TextView) view.findViewById(R.id.notificationsStatusSubtitle);
        this.pushTitleView = (TextView) view.findViewById(R.id.push_status_title);
        this.pushStatusView = (TextView) view.findViewById(R.id.push_status);
        this.legacyHint = view.findViewById(R.id.legacy_hint);
        this.modernHint = (TextView) view.findViewById(R.id.subtitle);
        view.findViewById(R.id.open_android_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Below API 26 the in-app activity is started with request code 774, which
                // onActivityResult checks for.
                if (Build.VERSION.SDK_INT < 26) {
                    NotificationSettingsActivity.start(NotificationFragment.this, 774);
                    return;
                }
                // From API 26 the system notification page for this package opens directly and
                // returns no result; onResume rebuilds the summaries when the user comes back.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", NotificationFragment.this.getActivity().getPackageName());
                NotificationFragment.this.startActivity(intent);
            }
        });
        if (Build.VERSION.SDK_INT < 26) {
            this.legacyHint.setVisibility(0);
            this.modernHint.setVisibility(8);
        } else {
            this.legacyHint.setVisibility(8);
            this.modernHint.setVisibility(0);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK (-1) reply to request 774 is applied; a cancellation or any other
        // request leaves the settings untouched.
        if (requestCode != 774 || resultCode != -1) {
            return;
        }
        // The returned string extra is stored as it is before the host is notified and the
        // summaries are rebuilt.
        getSettings().setPushNotificationSettings(intent.getStringExtra("pushNotificationSettings"));
        onSettingsChanged();
        refreshNotificationState();
    }

    @Override
    protected int getSubtitleResId() {
        // From API 26 the base value -1 is returned, which hides the header subtitle.
        return Build.VERSION.SDK_INT < 26 ? R.string.notifications_settings_desc : super.getSubtitleResId();
    }

    @Override
    protected int getTitleResId() {
        return R.string.notifications_settings;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationState();
    }
}
