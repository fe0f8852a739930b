/*
 * Static accessors, callable from Java, that reach the application context and settings store
 * through SdkFacade's components.
 */
package app.ads

import android.content.Context

abstract class SdkContexts() {
    companion object {
        @JvmStatic
        fun getApplicationContext(): Context = SdkFacade.androidComponent().context.applicationContext

        @JvmStatic
        fun getSettingsStore(): SettingsStore = SdkFacade.applicationComponent().settingsStore()
    }
}
