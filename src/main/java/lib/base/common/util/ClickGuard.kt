package lib.base.common.util

import android.os.SystemClock

/** Drops repeated taps: locked for [intervalMs] after each tap it lets through. */
class ClickGuard(private val intervalMs: Long = 500) {
    /**
     * Far in the past, so the first tap passes; halving keeps now - last from overflowing.
     */
    private var last = Long.MIN_VALUE / 2

    fun isLocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - last < intervalMs) return true
        last = now
        return false
    }
}
