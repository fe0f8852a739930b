/*
 * Settings screen for choosing a color theme and a light or dark mode. createContentView inflates
 * one clickable option view per AppTheme and marks the one matching the stored theme as selected.
 * It keeps each view in themeViews so that a later click can move the selection, then wires a
 * radio group to the stored color mode. A theme click stores the theme, calls onSettingsChanged
 * and shows a restart notice. A mode change only stores the mode and shows the notice.
 */
package app.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ColorThemeFragment extends BaseSettingsFragment {
    private ViewGroup root;
    /**
     * Maps each AppTheme to its option view; filled while the content is built and read by
     * onThemeSelected to update the selected states.
     */
    private HashMap themeViews = new HashMap();

    private void addThemeOptions(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        for (final AppTheme appTheme : AppTheme.values()) {
            viewGroup.addView(createThemeOption(layoutInflater, viewGroup, appTheme));
        }
    }

    private View createThemeOption(LayoutInflater layoutInflater, ViewGroup viewGroup, final AppTheme appTheme) {
        View optionView = layoutInflater.inflate(R.layout.view_color_theme_option, viewGroup, false);
        // Recorded so onThemeSelected can toggle this view later; building the content again
        // replaces the entry for the same theme.
        this.themeViews.put(appTheme, optionView);
        ((TextView) optionView.findViewById(R.id.title)).setText(appTheme.getTitleRes());
        ((ImageView) optionView.findViewById(R.id.img)).setImageResource(appTheme.getImageRes());
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorThemeFragment.this.onThemeSelected(appTheme);
            }
        });
        if (getSettings().getColorTheme() == appTheme) {
            optionView.setSelected(true);
        }
        return optionView;
    }

    private void setupColorModeRadio() {
        // root must already be set by createContentView, because the radio group is looked up
        // inside it.
        final RadioGroup radioGroup = (RadioGroup) this.root.findViewById(R.id.colorModeRadio);
        ColorMode colorMode = getSettings().getColorMode();
        // The follow-system option is shown only on API levels above 28; 0 and 8 are View.VISIBLE
        // and View.GONE.
        if (Build.VERSION.SDK_INT > 28) {
            radioGroup.findViewById(R.id.auto_radio).setVisibility(0);
        } else {
            radioGroup.findViewById(R.id.auto_radio).setVisibility(8);
        }
        switch (colorMode) {
            case System:
                radioGroup.check(R.id.auto_radio);
                break;
            case Light:
                radioGroup.check(R.id.light_mode_radio);
                break;
            case Dark:
                radioGroup.check(R.id.dark_mode_radio);
                break;
            default:
                break;
        }
        // The listener is attached after the initial check, so restoring the stored mode neither
        // writes settings nor shows the restart toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts from the stored mode, so an unrecognized id writes the current value back
                // unchanged.
                ColorMode selectedMode = ColorThemeFragment.this.getSettings().getColorMode();
                if (checkedId == R.id.auto_radio) {
                    selectedMode = ColorMode.System;
                } else if (checkedId == R.id.dark_mode_radio) {
                    selectedMode = ColorMode.Dark;
                } else if (checkedId == R.id.light_mode_radio) {
                    selectedMode = ColorMode.Light;
                }
                // Only the mode is stored here; onSettingsChanged is not called on this path.
                ColorThemeFragment.this.getSettings().setColorMode(selectedMode);
                Toast.makeInfoText(ColorThemeFragment.this.getContext(), R.string.restart_needed).show();
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ViewGroup content = (ViewGroup) layoutInflater.inflate(R.layout.frag_setting_color_theme, viewGroup, false);
        this.root = content;
        addThemeOptions(layoutInflater, (ViewGroup) content.findViewById(R.id.optionsLayout));
        setupColorModeRadio();
        return this.root;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.theme_settings_desc;
    }

    @Override
    protected int getTitleResId() {
        return R.string.theme_settings;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    protected void onThemeSelected(AppTheme appTheme) {
        // Clicking the theme that is already selected does nothing: no save, no notification, no
        // toast.
        if (getSettings().getColorTheme() == appTheme) {
            return;
        }
        // Walks every option: the clicked theme's view is selected and saved, and every other view
        // is deselected, so one option stays highlighted. For example, picking the second of three
        // themes selects its view and clears the other two.
        for (Map.Entry entry : (Set<Map.Entry>) this.themeViews.entrySet()) {
            AppTheme entryTheme = (AppTheme) entry.getKey();
            View view = (View) entry.getValue();
            if (appTheme == entryTheme) {
                view.setSelected(true);
                getSettings().setColorTheme(entryTheme);
                onSettingsChanged();
                Toast.makeInfoText(getContext(), R.string.restart_needed).show();
            } else {
                view.setSelected(false);
            }
        }
    }
}
