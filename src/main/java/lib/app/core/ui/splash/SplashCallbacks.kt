package lib.app.core.ui.splash

import android.app.Activity
import com.kwad.sdk.api.KsSplashScreenAd
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import lib.app.core.config.ad.SplashAdManager
import lib.app.core.remote.stat.Stats
import lib.base.event.bus.Notifier
import lib.logging.core.debug.DebugLog

/** Leaves the splash for the main screen, once. */
internal fun Activity.leaveSplash() {
    // Several callbacks can end the splash; finish() sets isFinishing, so only the first call
    // opens the main screen.
    if (isFinishing) return
    SyrovioMainActivity.launch(this)
    finish()
}

/** Load outcome of the splash ad: a failure or time-out leaves the splash. */
class SplashAdListenerA(private val activity: Activity) : SplashAdManager.LoadListener {
    override fun onLoaded() {}

    override fun onFailed(code: Int, msg: String) {
        DebugLog.log("SplashAd", "failed $code: $msg")
        activity.leaveSplash()
    }
}

/** Counts the load outcome, then hands it to [listener]. */
class AdCallbackA(activity: Activity, private val listener: SplashAdListenerA) : SplashAdManager.LoadListener {
    override fun onLoaded() {
        // Counted before passing on, so the load is recorded even if the listener leaves the
        // splash.
        Stats.newBuilder().apply { operation = "splash_ad_load" }.build().upload()
        listener.onLoaded()
    }

    override fun onFailed(code: Int, msg: String) {
        // The failure code goes in extra.
        Stats.newBuilder().apply { operation = "splash_ad_fail"; extra = code.toString() }.build().upload()
        listener.onFailed(code, msg)
    }
}

/** Leaves the splash when the [Notifier] says the splash ad closed. */
class AdCallbackB(private val activity: Activity) : Notifier.Callback {
    override fun onEvent(event: Int) {
        if (event == SplashAdManager.EVENT_CLOSE) activity.leaveSplash()
    }
}

/** Ignores the [Notifier]'s events. */
object NoopAdListener : Notifier.Callback {
    override fun onEvent(event: Int) {}
}

/** The shown ad's events: it ends, is skipped or fails to show → main screen; a click is counted. */
class SplashAdListenerB(private val activity: Activity) : KsSplashScreenAd.SplashScreenAdInteractionListener {
    override fun onAdClicked() = Stats.newBuilder().apply { operation = "splash_ad_click" }.build().upload()
    /**
     * Show error, end and skip all leave through leaveSplash, whose isFinishing check stops a
     * second launch.
     */
    override fun onAdShowError(code: Int, extra: String) = activity.leaveSplash()
    override fun onAdShowEnd() = activity.leaveSplash()
    override fun onAdShowStart() {}
    override fun onSkippedAd() = activity.leaveSplash()
    override fun onDownloadTipsDialogShow() {}
    override fun onDownloadTipsDialogDismiss() {}
    override fun onDownloadTipsDialogCancel() {}
}
