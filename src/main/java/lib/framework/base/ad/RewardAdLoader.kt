package lib.framework.base.ad

import android.app.Activity
import lib.framework.base.event.BusEvent
import java.util.function.IntFunction

/** The reward ad loader whose earned reward posts a [BusEvent] of the show's type. */
open class RewardAdLoader protected constructor(moduleId: Int, adId: Long) : lib.frame.core.ad.RewardAdLoader(moduleId, adId) {
    init {
        // This runs after the base constructor, so every show from this class posts a BusEvent
        // instead of an AdEvent.
        rewardEvent = IntFunction { BusEvent(it) }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, moduleId: Int, adId: Long) = RewardAdLoader(moduleId, adId)
    }
}
