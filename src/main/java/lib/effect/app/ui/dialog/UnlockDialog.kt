/*
 * Builds a dialog with only a spinner and the making message. BaseDialog's onCreateDialog calls
 * build with a fresh builder each time the dialog is created.
 */
package lib.effect.app.ui.dialog

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.cheesecamera.youtuo.studio.R
import lib.frame.core.base.BaseDialog

/** Shown while the unlocked effect is made. */
class UnlockDialog : BaseDialog() {
    override fun build(builder: AlertDialog.Builder) {
        builder.setView(ProgressBar(requireContext())).setMessage(R.string.unlock_making)
    }
}
