package shared.core.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object StatusBarHelper {
    /** Lays the page out under a transparent status bar. */
    fun applyTransparent(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // ORed in, so flags that are already set stay; the content now lays out under the status
        // bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Light status bar text, for the dark pages that sit under a transparent bar. */
    fun applyStyle(activity: Activity) {
        val decor = activity.window.decorView
        // Clears only the light-bar flag, which gives light icons; other flags stay as they were.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform dimen is not found.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
