package lib.effect.app.feature.singpic

import android.app.Activity
import lib.frame.core.common.thread.TaskExecutor
import stub.server.EffectServer
import java.io.FileNotFoundException

/** Asks the effect server to apply template [key] to the picture at [srcImagePath]; answers its result URL. */
abstract class ImageRequestTask(private val activity: Activity) {
    @JvmField
    var srcImagePath: String? = null

    @JvmField
    var key: String? = null

    abstract fun onSuccess(result: Any)

    abstract fun onError(e: Throwable)

    /** In the background, answering on the main thread while the screen lives. */
    fun start(async: Boolean) {
        // A missing picture throws inside the work, so it reaches onError the same way a server
        // failure does.
        val work = { EffectServer.process(srcImagePath ?: throw FileNotFoundException("no picture"), key.orEmpty()) }
        // A result that arrives after the screen began finishing is dropped, and neither callback
        // runs.
        TaskExecutor.getInstance().run(work) { r -> if (!activity.isFinishing) r.fold(::onSuccess, ::onError) }
    }
}
