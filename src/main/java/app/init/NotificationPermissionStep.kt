/*
 * Asks for the notification permission once during startup on Android 13 and later. startTask
 * launches the system prompt only when notifications are off and a stored preference flag shows no
 * earlier request. In that case it also sets the flag; otherwise it signals completion at once.
 * The prompt's result callback ends the step whatever the user chose.
 */
package app.init

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Requests POST_NOTIFICATIONS permission on Android 13+ (API 33).
 */
class NotificationPermissionStep : InitModule() {

    /**
     * This is registered as a field initializer because activity result launchers must be
     * registered before the fragment is started.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        onPermissionResult(this, isGranted)
    }

    override fun getType(): ModuleType {
        return ModuleType.NotificationPermission
    }

    override fun startTask() {
        val context = requireContext()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!nm.areNotificationsEnabled() && !wasPermissionAsked()) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                // The flag is set right after launching, so the prompt is not shown again on a
                // later start.
                markPermissionAsked()
            } else {
                notifyInitDone()
            }
        } else {
            notifyInitDone()
        }
    }

    private fun wasPermissionAsked(): Boolean {
        return getApp().appPreferences.getBoolean("notification_permission_asked", false)
    }

    private fun markPermissionAsked() {
        val pref = getApp().appPreferences
        val editor = pref.edit()
        editor.putBoolean("notification_permission_asked", true)
        editor.apply()
    }

    private fun onPermissionResult(m: NotificationPermissionStep, granted: Boolean) {
        Log.d(NotificationPermissionStep::class.java.simpleName, "onActivityResult: notify permission granted: $granted")
        m.notifyInitDone()
    }
}
