/*
 * Each load call sends one SDK request; the answer comes back through the anonymous
 * SplashScreenAdListener, and listeners tell requests apart by the configuration object passed
 * with it.
 */
package lib.base.ad.loader

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import lib.base.ad.loader.config.AdConfiguration
import lib.base.ad.loader.listener.AdListener

/** Loads a splash ad for [configuration] from the Kuaishou SDK; tells its own listener, then AdCenter. */
class AdLoader(private val configuration: AdConfiguration) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    fun load() {
        val scene = KsScene.Builder(configuration.slot.toLong()).build()
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String) {
                adListener?.onAdFailed(code, msg, configuration)
                AdCenter.getInstance().onAdFailed(code, msg, configuration)
            }

            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                // A null ad is reported as failure code -1, so listeners get either a loaded ad or
                // a failure.
                if (ad == null) return onError(-1, "empty answer")
                // Stored before notifying so listeners can read it from configuration.ad.
                configuration.ad = ad
                adListener?.onAdLoaded(0, null, configuration)
                AdCenter.getInstance().onAdLoaded(0, null, configuration)
            }
        })
    }
}
