/*
 * Activity extensions for window setup: system bar insets on recent Android versions, and the
 * requested screen orientation.
 */
package app.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import app.common.EdgeToEdgeUtils
import model.Orientation

fun Activity.applyEdgeToEdge(contentView: View, requestApplyInsets: Boolean) {
    // Below API 35 the function returns at once, leaving padding and insets unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return

    // Insets go to the window's decor view when there is one, otherwise to contentView itself.
    val insetsTarget: View = window?.decorView ?: contentView

    contentView.setPadding(0, 0, 0, 0)
    EdgeToEdgeUtils.applySystemBarInsets(insetsTarget)

    if (requestApplyInsets) {
        insetsTarget.requestApplyInsets()
    }
}

fun Activity.setOrientation(orientation: Orientation?) {
     // A null orientation falls back to following the sensor.
     requestedOrientation = orientation?.code ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR
}
