package base.lib.util.thread

import android.os.Handler
import android.os.Looper

object ThreadHelper {
    private val main = Handler(Looper.getMainLooper())

    /** Runs [task] later on the main thread. */
    @JvmStatic
    fun post(task: Runnable) {
        main.post(task)
    }
}
