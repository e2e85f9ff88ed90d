package lib.frame.core.model

/** Posted on the RxBus when an ad flow ends a step; [type] names it (12: the exit interstitial closed, 20: the editor's reward was earned). */
class AdEvent(@JvmField val type: Int)
