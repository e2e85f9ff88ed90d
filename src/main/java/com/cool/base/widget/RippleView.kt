package com.cool.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text control that shows the platform's pressed ripple and takes compound drawables. */
class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        isClickable = true
        // Reads the theme's selectable background, which draws the platform ripple when pressed.
        val ripple = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        // A background from XML or style is kept; the ripple is only a fallback.
        if (background == null) background = ripple.getDrawable(0)
        // The typed array is recycled once its one value has been read.
        ripple.recycle()
    }
}
