/* Stand-in for a Kuaishou reward video ad (see KsAdSDK): a full-screen placeholder whose video ends, earning the reward, after 5 s. */
package com.kwad.sdk.api

import android.app.Activity

class KsRewardVideoAd internal constructor() {
    interface RewardAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onRewardVerify()
        fun onVideoPlayStart()
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity, config: Any?) {
        AdPlaceholder.showVideo(activity, { listener?.onAdClicked() }, { listener?.onRewardVerify() }) {
            listener?.onPageDismiss()
        }
        listener?.onVideoPlayStart()
    }
}
