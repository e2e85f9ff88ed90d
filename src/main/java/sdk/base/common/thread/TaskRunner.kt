package sdk.base.common.thread

import android.os.Handler
import android.os.Looper

object TaskRunner {
    private val main = Handler(Looper.getMainLooper())

    /** Runs [task] later on the main thread. */
    @JvmStatic
    fun post(task: Runnable) {
        // Always queued, even when called on the main thread, so the task runs after the current
        // message.
        main.post(task)
    }
}
