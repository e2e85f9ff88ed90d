/*
 * Shared part of the GDT (com.qq.e.ads.*) and Baidu (com.baidu.mobads.sdk.api.*) ad SDK stand-ins:
 * a request is answered on the main thread and fills unless its slot id is not positive; ads are
 * plain placeholders (full-screen over an activity, or a splash view in a container).
 */
package stub.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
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
    private val main = Handler(Looper.getMainLooper())

    protected fun request() {
        main.post {
            if ((slotId.toLongOrNull() ?: 0) > 0) listener.onLoaded()
            else listener.onFailed(NO_FILL, "no ad for slot $slotId")
        }
    }

    /** Full-screen placeholder: shown at once, its video ends after [SHOW_MS] unless closed first. */
    protected fun showFullScreen(activity: Activity) {
        val end = Runnable { listener.onPlayEnd() }
        AdPlaceholder.show(activity, { listener.onClick() }) {
            main.removeCallbacks(end)
            listener.onClose()
        }
        listener.onShow()
        main.postDelayed(end, SHOW_MS)
    }

    /** Splash placeholder in [container]: shown when attached, closes when skipped or after [SHOW_MS]. */
    protected fun showIn(container: ViewGroup) {
        val view = FrameLayout(container.context)
        view.setBackgroundColor(Color.rgb(0x7C, 0x2D, 0x12))
        view.addView(TextView(container.context).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            textSize = 32f
        }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        var done = false
        val end = Runnable { if (!done) { done = true; listener.onClose() } }
        view.addView(TextView(container.context).apply {
            text = "Skip"
            setTextColor(Color.WHITE)
            setPadding(24, 12, 24, 12)
            setOnClickListener { end.run() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        view.setOnClickListener { listener.onClick() }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                listener.onShow()
                main.postDelayed(end, SHOW_MS)
            }

            override fun onViewDetachedFromWindow(v: View) = main.removeCallbacks(end)
        })
        container.addView(view, -1, -1)
    }

    companion object {
        const val NO_FILL = 40003
        const val SHOW_MS = 5000L
    }
}
