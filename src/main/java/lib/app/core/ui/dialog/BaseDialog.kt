/*
 * Base of the app's dialogs built in code: a subclass returns panel(...) of text(...) views from
 * onCreateView, and callers open it with show(activity), which copies cancelable into the fragment
 * and adds it under its class's simple name.
 */
package lib.app.core.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A dialog shown over an activity; [isShowing] is true from [show] until it is dismissed. */
abstract class BaseDialog : DialogFragment() {
    @JvmField
    var isShowing = false

    @JvmField
    var cancelable = true

    fun show(activity: FragmentActivity) {
        isShowing = true
        // cancelable is read only here, so set it before show; a later change doesn't reach a
        // dialog already open.
        isCancelable = cancelable
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShowing = false
        super.onDismiss(dialog)
    }

    protected fun panel(vararg views: View): View = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Padding is in pixels, not dp.
        setPadding(60, 48, 60, 48)
        setBackgroundColor(Color.WHITE)
        views.forEach { addView(it) }
    }

    protected fun text(resId: Int) = TextView(requireContext()).apply {
        setText(resId)
        setTextColor(Color.DKGRAY)
        textSize = 16f
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
    }
}
