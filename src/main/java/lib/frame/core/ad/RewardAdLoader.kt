package lib.frame.core.ad

import android.app.Activity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import lib.frame.core.common.log.Logger
import lib.frame.core.model.AdEvent
import shared.core.base.bus.RxBus
import java.util.function.IntFunction

/** Loads and shows a reward video ad of one slot; an earned reward posts [rewardEvent] of the show's type on the RxBus. */
open class RewardAdLoader protected constructor(private val moduleId: Int, private val adId: Long) {
    /**
     * Subclasses replace this to post their own event type; the default wraps the type in an
     * AdEvent.
     */
    @JvmField
    var rewardEvent = IntFunction<Any> { AdEvent(it) }

    /** [onShow] when the video starts, [onClose] when it is closed, [onFail] when no ad can be had. */
    open fun show(activity: Activity, type: Int, onShow: Runnable, onClose: Runnable, onFail: Runnable) {
        // Each show loads a fresh ad; nothing is kept between calls.
        KsAdSDK.getLoadManager().loadRewardVideoAd(KsScene.Builder(adId).build(), object : KsLoadManager.RewardVideoAdListener {
            override fun onError(code: Int, msg: String) {
                Logger.d("RewardAdLoader", "module $moduleId: $code $msg")
                // After a load error, only onFail runs; onShow and onClose never do.
                onFail.run()
            }

            override fun onRewardVideoAdLoad(ads: List<KsRewardVideoAd>?) {
                val ad = ads?.firstOrNull()
                // An empty answer or a finishing screen counts as a failure, so the caller still
                // hears onFail.
                if (ad == null || activity.isFinishing) return onFail.run()
                ad.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdClicked() {
                        Logger.d("RewardAdLoader", "module $moduleId: click")
                    }

                    override fun onPageDismiss() = onClose.run()
                    // Posted only when the SDK verifies the reward and separately from onClose, so
                    // a closed ad with no verify posts nothing.
                    override fun onRewardVerify() = RxBus.getInstance().post(rewardEvent.apply(type))
                    override fun onVideoPlayStart() = onShow.run()
                })
                // null shows the ad with the SDK's default video config.
                ad.showRewardVideoAd(activity, null)
            }
        })
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, moduleId: Int, adId: Long) = RewardAdLoader(moduleId, adId)
    }
}
