/*
 * An overlay whose running flag starts or stops its loading image's animated drawable.
 */
package com.syrovio.xeffect.ui.effect.result

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.syrovio.xeffect.R

/** Loading overlay: while running, its image animates. */
class RewardLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isRunning = false
        set(value) {
            field = value
            // The image is looked up on each change; if it is missing or its drawable can't
            // animate, only the flag changes.
            val anim = findViewById<ImageView>(R.id.reward_iv_loading_view)?.drawable as? Animatable
            if (value) anim?.start() else anim?.stop()
        }
}
