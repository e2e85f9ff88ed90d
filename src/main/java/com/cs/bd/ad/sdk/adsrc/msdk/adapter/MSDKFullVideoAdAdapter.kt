/*
 * Bridges a bidding-based full-screen video request from the mediation SDK's custom-adapter API to
 * the app's own AdControlManager, then shows whichever network's ad the chosen bid holds. load
 * checks the slot's parameters, runs a group load, keeps one AdBiddingBean and reports success or
 * failure back. showAd, isReady and receiveBidResult all read that same bean, so load has to have
 * stored one first. Events from the underlying networks reach the mediation SDK only through
 * loadAdvertDataListener, which turns them into callFullVideo* calls.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context

import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.bidding.AdBiddingBean
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.ad.sdk.adsrc.bd.BDResultBean
import com.cs.bd.ad.sdk.adsrc.gdt.GDTResultBean
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

import sdk.base.common.thread.TaskRunner

class MSDKFullVideoAdAdapter : GMCustomFullVideoAdapter() {
    /**
     * Set on each load call; receiveBidResult uses it to hand a lost bean back for rebidding.
     */
    private lateinit var adControlManager: AdControlManager
    /**
     * The bean kept from the last load; null before that, and also when the helper picks none from
     * the list.
     */
    private var adBiddingBean: AdBiddingBean? = null
    /**
     * Parsed from the slot id configured in the mediation SDK; stays -1 until load runs.
     */
    private var moduleId = -1

    override fun load(context: Context, adslot: GMAdSlotFullVideo, config: GMCustomServiceConfig) {
        // parseInt throws on a non-numeric slot id; for example, "1234" gives moduleId 1234, which
        // the parent module checked below must match.
        moduleId = Integer.parseInt(config.adnNetworkSlotId)
        adControlManager = AdControlManager.getInstance(context)
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        // Rejects with code -3 when the parent module is missing, has another type or belongs to
        // another module, e.g. a parent with moduleId 99 against slot id 1234.
        if (parentModuleInfoBean == null || parentModuleInfoBean !is BaseModuleDataItemBean
            || parentModuleInfoBean.moduleId != moduleId
        ) {
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
            return
        }
        // These are passed to loadGroupAd as the other controller infos to load alongside this
        // group.
        val otherAdControllerInfos =
            MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
        if (adSdkParam !is AdSdkParamsBuilder) {
            TaskRunner.post { callLoadFail(GMCustomAdError(-2, "adSdkParam为null")) }
        } else {
            // The new builder made from the incoming params carries this adapter's listener, so
            // network events raised for the loaded ads come back to this object.
            val builder = AdSdkParamsBuilder(adSdkParam)
            builder.mLoadAdvertDataListener = loadAdvertDataListener
            // Marks the inner ad config as a bidding load before loadGroupAd reads the params.
            adSdkParam.mCustomInnerAdCfg.setBidingAdType()
            val adBiddingBeans = adControlManager.loadGroupAd(builder, true, otherAdControllerInfos)
            // A null list is reported at once as code -1, with no bean stored.
            if (adBiddingBeans == null) {
                callLoadFail(
                    GMCustomAdError(-1, "adBiddingBeans为null")
                )
                return
            }
            adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
            // The outcome is posted through TaskRunner rather than reported inline: failedCode 0
            // means success, any other value is passed on as the error code, and a null bean gives
            // -1.
            TaskRunner.post {
                if (adBiddingBean != null) {
                    if (adBiddingBean!!.failedCode == 0) {
                        // With client bidding, the bean's ecpm goes with the success so the
                        // mediation SDK gets a price; otherwise success is reported without one.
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
        // The ad object's type decides which network's show call runs; a type matching none of the
        // branches shows nothing.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        when (adObj) {
            is GDTResultBean -> {
                // The result beans carry a listener field, so setting it routes that network's
                // events through loadAdvertDataListener.
                adObj.listener = loadAdvertDataListener
                (adObj.adObj as UnifiedInterstitialAD).showFullScreenAD(activity)
            }
            is KsFullScreenVideoAd -> {
                // This ad is the raw SDK object, so its callbacks are mapped by hand: click, page
                // dismiss and play end become click, close and complete, while start, error and
                // skip are dropped.
                adObj.setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdClicked() {
                            loadAdvertDataListener.onAdClicked(adObj)
                        }
                        override fun onPageDismiss() {
                            loadAdvertDataListener.onAdClosed(adObj)
                        }
                        override fun onVideoPlayEnd() {
                            loadAdvertDataListener.onRewardVideoPlayFinish(adObj)
                        }
                        override fun onVideoPlayStart() {

                        }
                        override fun onVideoPlayError(code: Int, extra: Int) {

                        }

                        override fun onSkippedVideo() {

                        }
                    })
                adObj.showFullScreenVideoAd(activity, null)
                // Show is reported straight after the show call, not from an SDK callback, as this
                // interaction listener has no show event.
                loadAdvertDataListener.onAdShowed(adObj)
            }
            is BDResultBean -> {
                adObj.listener = loadAdvertDataListener
                (adObj.adObj as FullScreenVideoAd).show()
            }
        }
    }

    override fun isReady(): Boolean {
        // True only when a bean exists and its failedCode is 0; with a null bean, null is compared
        // to 0 and the result is false.
        return adBiddingBean?.failedCode == 0
    }

    /**
     * A lost bean is handed back to AdControlManager under moduleId, but only when its isRebidding
     * flag is false.
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        if (win) {
            adBiddingBean!!.handleBidingSuccess()
        } else {
            adBiddingBean!!.handleBidingFailed()
            if(!adBiddingBean!!.isRebidding) {
                adControlManager.rebiddingAdBean(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * Translates AdSdkManager events into the mediation SDK's full-video callbacks; image, info,
     * reward-verify and failure events are ignored here.
     */
    private val loadAdvertDataListener: AdSdkManager.IVLoadAdvertDataListener = object : AdSdkManager.IVLoadAdvertDataListener {
        override fun onAdImageFinish(bean: AdModuleInfoBean?) {
        }

        override fun onAdInfoFinish(success: Boolean, bean: AdModuleInfoBean?) {
        }

        override fun onAdClicked(adObject: Any?) {
            callFullVideoAdClick()
        }

        override fun onAdClosed(adObject: Any?) {
            callFullVideoAdClosed()
        }

        override fun onAdShowed(adObject: Any?) {
            callFullVideoAdShow()
        }

        // Play finish becomes the full video's completion callback.
        override fun onRewardVideoPlayFinish(adObject: Any?) {
            callFullVideoComplete()
        }

        override fun onRewardVerify(verified: Boolean) {
        }

        override fun onAdFail(errorCode: Int) {

        }
    }

}
