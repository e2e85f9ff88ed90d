/* Stand-in for a Kuaishou reward video ad (see KsAdSDK): a full-screen placeholder whose video ends, earning the reward, after 5 s. */
package com.kwad.sdk.api

import android.app.Activity
import android.os.Handler
import android.os.Looper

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
        val handler = Handler(Looper.getMainLooper())
        val end = Runnable { listener?.onRewardVerify() }
        AdPlaceholder.show(activity, { listener?.onAdClicked() }) {
            handler.removeCallbacks(end)
            listener?.onPageDismiss()
        }
        listener?.onVideoPlayStart()
        handler.postDelayed(end, KsSplashScreenAd.SHOW_MS)
    }
}
