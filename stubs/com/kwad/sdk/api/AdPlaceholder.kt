/* Part of the Kuaishou SDK stand-in (see KsAdSDK): the full-screen placeholder its interstitial and video ads show. */
package com.kwad.sdk.api

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

internal object AdPlaceholder {
    /** Shows a full-screen "Ad" over the activity; a tap is a click, "Close" dismisses it. */
    fun show(activity: Activity, onClick: () -> Unit, onClose: () -> Unit): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(activity)
        root.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A))
        root.addView(TextView(activity).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            textSize = 32f
        }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        root.addView(TextView(activity).apply {
            text = "Close"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            setPadding(24, 12, 24, 12)
            setOnClickListener { dialog.dismiss() }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        root.setOnClickListener { onClick() }
        dialog.setContentView(root)
        dialog.setOnDismissListener { onClose() }
        dialog.show()
        return dialog
    }
}
