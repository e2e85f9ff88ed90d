/* Stand-in for the mediation SDK's custom interstitial adapter (see GMCustomBaseAdapter). */
package com.bytedance.msdk.api.v2.ad.custom.interstitial

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

abstract class GMCustomInterstitialAdapter : GMCustomBaseAdapter() {
    abstract fun load(context: Context, adslot: GMAdSlotInterstitial, config: GMCustomServiceConfig)
    abstract fun showAd(activity: Activity)
    abstract fun isReady(): Boolean
    /**
     * Only recorded and logged in this stub; the real SDK passes these on.
     */
    fun callInterstitialShow() = report("show")
    fun callInterstitialAdClick() = report("click")
    fun callInterstitialClosed() = report("closed")
}
