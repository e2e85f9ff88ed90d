/* Part of the Kuaishou SDK stand-in (see KsAdSDK): the placeholder views that its ads, and the other networks' stand-ins, show,
 * and the answer to their ad requests. */
package com.kwad.sdk.api

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

object AdPlaceholder {
    const val SHOW_MS = 5000L
    const val NO_FILL = 40003

    /** Answers a request on the main thread: [fill] when the slot id is positive, else a [NO_FILL] error. */
    fun answer(id: Long, onError: (Int, String) -> Unit, fill: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (id > 0) fill() else onError(NO_FILL, "no ad for slot $id") }
    }

    /** A solid "Ad" view: a tap is a click, the corner [control] (if any) runs [onControl]. */
    fun view(context: Context, colour: Int, control: String, onControl: () -> Unit, onClick: () -> Unit): FrameLayout {
        val root = FrameLayout(context)
        root.setBackgroundColor(colour)
        root.addView(TextView(context).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            textSize = 32f
        }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        if (control.isNotEmpty()) root.addView(TextView(context).apply {
            text = control
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            setPadding(24, 12, 24, 12)
            setOnClickListener { onControl() }
        }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        root.setOnClickListener { onClick() }
        return root
    }

    /** A splash view: it starts showing when attached and ends once, after [SHOW_MS] or when skipped (if [skip] is offered). */
    fun splash(context: Context, colour: Int, onShow: () -> Unit, onClick: () -> Unit, onSkip: () -> Unit, onEnd: () -> Unit,
               skip: Boolean = true): View {
        var done = false
        val end = Runnable { if (!done) { done = true; onEnd() } }
        val view = view(context, colour, if (skip) "Skip" else "", { if (!done) { done = true; onSkip() } }, onClick)
        // Bottom corner: the app's own count-down label sits in the top corner.
        if (skip) view.getChildAt(1).layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply { setMargins(32, 32, 32, 64) }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onShow()
                v.postDelayed(end, SHOW_MS)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.removeCallbacks(end)
            }
        })
        return view
    }

    /** Shows a full-screen "Ad" over the activity; "Close" dismisses it. */
    fun show(activity: Activity, onClick: () -> Unit, onClose: () -> Unit) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(view(activity, Color.rgb(0x1E, 0x3A, 0x8A), "Close", { dialog.dismiss() }, onClick))
        dialog.setOnDismissListener { onClose() }
        dialog.show()
    }

    /** A full-screen video ad: its video ends after [SHOW_MS] unless it is closed first. */
    fun showVideo(activity: Activity, onClick: () -> Unit, onEnd: () -> Unit, onClose: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        val end = Runnable(onEnd)
        show(activity, onClick) {
            handler.removeCallbacks(end)
            onClose()
        }
        handler.postDelayed(end, SHOW_MS)
    }
}
