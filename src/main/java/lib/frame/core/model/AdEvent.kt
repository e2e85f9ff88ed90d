package lib.frame.core.model

/** Posted on the RxBus when an ad ends a step; [type] names it (20: the editor's reward was earned). */
class AdEvent(@JvmField val type: Int)
