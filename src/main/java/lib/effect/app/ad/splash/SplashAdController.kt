package lib.effect.app.ad.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.kwad.sdk.api.KsSplashScreenAd
import lib.base.ad.loader.AdCenter
import lib.base.ad.loader.AdLoader
import lib.base.ad.loader.config.AdConfiguration
import lib.base.ad.loader.listener.AdListener
import lib.effect.app.stat.event.EventTracker

/**
 * Loads one splash ad at network position [slot] for module [moduleId] and shows it in its container.
 * [provider] names the ad in statistics. onSkip hears SKIP, a failure or TIMEOUT.
 */
class SplashAdController(slot: Int, moduleId: Int, private val provider: () -> String) {
    private val configuration = AdConfiguration(slot)
    val adLoader: AdLoader? = AdLoader(configuration)
    var autoSkip = false
    var timeoutMs = 5000L
    val handler = Handler(Looper.getMainLooper())
    var container: ViewGroup? = null
    private var activity: Activity? = null
    private var onSkip: ((String) -> Unit)? = null
    private var onDismiss: ((Activity) -> Unit)? = null
    private var onShow: (() -> Unit)? = null
    private var preload = false
    private var loaded: KsSplashScreenAd? = null

    val listener = object : AdListener {
        override fun onAdLoaded(code: Int, message: String?, configuration: AdConfiguration) {
            // AdCenter tells every listener about every load; only this controller's own
            // configuration counts.
            if (configuration !== this@SplashAdController.configuration) return
            // Cancels the timeout, so onSkip(TIMEOUT) can't follow a load.
            handler.removeCallbacksAndMessages(null)
            AdCenter.getInstance().removeListener(this)
            loaded = configuration.ad as KsSplashScreenAd
            // With preload the ad waits in loaded until show() is called.
            if (!preload) show()
        }

        override fun onAdFailed(code: Int, message: String?, configuration: AdConfiguration) {
            if (configuration !== this@SplashAdController.configuration) return
            handler.removeCallbacksAndMessages(null)
            AdCenter.getInstance().removeListener(this)
            // A preload failure is silent; show() then returns false.
            if (!preload) onSkip?.invoke("fail $code $message")
        }
    }

    fun attach(container: ViewGroup?) {
        this.container = container
    }

    /** Drops pending messages, the container and the AdCenter listener, so none outlives the screen. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        container = null
        AdCenter.getInstance().removeListener(listener)
    }

    /** Requests the ad; it shows as soon as it loads, or with [preload] only when [show] is called. */
    fun load(
        container: ViewGroup?, activity: Activity, onSkip: (String) -> Unit, onDismiss: (Activity) -> Unit,
        onShow: () -> Unit, preload: Boolean = false
    ) {
        this.container = container
        this.activity = activity
        this.onSkip = onSkip
        this.onDismiss = onDismiss
        this.onShow = onShow
        this.preload = preload
        AdCenter.getInstance().addListener(listener)
        // After timeoutMs (5000 by default) the listener is dropped, so a late answer is ignored.
        handler.postDelayed({
            AdCenter.getInstance().removeListener(listener)
            if (!preload) onSkip(TIMEOUT)
        }, timeoutMs)
        adLoader?.load()
    }

    /** Shows the loaded ad in the container; false when there is none to show. */
    fun show(): Boolean {
        // loaded is cleared below, so each ad shows once; a second call returns false.
        val ad = loaded ?: return false
        val box = container ?: return false
        val host = activity ?: return false
        loaded = null
        // Later opens don't offer the ad's skip control.
        ad.showSkip = autoSkip
        val view = ad.getView(host, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
            override fun onAdClicked() = track("click")
            override fun onAdShowError(code: Int, extra: String) {
                onSkip?.invoke("show error $code $extra")
            }

            override fun onAdShowEnd() {
                onDismiss?.invoke(host)
            }

            override fun onAdShowStart() {
                // Set only when the ad starts showing, not when it loads.
                currentAd = ad
                track("show")
                onShow?.invoke()
            }

            override fun onSkippedAd() {
                onSkip?.invoke(SKIP)
            }

            override fun onDownloadTipsDialogShow() {}
            override fun onDownloadTipsDialogDismiss() {}
            override fun onDownloadTipsDialogCancel() {}
        })
        // Earlier children are removed, so the ad is the container's only view.
        box.removeAllViews()
        box.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return true
    }

    private fun track(action: String) = EventTracker.builder().apply { eventName = "${provider()}_$action" }.build().send()

    companion object {
        const val SKIP = "skip"
        const val TIMEOUT = "timeout"

        /** The splash ad on screen now. */
        var currentAd: KsSplashScreenAd? = null
    }
}
