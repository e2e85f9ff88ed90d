package com.syrovio.xeffect

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [cond] holds, for at most ~15 s of real time (work on real threads). */
fun idleUntil(cond: () -> Boolean) {
    // 1500 rounds with 10 ms sleeps give about 15 s before failing; idle() runs only tasks already
    // due.
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
