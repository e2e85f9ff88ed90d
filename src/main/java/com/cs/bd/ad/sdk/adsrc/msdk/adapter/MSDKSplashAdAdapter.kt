/*
 * Lets the mediation SDK use the app's own grouped ad bidding as a custom splash source. load
 * checks the slot parameters, runs a group load through AdControlManager with
 * loadAdvertDataListener attached, and keeps the highest-eCPM result in adBiddingBean. It reports
 * the outcome from a posted Runnable. receiveBidResult and showAd both dereference adBiddingBean
 * with !!, so they need a load that produced a bean first. The listener turns click, show and
 * close events from the underlying network ad into the mediation splash callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.content.Context
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.SplashAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.bidding.AdBiddingBean
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.ad.sdk.adsrc.bd.BDResultBean
import com.cs.bd.ad.sdk.adsrc.gdt.GDTResultBean
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import base.lib.util.thread.ThreadHelper
import java.lang.ref.WeakReference

class MSDKSplashAdAdapter : GMCustomSplashAdapter() {
    private lateinit var adControlManager: AdControlManager
    /**
     * Held weakly and read only in showAd to build the KsSplashScreenAd view; if the context has
     * been collected, nothing is added to the container.
     */
    private var contextRef: WeakReference<Context>? = null
    private var adBiddingBean: AdBiddingBean? = null
    /**
     * Only click, show and close are forwarded, to callSplashAdClicked, callSplashAdShow and
     * callSplashAdDismiss; all other events are ignored.
     */
    private val loadAdvertDataListener: AdSdkManager.IVLoadAdvertDataListener = object : AdSdkManager.IVLoadAdvertDataListener {
        override fun onRewardVerify(hasShown: Boolean) {}
        override fun onAdInfoFinish(isSuccess: Boolean, adInfoBean: AdModuleInfoBean) {}
        override fun onAdImageFinish(adInfoBean: AdModuleInfoBean) {}
        override fun onAdClicked(any: Any?) {
            callSplashAdClicked()
        }

        override fun onAdShowed(obj: Any?) {
            callSplashAdShow()
        }

        override fun onAdClosed(obj: Any?) {
            callSplashAdDismiss()
        }

        override fun onAdFail(errorCode: Int) {}
        override fun onRewardVideoPlayFinish(obj: Any?) {}
    }
    /**
     * Stays -1 until load parses adnNetworkSlotId; a non-numeric slot id makes toInt throw.
     */
    private var moduleId = -1

    override fun load(context: Context, adSlot: GMAdSlotSplash, customServiceConfig: GMCustomServiceConfig) {
        contextRef = WeakReference(context)
        moduleId = customServiceConfig.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        val customAdObj = adSlot.params?.get("KEY_AD_PARAM")
        val parentModuleObj = adSlot.params?.get("KEY_PARENT_MODULE")
        // The parent module must match the configured slot, for example slot id "123" with a
        // parent module whose moduleId is 456 fails with -3; unlike the -2 case, this failure is
        // reported synchronously.
        if (parentModuleObj !is BaseModuleDataItemBean || parentModuleObj.moduleId != moduleId) {
            callLoadFail(
                GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致")
            )
            return
        }
        val outerAdControllerInfoList = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleObj)
        if (customAdObj !is AdSdkParamsBuilder) {
            ThreadHelper.post(Runnable {
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            })
            return
        }
        val newParams = AdSdkParamsBuilder(customAdObj)
        newParams.mLoadAdvertDataListener = loadAdvertDataListener
        customAdObj.mCustomInnerAdCfg.setBidingAdType()
        // A null result is reported at once as -1, without posting.
        val adBiddingBeans = adControlManager.loadGroupAd(newParams, true, outerAdControllerInfoList)
        if (adBiddingBeans == null) {
            callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
            return
        }
        adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
        // Failure is checked in order: a missing bean gives -1, then a nonzero failedCode is
        // passed through as the error code. Otherwise success is reported, carrying the bean's
        // ecpm only when client bidding applies so the mediation layer can compare prices.
        ThreadHelper.post(Runnable {
            if (adBiddingBean == null) {
                callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                return@Runnable
            }
            if (adBiddingBean!!.failedCode != 0) {
                callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                return@Runnable
            }
            if (!MSDKAdapterHelper.isClientBidding(this)) {
                callLoadSuccess()
            } else {
                callLoadSuccess(adBiddingBean!!.ecpm)
            }
        })
    }

    /**
     * winnerPrice, loseReason and extra are not read; the outcome only goes to the bean. A losing
     * bean is handed back for rebidding unless it is already rebidding.
     */
    override fun receiveBidResult(isWin: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        if (isWin) {
            adBiddingBean!!.handleBidingSuccess()
        } else {
            adBiddingBean!!.handleBidingFailed()
            if (!adBiddingBean!!.isRebidding) {
                adControlManager.rebiddingAdBean(moduleId, adBiddingBean)
            }
        }
    }

    override fun showAd(container: ViewGroup) {
        // The shown object decides the render path: GDTResultBean and BDResultBean get the
        // listener and show into the container. KsSplashScreenAd is added as a view, and any other
        // type shows nothing.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        if (adObj is GDTResultBean) {
            adObj.setListener(loadAdvertDataListener)
            val splashAD = adObj.adObj as SplashAD
            splashAD.showAd(container)
        } else if (adObj is KsSplashScreenAd) {
            val context = contextRef?.get()
            if (context != null) {
                container.addView(
                    adObj.getView(context, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                        override fun onDownloadTipsDialogShow() {}
                        override fun onDownloadTipsDialogDismiss() {}
                        override fun onDownloadTipsDialogCancel() {}
                        // Kuaishou callbacks map as click to clicked, show start to showed and
                        // skip to closed; onAdShowEnd does not dismiss.
                        override fun onAdClicked() {
                            loadAdvertDataListener.onAdClicked(adObj)
                        }

                        override fun onAdShowError(code: Int, extra: String) {}

                        override fun onAdShowStart() {
                            loadAdvertDataListener.onAdShowed(adObj)
                        }

                        override fun onAdShowEnd() {}
                        override fun onSkippedAd() {
                            loadAdvertDataListener.onAdClosed(adObj)
                        }
                    })
                )
            }
        } else if (adObj is BDResultBean) {
            adObj.setListener(loadAdvertDataListener)
            (adObj.adObj as SplashAd).show(container)
        }
    }
}
