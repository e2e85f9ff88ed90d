package com.syrovio.xeffect.ui.splash

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The splash title: fades and slides in when it is shown. */
class SplashTitleAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        alpha = 0f
        // Starts one text size lower, for example 48 px down for 48 px text, and reruns on every
        // attach.
        translationY = textSize
        animate().alpha(1f).translationY(0f).setDuration(800L).start()
    }
}
