package com.cs.bd.ad.params

import android.content.Context
import com.cs.bd.ad.manager.AdSdkManager

/** One ad request of [mModuleId]; the copy shares the source's inner config. */
class AdSdkParamsBuilder(val mContext: Context, val mModuleId: Int) {
    /**
     * Null means load answers and ad events go nowhere.
     */
    var mLoadAdvertDataListener: AdSdkManager.IVLoadAdvertDataListener? = null
    var mCustomInnerAdCfg = CustomInnerAdCfg()

    /**
     * The copy shares the same config object, so calling setBidingAdType on the copy marks the
     * source too.
     */
    constructor(other: AdSdkParamsBuilder) : this(other.mContext, other.mModuleId) {
        mLoadAdvertDataListener = other.mLoadAdvertDataListener
        mCustomInnerAdCfg = other.mCustomInnerAdCfg
    }

    class CustomInnerAdCfg {
        /** Marks the request as a bidding one; nothing here reads the mark. */
        fun setBidingAdType() {}
    }
}
