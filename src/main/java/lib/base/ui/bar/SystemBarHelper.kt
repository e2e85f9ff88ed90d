package lib.base.ui.bar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import shared.core.base.util.StatusBarHelper

object SystemBarHelper {
    /** Dark status bar icons over a light page. */
    fun setLightStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        // ORs the flag in, keeping flags already set; the light status bar needs API 23.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** White navigation bar with dark buttons. */
    fun setTwoColorNavigationBar(activity: Activity) {
        activity.window.navigationBarColor = Color.WHITE
        val decor = activity.window.decorView
        // The light navigation bar flag needs API 26.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    /** Page drawn under a transparent status bar; the bar view is pushed down below it. */
    fun setTransStatusBar(activity: Activity, titleBar: View) {
        StatusBarHelper.applyTransparent(activity)
        setRebuildLayoutKeepHeight(activity, titleBar)
    }

    /** Pads the view by the status bar's height and grows it by the same, keeping its content height. */
    fun setRebuildLayoutKeepHeight(context: Context, view: View) {
        val top = StatusBarHelper.getStatusBarHeight(context)
        // Only a fixed height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are skipped, and wrap
        // grows by the padding anyway. E.g. a 56 px bar under a 24 px status bar becomes 80 px.
        view.layoutParams?.takeIf { it.height > 0 }?.let { it.height += top }
        view.setPadding(view.paddingLeft, view.paddingTop + top, view.paddingRight, view.paddingBottom)
    }
}
