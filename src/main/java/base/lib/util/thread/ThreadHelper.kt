package base.lib.util.thread

import sdk.base.common.thread.TaskRunner

/**
 * Static entry for Java callers; the task never runs within this call.
 */
object ThreadHelper {
    /** Runs [task] later on the main thread. */
    @JvmStatic
    fun post(task: Runnable) = TaskRunner.post(task)
}
