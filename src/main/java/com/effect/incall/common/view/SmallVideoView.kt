/*
 * Plays one path with optional looping and tells a listener when playback starts or stops; the
 * static current view sends play and release calls to the active page.
 */
package com.effect.incall.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** A page's video; one plays at a time, the [currentView]. */
class SmallVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    interface VideoStateListener {
        fun onPlayingChanged(playing: Boolean)
    }

    private var looping = false
    private var listener: VideoStateListener? = null
    var videoUrl: String? = null

    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    fun setVideoStateListener(listener: VideoStateListener?) {
        this.listener = listener
    }

    fun play(path: String) {
        // Set before the path, so looping is applied as the video prepares; the listener hears
        // true at that moment, not when start is called.
        setOnPreparedListener { it.isLooping = looping; listener?.onPlayingChanged(true) }
        setVideoPath(path)
        start()
    }

    fun release() {
        stopPlayback()
        listener?.onPlayingChanged(false)
    }

    companion object {
        @JvmField
        var currentView: SmallVideoView? = null

        @JvmStatic
        fun playUrl(path: String) {
            currentView?.play(path)
        }

        @JvmStatic
        fun releaseCurrent() {
            currentView?.release()
            // Cleared after release, so a later playUrl does nothing until another view is set.
            currentView = null
        }
    }
}
