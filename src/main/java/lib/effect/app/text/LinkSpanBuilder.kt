package lib.effect.app.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A clickable text span in [linkColor], underlined when asked, that hands the tap to its listener. */
class LinkSpanBuilder : ClickableSpan() {
    /**
     * Set this before the span draws. Left at 0, the link text draws fully transparent.
     */
    var linkColor: Int = 0
    private var underline = false
    private var listener: View.OnClickListener? = null

    fun setUnderlineText(underline: Boolean): LinkSpanBuilder = apply { this.underline = underline }

    fun setClickListener(listener: View.OnClickListener): LinkSpanBuilder = apply { this.listener = listener }

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    /**
     * Replaces ClickableSpan's default colour and underline, so only linkColor and underline
     * apply.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = underline
    }
}
