/*
 * Bridges a bidding-based interstitial request from the mediation SDK's custom-adapter API to the
 * app's AdControlManager, then shows the network ad held by the chosen bid. load checks the slot
 * parameters, runs a group load with this adapter's listener, stores one AdBiddingBean and reports
 * the result. showAd, isReady and receiveBidResult read that bean, so they depend on load having
 * stored it. Network events reach the mediation SDK only through loadAdvertDataListener, which
 * maps them to callInterstitial* calls.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context

import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.bidding.AdBiddingBean
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.ad.sdk.adsrc.bd.BDResultBean
import com.cs.bd.ad.sdk.adsrc.gdt.GDTResultBean
import com.kwad.sdk.api.KsInterstitialAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

import sdk.base.common.thread.TaskRunner

class MSDKInterstitialAdAdapter : GMCustomInterstitialAdapter() {
    /**
     * Set by load; needed later when a lost bid is sent back for rebidding.
     */
    private lateinit var adControlManager: AdControlManager
    /**
     * The bean chosen during the last load; null until load stores one or when none is chosen.
     */
    private var adBiddingBean: AdBiddingBean? = null
    /**
     * The configured slot id as a number; -1 before load runs.
     */
    private var moduleId = -1

    override fun load(context: Context, adslot: GMAdSlotInterstitial, config: GMCustomServiceConfig) {
        // A non-numeric slot id makes parseInt throw; "1234" gives 1234, which the parent module
        // must then match.
        moduleId = Integer.parseInt(config.adnNetworkSlotId)
        adControlManager = AdControlManager.getInstance(context)
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        // Code -3 covers three cases: no parent module, a parent of another type, or a parent
        // whose moduleId differs, e.g. 99 against 1234.
        if (parentModuleInfoBean == null || parentModuleInfoBean !is BaseModuleDataItemBean
            || parentModuleInfoBean.moduleId != moduleId
        ) {
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
            return
        }
        // Extra controller infos from the parent module, handed to loadGroupAd with the builder.
        val otherAdControllerInfos =
            MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
        if (adSdkParam !is AdSdkParamsBuilder) {
            TaskRunner.post { callLoadFail(GMCustomAdError(-2, "adSdkParam为null")) }
        } else {
            // The new builder carries this adapter's listener, so events for the loaded ads come
            // back here.
            val builder = AdSdkParamsBuilder(adSdkParam)
            builder.mLoadAdvertDataListener = loadAdvertDataListener
            // Flags the inner ad config as a bidding load before the group load reads it.
            adSdkParam.mCustomInnerAdCfg.setBidingAdType()
            val adBiddingBeans = adControlManager.loadGroupAd(builder, true, otherAdControllerInfos)
            // A null result list fails the load immediately with code -1.
            if (adBiddingBeans == null) {
                callLoadFail(
                    GMCustomAdError(-1, "adBiddingBeans为null")
                )
                return
            }
            adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
            // Reported via TaskRunner: failedCode 0 is success, another failedCode becomes the
            // error code, and a null bean gives -1.
            TaskRunner.post {
                if (adBiddingBean != null) {
                    if (adBiddingBean!!.failedCode == 0) {
                        // Client bidding sends the bean's ecpm along with the success; otherwise
                        // no price is passed.
                        if (MSDKAdapterHelper.isClientBidding(this)) {
                            callLoadSuccess(adBiddingBean!!.ecpm)
                        } else {
                            callLoadSuccess()
                        }
                    } else {
                        callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                    }
                } else {
                    callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                }
            }
        }
    }

    override fun showAd(activity: Activity) {
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) return
        // Dispatches on the ad object's type; anything outside the three branches is not shown.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        when (adObj) {
            is GDTResultBean -> {
                // Setting the bean's listener sends that network's events through
                // loadAdvertDataListener.
                adObj.listener = loadAdvertDataListener
                (adObj.adObj as UnifiedInterstitialAD).show(activity)
            }
            is KsInterstitialAd -> {
                // The raw SDK ad needs its own callbacks: show, click and close are forwarded,
                // play end goes to onRewardVideoPlayFinish, which this listener leaves empty, and
                // the rest are dropped.
                adObj.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                    override fun onAdClicked() {
                        loadAdvertDataListener.onAdClicked(adObj)
                    }

                    override fun onPageDismiss() {

                    }

                    override fun onVideoPlayError(code: Int, extra: Int) {

                    }
                    override fun onSkippedAd() {

                    }
                    override fun onVideoPlayEnd() {
                        loadAdvertDataListener.onRewardVideoPlayFinish(adObj)
                    }

                    override fun onVideoPlayStart() {

                    }

                    override fun onAdShow() {
                        loadAdvertDataListener.onAdShowed(adObj)
                    }

                    override fun onAdClosed() {
                        loadAdvertDataListener.onAdClosed(adObj)
                    }
                })
                adObj.showInterstitialAd(activity, null)

            }
            is BDResultBean -> {
                adObj.listener = loadAdvertDataListener
                (adObj.adObj as ExpressInterstitialAd).show(activity)
            }
        }
    }

    override fun isReady(): Boolean {
        // A null bean or a nonzero failedCode both give false.
        return adBiddingBean?.failedCode == 0
    }

    /**
     * A win or loss is recorded on the stored bean; after a loss, the bean goes back to
     * AdControlManager under moduleId unless it is already rebidding.
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        if (win) {
            adBiddingBean!!.handleBidingSuccess()
        } else {
            adBiddingBean!!.handleBidingFailed()
            if (!adBiddingBean!!.isRebidding) {
                adControlManager.rebiddingAdBean(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * Maps AdSdkManager events to the interstitial callbacks; image, info, play-finish,
     * reward-verify and failure events are ignored.
     */
    private val loadAdvertDataListener: AdSdkManager.IVLoadAdvertDataListener = object : AdSdkManager.IVLoadAdvertDataListener {
        override fun onAdImageFinish(bean: AdModuleInfoBean?) {
        }

        override fun onAdInfoFinish(success: Boolean, bean: AdModuleInfoBean?) {
        }

        override fun onAdClicked(adObject: Any?) {
            callInterstitialAdClick()
        }

        override fun onAdClosed(adObject: Any?) {
            // Both the result beans' close events and the raw SDK ad's onAdClosed end up here.
            callInterstitialClosed()

        }

        override fun onAdShowed(adObject: Any?) {
            callInterstitialShow()
        }

        override fun onRewardVideoPlayFinish(adObject: Any?) {
        }

        override fun onRewardVerify(verified: Boolean) {
        }

        override fun onAdFail(errorCode: Int) {

        }
    }

}
