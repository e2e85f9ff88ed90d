package lib.base.common.util

/** Statistics switches; [debug] is set from the app's debuggable flag at start-up. */
object StatisticConfig {
    /**
     * Stays false until start-up sets it.
     */
    @JvmField
    var debug = false
}
