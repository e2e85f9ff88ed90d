package lib.app.core.feature.faceswap.video.task

import android.content.Context
import lib.app.core.feature.callback.ResultCallback
import lib.frame.core.common.thread.TaskExecutor
import stub.server.EffectServer

/** Sends the picture and the template key to the effect server; the answer goes to [callback] on the main thread. */
class FaceSwapTask(context: Context, private val imagePath: String?, private val templateKey: String?) {
    @JvmField
    var callback: ResultCallback? = null

    fun start(async: Boolean) {
        // Called on the caller's thread, before the work is handed to the executor.
        callback?.onStart()
        // A null picture path fails the work with "no picture". A null template key is sent as an
        // empty string.
        val work = { FaceSwapResult(EffectServer.process(requireNotNull(imagePath) { "no picture" }, templateKey.orEmpty())) }
        // callback is read only when the answer arrives, so clearing it first drops the answer.
        val done: (Result<FaceSwapResult>) -> Unit = { r -> r.fold({ callback?.onSuccess(it) }, { callback?.onError(it) }) }
        TaskExecutor.getInstance().run(work, done)
    }
}
