/*
 * Holds one main-looper Handler. getInstance returns the object itself, for callers that expect an
 * instance.
 */
package lib.framework.base.util.thread

import android.os.Handler
import android.os.Looper

object ThreadManager {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance() = this
}
