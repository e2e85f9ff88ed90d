package lib.frame.core.common.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** The main-thread handler and a pool for background work. */
class TaskExecutor private constructor() {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A cached pool gives each waiting task a thread, so work never queues behind other work.
     */
    private val pool = Executors.newCachedThreadPool()

    /** Runs [work] in the background and hands its result (or error) to [done] on the main thread. */
    fun <T> run(work: () -> T, done: (Result<T>) -> Unit) {
        pool.execute {
            // runCatching catches every exception from work, so done gets a failure instead of the
            // pool thread dying.
            val result = runCatching(work)
            // done runs on the main thread whether or not the caller still lives; ImageRequestTask
            // checks isFinishing itself.
            mainHandler.post { done(result) }
        }
    }

    companion object {
        /**
         * lazy's default lock makes one instance across threads.
         */
        private val shared by lazy { TaskExecutor() }

        @JvmStatic
        fun getInstance() = shared
    }
}
