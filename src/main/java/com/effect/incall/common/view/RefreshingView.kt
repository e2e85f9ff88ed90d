/*
 * An image view that spins about its centre while refreshing is on.
 */
package com.effect.incall.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

/** A loading icon that turns while it refreshes. */
class RefreshingView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setRefreshAnimate(on: Boolean) {
        if (!on) return clearAnimation()
        // While any animation is set, an on-call keeps it running instead of restarting it.
        if (animation != null) return
        startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            // One full turn every 800 ms, repeated until the spin is turned off.
            duration = 800
            repeatCount = Animation.INFINITE
        })
    }
}
