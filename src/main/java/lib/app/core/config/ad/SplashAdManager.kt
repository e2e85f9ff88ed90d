/*
 * Each show call checks today's count for the position, starts a timeout and asks the ad SDK for a
 * splash ad; the first of timeout, error or load wins. A load raises the count, fills the
 * container with the ad view under the skip label, and sends the ad's events through a relay.
 */
package lib.app.core.config.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.cheesecamera.youtuo.studio.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import lib.base.event.bus.Notifier

/**
 * Loads a Kuaishou splash ad for [posId] and shows it in the attached container, at most [count]
 * times a day. Posts [EVENT_CLOSE] on the [Notifier].
 */
class SplashAdManager(private val count: Int, private val posId: Long) {
    /**
     * Uses the default position and no daily limit in practice; getInstance builds its instance
     * with this constructor.
     */
    constructor() : this(Int.MAX_VALUE, DEFAULT_POS_ID)

    interface LoadListener {
        fun onLoaded()
        fun onFailed(code: Int, msg: String)
    }

    var showSkip = false
    /**
     * Read when show runs, so a change applies only to the next call.
     */
    var timeout = 5000L
    val handler = Handler(Looper.getMainLooper())
    var listener: KsSplashScreenAd.SplashScreenAdInteractionListener? = null
    var callback: Notifier.Callback? = null
    private var container: ViewGroup? = null

    fun attach(container: ViewGroup) {
        this.container = container
    }

    /** Drops pending handler work and the listener, so queued ad callbacks reach no screen. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }

    fun show(container: ViewGroup, activity: Activity, loadListener: LoadListener, callback: Notifier.Callback,
             listener: KsSplashScreenAd.SplashScreenAdInteractionListener) =
        show(container, activity, loadListener, callback, listener, showSkip)

    fun show(container: ViewGroup, activity: Activity, loadListener: LoadListener, callback: Notifier.Callback,
             listener: KsSplashScreenAd.SplashScreenAdInteractionListener, showSkip: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val shownKey = "splash_shown_${posId}_${System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS}"
        // The key holds the number of whole days since the epoch in UTC, so 129,600,000 ms gives
        // day 1 and the limit resets at UTC midnight. Over the limit, the call returns without
        // calling any listener.
        if (prefs.getInt(shownKey, 0) >= count) return
        attach(container)
        this.listener = listener
        this.callback = callback
        Notifier.get().register(callback)
        // Shared by the timer and the SDK callbacks: the first to set it reports, and later ones
        // return.
        var done = false
        handler.postDelayed({
            done = true
            loadListener.onFailed(TIMEOUT, "no ad in $timeout ms")
        }, timeout)
        KsAdSDK.getLoadManager().loadSplashScreenAd(KsScene.Builder(posId).build(), object : KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String) {
                if (done) return
                done = true
                // Cancels the pending timeout, so it can't report a second failure.
                handler.removeCallbacksAndMessages(null)
                loadListener.onFailed(code, msg)
            }

            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                // A null ad or a finishing screen returns without setting done, so the timer still
                // reports a failure later.
                if (done || ad == null || activity.isFinishing) return
                done = true
                handler.removeCallbacksAndMessages(null)
                // Only a loaded ad counts toward the day's limit; errors and timeouts don't.
                prefs.edit().putInt(shownKey, prefs.getInt(shownKey, 0) + 1).apply()
                loadListener.onLoaded()
                val skip = activity.findViewById<View>(R.id.countDownView)
                skip?.visibility = if (showSkip) View.VISIBLE else View.GONE
                val view = ad.getView(activity, relay)
                // Skip removes the ad view itself, then runs the relay's skip, which posts the
                // close event.
                skip?.setOnClickListener { this@SplashAdManager.container?.removeView(view); relay.onSkippedAd() }
                this@SplashAdManager.container?.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                // Keeps the skip label above the ad view that was just added.
                skip?.bringToFront()
            }
        })
    }

    /** Forwards the ad's events to [listener] and tells the [Notifier] when it closes. */
    private val relay = object : KsSplashScreenAd.SplashScreenAdInteractionListener {
        override fun onAdClicked() { listener?.onAdClicked() }
        // Show errors, show end and skips each post the close event; the other events are only
        // forwarded.
        override fun onAdShowError(code: Int, extra: String) { listener?.onAdShowError(code, extra); Notifier.get().post(EVENT_CLOSE) }
        override fun onAdShowEnd() { listener?.onAdShowEnd(); Notifier.get().post(EVENT_CLOSE) }
        override fun onAdShowStart() { listener?.onAdShowStart() }
        override fun onSkippedAd() { listener?.onSkippedAd(); Notifier.get().post(EVENT_CLOSE) }
        override fun onDownloadTipsDialogShow() { listener?.onDownloadTipsDialogShow() }
        override fun onDownloadTipsDialogDismiss() { listener?.onDownloadTipsDialogDismiss() }
        override fun onDownloadTipsDialogCancel() { listener?.onDownloadTipsDialogCancel() }
    }

    companion object {
        const val DEFAULT_POS_ID = 1001L
        const val TIMEOUT = -1
        const val EVENT_CLOSE = 2

        @JvmField
        var instance: SplashAdManager? = null

        @JvmStatic
        fun getInstance(): SplashAdManager = instance ?: SplashAdManager().also { instance = it }
    }
}
