/* Stand-in for the Kuaishou ad SDK's loader (see KsAdSDK): answers each request on the main thread. */
package com.kwad.sdk.api

import android.os.Handler
import android.os.Looper

class KsLoadManager internal constructor() {
    private val main = Handler(Looper.getMainLooper())

    interface SplashScreenAdListener {
        fun onError(code: Int, msg: String)
        fun onSplashScreenAdLoad(ad: KsSplashScreenAd?)
    }

    fun loadSplashScreenAd(scene: KsScene, listener: SplashScreenAdListener) {
        main.post {
            if (scene.posId > 0) listener.onSplashScreenAdLoad(KsSplashScreenAd())
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    interface InterstitialAdListener {
        fun onError(code: Int, msg: String)
        fun onInterstitialAdLoad(ads: List<KsInterstitialAd>?)
    }

    fun loadInterstitialAd(scene: KsScene, listener: InterstitialAdListener) {
        main.post {
            if (scene.posId > 0) listener.onInterstitialAdLoad(listOf(KsInterstitialAd()))
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String)
        fun onFullScreenVideoAdLoad(ads: List<KsFullScreenVideoAd>?)
    }

    fun loadFullScreenVideoAd(scene: KsScene, listener: FullScreenVideoAdListener) {
        main.post {
            if (scene.posId > 0) listener.onFullScreenVideoAdLoad(listOf(KsFullScreenVideoAd()))
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    interface NativeAdListener {
        fun onError(code: Int, msg: String)
        fun onNativeAdLoad(ads: List<KsNativeAd>?)
    }

    fun loadNativeAd(scene: KsScene, listener: NativeAdListener) {
        main.post {
            if (scene.posId > 0) listener.onNativeAdLoad(listOf(KsNativeAd()))
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    /** The short-video content page: content, not an ad, so any position id gives a page. */
    fun loadContentPage(scene: KsScene): KsContentPage = KsContentPage()

    interface DrawAdListener {
        fun onError(code: Int, msg: String)
        fun onDrawAdLoad(ads: List<KsDrawAd>?)
    }

    fun loadDrawAd(scene: KsScene, count: Int, listener: DrawAdListener) {
        main.post {
            if (scene.posId > 0) listener.onDrawAdLoad(List(count) { KsDrawAd() })
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, msg: String)
        fun onRewardVideoAdLoad(ads: List<KsRewardVideoAd>?)
    }

    fun loadRewardVideoAd(scene: KsScene, listener: RewardVideoAdListener) {
        main.post {
            if (scene.posId > 0) listener.onRewardVideoAdLoad(listOf(KsRewardVideoAd()))
            else listener.onError(NO_FILL, "no ad for position ${scene.posId}")
        }
    }

    companion object {
        const val NO_FILL = 40003
    }
}
