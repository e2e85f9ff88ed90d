/*
 * Writes debug messages to Android's log, passing the message on unchanged.
 */
package lib.logging.core.debug

import android.util.Log

object DebugLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
