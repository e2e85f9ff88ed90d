/*
 * Header bar for the settings screens. Once inflated, it wires the back views to the hosting
 * activity's back handling, sets a back icon and black title, and shows the back image and
 * divider. Screens call setTitle afterwards to change the text.
 */
package com.syrovio.xeffect.ui.setting.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cheesecamera.youtuo.studio.R
import com.cool.base.widget.RippleView

class HeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Runs after the children are inflated, so the ids below resolve inside this view.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Casting context to Activity throws ClassCastException if the view is inflated with a
        // non-Activity context, such as a wrapper.
        findViewById<RippleView>(R.id.header_back).setOnClickListener {
            (context as Activity).onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            (context as Activity).onBackPressed()
        }

        // The icon goes in the left compound slot, and the other three slots are cleared.
        findViewById<RippleView>(R.id.header_back)
            .setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawable(R.drawable.white_ic_back),
                null, null, null
            )
        findViewById<TextView>(R.id.header_title)
            .setTextColor(Color.BLACK)
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<View>(R.id.view_line).visibility = View.VISIBLE
    }

    /**
     * Updates only the text, leaving the black color set in onFinishInflate.
     */
    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.header_title).text = title
    }
}
