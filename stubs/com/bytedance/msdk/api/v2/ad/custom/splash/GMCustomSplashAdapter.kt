/* Stand-in for the mediation SDK's custom splash adapter (see GMCustomBaseAdapter). */
package com.bytedance.msdk.api.v2.ad.custom.splash

import android.content.Context
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

abstract class GMCustomSplashAdapter : GMCustomBaseAdapter() {
    abstract fun load(context: Context, adSlot: GMAdSlotSplash, customServiceConfig: GMCustomServiceConfig)
    abstract fun showAd(container: ViewGroup)
    /**
     * Recorded only, unlike the real SDK, which passes these events on.
     */
    fun callSplashAdShow() = report("show")
    fun callSplashAdClicked() = report("click")
    fun callSplashAdDismiss() = report("dismiss")
}
