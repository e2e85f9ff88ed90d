/*
 * Runs and cancels delayed tasks on the main thread through one shared handler, which is made on
 * first use.
 */
package com.effect.incall

import android.os.Handler
import android.os.Looper

object HandlerUtils {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMs: Long) = main.postDelayed(task, delayMs)

    @JvmStatic
    fun removeCallbacks(task: Runnable) = main.removeCallbacks(task)
}
