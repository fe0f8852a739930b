/*
 * Lets the user switch push delivery, in-app delivery, and each visible notification type on or
 * off, then returns the result to the caller. onCreate takes the PushNotificationSettings from the
 * app's settings, binds the two global checkboxes and builds one checkbox per type in a container.
 * Every checkbox listener writes straight into that settings object, and Save serializes it to
 * JSON in the result Intent and finishes.
 */
package com.lanrodex.activities;

import app.notifications.NotificationType;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.notifications.PushNotificationSetting;
import com.lanrodex.app.notifications.PushNotificationSettings;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;

public class NotificationSettingsActivity extends DialogActivity {
    private ViewGroup container;
    /**
     * The single object that all checkbox listeners mutate and that Save serializes into the
     * result.
     */
    private PushNotificationSettings settings;

    private void findContainer() {
        this.container = (ViewGroup) findViewById(R.id.container);
    }

    private View createSettingView(PushNotificationSetting setting, ViewGroup root) {
        CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(2131559263, root, false);
        // The state is applied before the listener is bound so that setting the initial value does
        // not call setEnabled.
        checkBox.setText(setting.getType().getTitleResId());
        checkBox.setChecked(setting.isEnabled());
        bindSettingListener(checkBox, setting);
        return checkBox;
    }

    private void addSettingViews() {
        // Walks every NotificationType in enum order, so the checkbox order follows the
        // declaration order and hidden types get no checkbox.
        for (NotificationType notificationType : NotificationType.values()) {
            PushNotificationSetting setting = this.settings.getSetting(notificationType);
            if (!notificationType.isHidden()) {
                this.container.addView(createSettingView(setting, this.container));
            }
        }
    }

    private void bindToggles() {
        CheckBox pushEnabledCheckbox = (CheckBox) findViewById(R.id.pushEnabledCheckbox);
        // As with each type's checkbox, the stored state is set before the listener is attached so
        // the first render writes nothing back.
        pushEnabledCheckbox.setChecked(this.settings.isPushEnabled());
        pushEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationSettingsActivity.this.settings.setPushEnabled(isChecked);
            }
        });
        CheckBox inAppEnabledCheckbox = (CheckBox) findViewById(R.id.inAppEnabledCheckbox);
        inAppEnabledCheckbox.setChecked(this.settings.isInAppEnabled());
        inAppEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationSettingsActivity.this.settings.setInAppEnabled(isChecked);
            }
        });
    }

    private void bindSettingListener(CheckBox checkBox, final PushNotificationSetting setting) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setEnabled(isChecked);
            }
        });
    }

    private void bindSave() {
        getPositiveButton().setVisibility(0);
        getPositiveButton().setText(2131952751);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // -1 is RESULT_OK; the caller reads the JSON under "pushNotificationSettings".
                // Leaving any other way sets no result.
                intent.putExtra("pushNotificationSettings", NotificationSettingsActivity.this.settings.toJson());
                NotificationSettingsActivity.this.setResult(-1, intent);
                NotificationSettingsActivity.this.finish();
            }
        });
    }

    private void setupViews() {
        bindSave();
        bindToggles();
    }

    private void populate() {
        // Clearing first keeps a repeated populate from adding a second row of checkboxes for each
        // type.
        this.container.removeAllViews();
        addSettingViews();
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), NotificationSettingsActivity.class), requestCode);
    }

    @Override
    public void onResponseDone(Response response) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be fetched before setupViews and populate, which both read it.
        this.settings = getApp().getSettings().getPushNotificationSettings();
        setTitle(2131953562);
        // The layout must exist before findContainer and the checkbox lookups in bindToggles run.
        setContentView(2131559262);
        findContainer();
        setupViews();
        populate();
    }
}
