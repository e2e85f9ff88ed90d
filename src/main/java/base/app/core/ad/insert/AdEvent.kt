package base.app.core.ad.insert

/** Posted on the bus when an ad flow of [type] is over. */
data class AdEvent(val type: Int)
