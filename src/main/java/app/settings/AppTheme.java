/*
 * Bundles each colour theme's name string, dashboard icon and style resource; getDefault names
 * standard as the default theme.
 */
package app.settings;

import com.lanrodex.R;

/**
 * The colour theme (SettingsStore "Theme"); the dashboard icons come in its three colours.
 */
public enum AppTheme {
    standard(R.string.theme_standard, R.drawable.dashboard_section_dashboard_default_icon, R.style.AppTheme_Main),
    red(R.string.theme_red, R.drawable.dashboard_section_dashboard_red_icon, R.style.AppTheme_Red),
    blue(R.string.theme_blue, R.drawable.dashboard_section_dashboard_blue_icon, R.style.AppTheme_Blue);

    private final int titleRes;
    /**
     * The dashboard icon drawn in this theme's colour.
     */
    private final int imageRes;
    private final int styleRes;

    AppTheme(int titleRes, int imageRes, int styleRes) {
        this.titleRes = titleRes;
        this.imageRes = imageRes;
        this.styleRes = styleRes;
    }

    public static AppTheme getDefault() {
        return standard;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getStyleRes() {
        return styleRes;
    }
}
