package lib.frame.core.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A dialog that knows whether it is showing; subclasses fill its builder. */
open class BaseDialog : DialogFragment() {
    /**
     * Copied into isCancelable at showDialog, so changes made after showing have no effect.
     */
    @JvmField
    var cancelable = true

    /**
     * Stays false when showDialog returns early on a saved state.
     */
    @JvmField
    var isShowing = false

    protected open fun build(builder: AlertDialog.Builder) {}

    /**
     * Subclasses only fill the builder; the title, view and buttons all come from build.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).also(::build).create()

    /** Shows nothing while [activity]'s state is saved (it is in the background): Android would throw. */
    fun showDialog(activity: FragmentActivity) {
        if (activity.supportFragmentManager.isStateSaved) return
        isCancelable = cancelable
        // Set before show(), which commits the fragment later, so a check in between already sees
        // it as showing.
        isShowing = true
        // The class's simple name is the fragment tag, so two dialogs of one class share a tag.
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }
}
