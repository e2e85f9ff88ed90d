/*
 * Loads one Kuaishou ad per call, native by default or interstitial on request, and reports it to
 * the listener stored for the request's module id. The listener is looked up when the answer
 * arrives, so a later request of the same module takes over the earlier one's answers, and
 * removeSdkAdListener silences them.
 */
package base.sdk.ad.load

import base.sdk.ad.load.callback.AdListener
import base.sdk.ad.load.data.AdData
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import sdk.base.common.thread.TaskRunner
import stub.server.BillingServer

/** Loads the app's ads from Kuaishou; each answer goes to the listener registered for the request's module. */
class AdManager private constructor() {
    private val sdkListeners = HashMap<Int, AdListener>()

    /** Loads a native ad, or an interstitial; an ad-free (paid) user gets none. */
    fun load(request: AdRequest, interstitial: Boolean = false) {
        val config = request.params
        sdkListeners[config.moduleId] = request.listener
        fun fail(code: Int, msg: String) {
            sdkListeners[config.moduleId]?.onAdFail(code, msg, config)
        }
        fun loaded(ad: Any?) {
            // A null or empty list from the network counts as no fill.
            if (ad == null) fail(KsLoadManager.NO_FILL, "empty answer")
            else sdkListeners[config.moduleId]?.onAdLoaded(0, AdData(ad), false, config)
        }
        if (BillingServer.paid) {
            // Posted through the task runner rather than called here, so the failure reaches the
            // listener after load returns.
            TaskRunner.post { fail(AD_FREE, "ad-free user") }
            return
        }
        // The position id is used as the Kuaishou scene id.
        val scene = KsScene.Builder(config.posId.toLong()).build()
        if (interstitial) {
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
                override fun onError(code: Int, msg: String) = fail(code, msg)
                // Only the first ad of the answer is used.
                override fun onInterstitialAdLoad(ads: List<KsInterstitialAd>?) = loaded(ads?.firstOrNull())
            })
        } else {
            KsAdSDK.getLoadManager().loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
                override fun onError(code: Int, msg: String) = fail(code, msg)
                override fun onNativeAdLoad(ads: List<KsNativeAd>?) = loaded(ads?.firstOrNull())
            })
        }
    }

    /** Answers still due for the module are dropped. */
    fun removeSdkAdListener(moduleId: Int) {
        sdkListeners.remove(moduleId)
    }

    companion object {
        /**
         * Failure code reported to ad-free users.
         */
        const val AD_FREE = -10
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
