package com.cs.bd.ad.params

import android.content.Context
import com.cs.bd.ad.manager.AdSdkManager

/** One ad request of [mModuleId]; the copy shares the source's inner config. */
class AdSdkParamsBuilder(val mContext: Context, val mModuleId: Int) {
    var mLoadAdvertDataListener: AdSdkManager.IVLoadAdvertDataListener? = null
    var mCustomInnerAdCfg = CustomInnerAdCfg()

    constructor(other: AdSdkParamsBuilder) : this(other.mContext, other.mModuleId) {
        mLoadAdvertDataListener = other.mLoadAdvertDataListener
        mCustomInnerAdCfg = other.mCustomInnerAdCfg
    }

    class CustomInnerAdCfg {
        var isBidingAdType = false
            private set

        fun setBidingAdType() {
            isBidingAdType = true
        }
    }
}
