/* Stand-in for the mediation SDK's custom full-screen video adapter (see GMCustomBaseAdapter). */
package com.bytedance.msdk.api.v2.ad.custom.fullvideo

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo

abstract class GMCustomFullVideoAdapter : GMCustomBaseAdapter() {
    abstract fun load(context: Context, adslot: GMAdSlotFullVideo, config: GMCustomServiceConfig)
    abstract fun showAd(activity: Activity)
    abstract fun isReady(): Boolean
    /**
     * Here these only log and record the event; the real SDK passes them on.
     */
    fun callFullVideoAdShow() = report("show")
    fun callFullVideoAdClick() = report("click")
    fun callFullVideoAdClosed() = report("closed")
    fun callFullVideoComplete() = report("complete")
}
