/*
 * Writes debug-level messages to Android's log under the caller's tag.
 */
package lib.framework.base.util.log

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, msg: String) = Log.d(tag, msg)
}
