package lib.effect.app.ui.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.cheesecamera.youtuo.studio.R
import lib.frame.core.base.BaseDialog

/** A message with an OK button; the host, if an [OnDialogListener], hears of both. */
open class CommonDialog : BaseDialog() {
    @JvmField
    var message: CharSequence? = null

    override fun build(builder: AlertDialog.Builder) {
        // The OK button's which value is passed as the position, and the view is always null here.
        builder.setMessage(message).setPositiveButton(R.string.dialog_ok) { _, which ->
            (activity as? OnDialogListener)?.onDialogClick(this, null, which)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so BaseDialog's isShowing is false before the host hears of the
        // dismissal.
        super.onDismiss(dialog)
        (activity as? OnDialogListener)?.onDialogDismiss(this)
    }
}
