/*
 * Records named events as info-level log lines, formatted "name: value", under one fixed tag.
 */
package lib.logging.core.util.log

import android.util.Log

object EventLogger {
    @JvmStatic
    fun logEvent(name: String, value: String) {
        Log.i("EventLogger", "$name: $value")
    }
}
