/*
 * Maps each colour mode choice to the AppCompatDelegate night-mode constant it stands for; System,
 * which follows the device, is the default.
 */
package app.settings

import androidx.appcompat.app.AppCompatDelegate

/**
 * Light, dark or the system's night mode (SettingsStore "ColorMode").
 */
enum class ColorMode(val nightMode: Int) {
    System(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    Light(AppCompatDelegate.MODE_NIGHT_NO),
    Dark(AppCompatDelegate.MODE_NIGHT_YES);

    companion object {
        fun getDefault(): ColorMode = System
    }
}
