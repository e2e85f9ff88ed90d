/*
 * Forwards the status bar height lookup to the shared StatusBarHelper.
 */
package lib.frame.core.base.util

import android.content.Context
import shared.core.base.util.StatusBarHelper

object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context) = StatusBarHelper.getStatusBarHeight(context)
}
