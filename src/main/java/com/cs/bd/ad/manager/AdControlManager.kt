/*
 * Runs the client side of group bidding: loadGroupAd turns each ad source of a module into an
 * AdBiddingBean and starts its load on the source's network. Every answer lands in answered, which
 * stores the ad or error code on the bean and tells the request's listener whether it filled.
 * rebiddingAdBean loads a fresh copy of a lost bean at once and parks it, keyed by module and
 * source, until the next loadGroupAd of that module takes it instead of loading again.
 */
package com.cs.bd.ad.manager

import android.content.Context
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.baidu.mobads.sdk.api.SplashAd
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_FULL_VIDEO
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_INTERSTITIAL
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.AD_SPLASH
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_BAIDU
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_GDT
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean.Companion.NETWORK_KS
import com.cs.bd.ad.manager.bidding.AdBiddingBean
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.ad.sdk.adsrc.AdResultBean
import com.cs.bd.ad.sdk.adsrc.bd.BDResultBean
import com.cs.bd.ad.sdk.adsrc.gdt.GDTResultBean
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener

/**
 * Group bidding: loads each ad source of a module from its network, one [AdBiddingBean] per source.
 * A bean that lost its bid is loaded again once; that rebid takes its source's place in the
 * module's next group load.
 */
class AdControlManager private constructor() {
    /**
     * Parked rebids are keyed by (requesting module id, source module id); every access holds the
     * map's lock.
     */
    private val rebids = HashMap<Pair<Int, Int>, AdBiddingBean>()

    /** Starts the loads and returns the beans at once (null without sources); results arrive on the main thread. */
    fun loadGroupAd(params: AdSdkParamsBuilder, isBidding: Boolean, sources: List<BaseModuleDataItemBean>): List<AdBiddingBean>? {
        // An empty source list gives null rather than an empty list.
        if (sources.isEmpty()) return null
        return sources.map { source ->
            synchronized(rebids) { rebids.remove(params.mModuleId to source.moduleId) }
                ?: AdBiddingBean(params, source).also { load(it) }
        }
    }

    fun rebiddingAdBean(moduleId: Int, bean: AdBiddingBean?) {
        if (bean == null) return
        // The copy keeps the original params, so its answers go to the first request's listener.
        val rebid = AdBiddingBean(bean.params, bean.source, isRebidding = true)
        synchronized(rebids) { rebids[moduleId to bean.source.moduleId] = rebid }
        load(rebid)
    }

    private fun load(bean: AdBiddingBean) {
        val source = bean.source
        val context = bean.params.mContext
        // A network without a branch below answers at once as a failure with UNKNOWN_NETWORK.
        when (source.network) {
            NETWORK_GDT -> {
                // The Forward is the network's listener, and it links the result bean to the
                // request's listener before the ad object is created.
                val forward = Forward(bean, GDTResultBean())
                // GDT splash ads are only fetched here, not shown; any other GDT type loads as an
                // interstitial.
                forward.result.adObj = if (source.adType == AD_SPLASH) SplashAD(context, source.slotId, forward).apply { fetchAdOnly() }
                else UnifiedInterstitialAD(context, source.slotId, forward).apply { loadAD() }
            }
            NETWORK_BAIDU -> {
                val forward = Forward(bean, BDResultBean())
                // Baidu types other than splash and interstitial load as full-screen video.
                forward.result.adObj = when (source.adType) {
                    AD_SPLASH -> SplashAd(context, source.slotId, forward).apply { load() }
                    AD_INTERSTITIAL -> ExpressInterstitialAd(context, source.slotId, forward).apply { load() }
                    else -> FullScreenVideoAd(context, source.slotId, forward).apply { load() }
                }
            }
            NETWORK_KS -> loadKs(bean)
            else -> answered(bean, null, UNKNOWN_NETWORK)
        }
    }

    private fun loadKs(bean: AdBiddingBean) {
        // A slot id that is not a number falls back to scene id 0.
        val scene = KsScene.Builder(bean.source.slotId.toLongOrNull() ?: 0).build()
        val loader = KsAdSDK.getLoadManager()
        // Types other than splash and full-screen video load as an interstitial.
        when (bean.source.adType) {
            AD_SPLASH -> loader.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
                override fun onError(code: Int, msg: String) = answered(bean, null, code)
                // A null ad records NO_FILL; the code is ignored when an ad is present.
                override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) = answered(bean, ad, KsLoadManager.NO_FILL)
            })
            AD_FULL_VIDEO -> loader.loadFullScreenVideoAd(scene, object : KsLoadManager.FullScreenVideoAdListener {
                override fun onError(code: Int, msg: String) = answered(bean, null, code)
                override fun onFullScreenVideoAdLoad(ads: List<KsFullScreenVideoAd>?) =
                    answered(bean, ads?.firstOrNull(), KsLoadManager.NO_FILL)
            })
            else -> loader.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
                override fun onError(code: Int, msg: String) = answered(bean, null, code)
                override fun onInterstitialAdLoad(ads: List<KsInterstitialAd>?) =
                    answered(bean, ads?.firstOrNull(), KsLoadManager.NO_FILL)
            })
        }
    }

    /** Records a source's answer: [ad] when it filled, else [code]. */
    private fun answered(bean: AdBiddingBean, ad: Any?, code: Int) {
        // Kuaishou beans hold the ad itself, while GDT and Baidu beans hold their result bean.
        bean.adObj = ad
        bean.failedCode = if (ad != null) 0 else code
        bean.params.mLoadAdvertDataListener?.onAdInfoFinish(ad != null, AdModuleInfoBean())
    }

    /** Takes a GDT or Baidu ad's events: its load answer, then show/click/close/play-end for the [result]'s listener. */
    private inner class Forward(val bean: AdBiddingBean, val result: AdResultBean) : UnifiedInterstitialADListener,
        SplashADListener, SplashAd.SplashAdListener, ExpressInterstitialAd.InterstitialAdListener,
        FullScreenVideoAd.FullScreenVideoAdListener {
        /**
         * The listener is copied once, so later changes on params do not reach this ad's events.
         */
        init {
            result.listener = bean.params.mLoadAdvertDataListener
        }

        /**
         * Loaded GDT and Baidu ads are recorded as the result bean, whose adObj points at the
         * network ad.
         */
        override fun onLoaded() = answered(bean, result, 0)
        override fun onFailed(code: Int, msg: String) = answered(bean, null, code)
        override fun onShow() { result.listener?.onAdShowed(result) }
        override fun onClick() { result.listener?.onAdClicked(result) }
        override fun onClose() { result.listener?.onAdClosed(result) }
        override fun onPlayEnd() { result.listener?.onRewardVideoPlayFinish(result) }
    }

    companion object {
        const val UNKNOWN_NETWORK = -5
        private val instance = AdControlManager()

        /**
         * The context is not used; all callers share one instance.
         */
        @JvmStatic
        fun getInstance(context: Context): AdControlManager = instance
    }
}
