/*
 * Stand-in for the GSY video player: a plain view showing its layout. The native player can't load
 * here, so playback is only kept as a state (playing, paused) that start/pause/resume drive.
 */
package com.shuyu.gsyvideoplayer.video.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class GSYVideoPlayer : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, fullFlag: Boolean?) : super(context)

    init {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this)
    }

    var url: String? = null
    var state = STATE_NORMAL
        private set

    open fun getLayoutId() = 0

    /** Starts playing the url set by the option builder. */
    fun startPlayLogic() {
        state = if (url == null) STATE_ERROR else STATE_PLAYING
    }

    fun onVideoPause() {
        if (state == STATE_PLAYING) state = STATE_PAUSE
    }

    /** Resumes a paused video. */
    fun onVideoResume(seek: Boolean) {
        // seek is ignored here, while the library, given true, seeks back to the position saved at
        // pause.
        if (state == STATE_PAUSE) state = STATE_PLAYING
    }

    // Control-UI hooks (dialogs, widget states); this stand-in has no control UI.
    protected open fun a(duration: Float) {}
    protected open fun a(duration: Float, pos: Int) {}
    protected open fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Int, totalTime: String?, totalTimeDuration: Int) {}
    protected open fun r() {}
    protected open fun w() {}
    protected open fun v() {}
    protected open fun G() {}
    protected open fun D() {}
    protected open fun A() {}
    protected open fun E() {}
    protected open fun J() {}
    protected open fun F() {}
    protected open fun K() {}
    protected open fun x() {}
    protected open fun B() {}
    protected open fun y() {}
    protected open fun z() {}

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSE = 2
        const val STATE_ERROR = 3
    }
}
