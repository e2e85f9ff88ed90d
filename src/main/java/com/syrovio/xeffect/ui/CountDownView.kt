/*
 * Shows the seconds left in a skip string and ticks through the view's own handler; attaching
 * restarts the count, and detaching or stop cancels it.
 */
package com.syrovio.xeffect.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cheesecamera.youtuo.studio.R

/** The splash's skip label: counts [SECONDS] down once shown, then calls the listener. */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var listener: (() -> Unit)? = null
    private var left = SECONDS
    private val tick = object : Runnable {
        override fun run() {
            // The count drops before the text is set: 5 shows on attach, then 4, 3, 2, 1, 0, and
            // the listener runs on the tick that shows 0.
            left--
            text = context.getString(R.string.count_down_skip, left)
            if (left > 0) postDelayed(this, 1000L) else listener?.invoke()
        }
    }

    fun setOnCountDownListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        left = SECONDS
        text = context.getString(R.string.count_down_skip, left)
        // Drops any pending tick, so a reattach doesn't start a second chain.
        removeCallbacks(tick)
        postDelayed(tick, 1000L)
    }

    fun stop() {
        removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        const val SECONDS = 5
    }
}
