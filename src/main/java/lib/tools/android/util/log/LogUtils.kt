/*
 * Android debug logging, with both arguments passed straight to Log.d.
 */
package lib.tools.android.util.log

import android.util.Log

object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) = Log.d(tag, msg)
}
