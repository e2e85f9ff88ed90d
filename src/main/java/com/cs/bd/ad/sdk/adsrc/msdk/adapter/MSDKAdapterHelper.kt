package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.manager.bidding.AdBiddingBean

object MSDKAdapterHelper {
    /** The parent module's ad sources other than the mediation SDK itself. */
    fun obtainAdControllerInfoExceptMsdk(context: Context, parent: BaseModuleDataItemBean): List<BaseModuleDataItemBean> =
        parent.children.filter { it.network != BaseModuleDataItemBean.NETWORK_MSDK }

    /**
     * Picks the highest configured ecpm, loaded or not; first on ties, null when the list is
     * empty.
     */
    fun obtainMaxEcpmAdBean(beans: List<AdBiddingBean>): AdBiddingBean? = beans.maxByOrNull { it.ecpm }

    fun isClientBidding(adapter: GMCustomBaseAdapter) = adapter.biddingType == GMCustomBaseAdapter.CLIENT_BIDDING

    /**
     * True once finishing has begun, not only after destroy.
     */
    fun isActivityUnavailable(activity: Activity) = activity.isFinishing || activity.isDestroyed

    /** The network ad to show: GDT and Baidu ads in their result beans, Kuaishou ads as they are. */
    fun obtainBiddingAdObj(bean: AdBiddingBean): Any? = bean.adObj
}
