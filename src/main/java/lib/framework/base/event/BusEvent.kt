package lib.framework.base.event

/** An app event on the RxBus; [type] tells what happened (21: a face-swap reward was earned). */
class BusEvent(@JvmField val type: Int)
