/* Stand-in for the Kuaishou ad SDK's loader (see KsAdSDK): answers each request on the main thread. */
package com.kwad.sdk.api

/**
 * Makes no network request, unlike the real SDK, which fetches each ad from its servers and can
 * fail for reasons such as no fill or network errors; here the position id alone decides fill.
 */
class KsLoadManager internal constructor() {
    /** Answers on the main thread: [fill] when the position id is positive, else a no-fill error. */
    private fun answer(scene: KsScene, onError: (Int, String) -> Unit, fill: () -> Unit) =
        AdPlaceholder.answer(scene.posId, onError, fill)

    interface SplashScreenAdListener {
        fun onError(code: Int, msg: String)
        fun onSplashScreenAdLoad(ad: KsSplashScreenAd?)
    }

    fun loadSplashScreenAd(scene: KsScene, listener: SplashScreenAdListener) =
        answer(scene, listener::onError) { listener.onSplashScreenAdLoad(KsSplashScreenAd()) }

    interface InterstitialAdListener {
        fun onError(code: Int, msg: String)
        fun onInterstitialAdLoad(ads: List<KsInterstitialAd>?)
    }

    fun loadInterstitialAd(scene: KsScene, listener: InterstitialAdListener) =
        answer(scene, listener::onError) { listener.onInterstitialAdLoad(listOf(KsInterstitialAd())) }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String)
        fun onFullScreenVideoAdLoad(ads: List<KsFullScreenVideoAd>?)
    }

    fun loadFullScreenVideoAd(scene: KsScene, listener: FullScreenVideoAdListener) =
        answer(scene, listener::onError) { listener.onFullScreenVideoAdLoad(listOf(KsFullScreenVideoAd())) }

    interface NativeAdListener {
        fun onError(code: Int, msg: String)
        fun onNativeAdLoad(ads: List<KsNativeAd>?)
    }

    fun loadNativeAd(scene: KsScene, listener: NativeAdListener) =
        answer(scene, listener::onError) { listener.onNativeAdLoad(listOf(KsNativeAd())) }

    /** The short-video content page: content, not an ad, so any position id gives a page. */
    fun loadContentPage(scene: KsScene): KsContentPage = KsContentPage()

    interface DrawAdListener {
        fun onError(code: Int, msg: String)
        fun onDrawAdLoad(ads: List<KsDrawAd>?)
    }

    fun loadDrawAd(scene: KsScene, count: Int, listener: DrawAdListener) =
        answer(scene, listener::onError) { listener.onDrawAdLoad(List(count) { KsDrawAd() }) }

    interface RewardVideoAdListener {
        fun onError(code: Int, msg: String)
        fun onRewardVideoAdLoad(ads: List<KsRewardVideoAd>?)
    }

    fun loadRewardVideoAd(scene: KsScene, listener: RewardVideoAdListener) =
        answer(scene, listener::onError) { listener.onRewardVideoAdLoad(listOf(KsRewardVideoAd())) }

    companion object {
        const val NO_FILL = AdPlaceholder.NO_FILL
    }
}
