/*
 * A GSYVideoPlayer subclass used for the guide video. It supplies its own layout and replaces many
 * parent hooks with empty bodies, while r() instead starts playback through startPlayLogic. All
 * four constructors pass their arguments unchanged to the parent, so the view can be inflated from
 * XML or created in code.
 */
package com.syrovio.xeffect.ui.guide

import android.content.Context
import android.util.AttributeSet
import com.cheesecamera.youtuo.studio.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

// 空实现的方法用于屏蔽父类的默认行为
class UserGuideVideoView : GSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    /**
     * The parent inflates this layout in place of its default player layout.
     */
    override fun getLayoutId() = R.layout.user_guide_fullscreen_style_video

    override fun a(duration: Float) {
        // do nothing
    }

    override fun a(duration: Float, pos: Int) {
        // do nothing
    }

    /**
     * Empty, so nothing is shown when the parent calls this with seek position and duration text.
     */
    override fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Int, totalTime: String?, totalTimeDuration: Int) {
    }

    /**
     * r() is redirected to startPlayLogic() and does not fall through to the parent's handling.
     */
    override fun r() {
        startPlayLogic()
    }


    override fun w() {
    }

    override fun v() {
    }

    override fun G() {
    }


    override fun D() {
    }


    override fun A() {
    }

    override fun E() {
    }

    override fun J() {
    }

    override fun F() {
    }

    override fun K() {
    }

    override fun x() {
    }


    override fun B() {
    }

    override fun y() {
    }

    override fun z() {
    }

}
