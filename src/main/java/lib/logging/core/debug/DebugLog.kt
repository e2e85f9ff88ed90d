package lib.logging.core.debug

import android.util.Log

object DebugLog {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
