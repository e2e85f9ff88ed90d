package base.sdk.common.util

import android.app.Activity
import shared.core.base.util.StatusBarHelper

/**
 * Both only forward to StatusBarHelper; the page gets its look from calling both.
 */
object SystemBarUtil {
    /** Page drawn under a transparent status bar. */
    fun applyImmersive(activity: Activity) = StatusBarHelper.applyTransparent(activity)

    /** Light status bar text for the dark page. */
    fun applyStatusBarStyle(activity: Activity) = StatusBarHelper.applyStyle(activity)
}
