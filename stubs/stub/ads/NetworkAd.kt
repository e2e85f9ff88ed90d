/*
 * Shared part of the GDT (com.qq.e.ads.*) and Baidu (com.baidu.mobads.sdk.api.*) ad SDK stand-ins:
 * a request is answered on the main thread and fills unless its slot id is not positive; ads are
 * plain placeholders (full-screen over an activity, or a splash view in a container).
 */
package stub.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.kwad.sdk.api.AdPlaceholder

interface AdListener {
    fun onLoaded()
    fun onFailed(code: Int, msg: String)
    fun onShow()
    fun onClick()
    fun onClose()
    fun onPlayEnd()
}

open class NetworkAd(protected val context: Context, private val slotId: String, protected val listener: AdListener) {
    protected fun request() = AdPlaceholder.answer(slotId.toLongOrNull() ?: 0, listener::onFailed, listener::onLoaded)

    /** Full-screen placeholder: shown at once, its video ends after 5 s unless closed first. */
    protected fun showFullScreen(activity: Activity) {
        AdPlaceholder.showVideo(activity, listener::onClick, listener::onPlayEnd, listener::onClose)
        listener.onShow()
    }

    /** Splash placeholder in [container]: shown when attached, closes when skipped or after 5 s. */
    protected fun showIn(container: ViewGroup) {
        val view = AdPlaceholder.splash(container.context, Color.rgb(0x7C, 0x2D, 0x12), listener::onShow, listener::onClick,
            listener::onClose, listener::onClose)
        container.addView(view, MATCH_PARENT, MATCH_PARENT)
    }
}
