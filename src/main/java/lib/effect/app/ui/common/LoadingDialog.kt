/*
 * Builds a dialog showing a spinner and the downloading message. BaseDialog's onCreateDialog hands
 * build a fresh builder.
 */
package lib.effect.app.ui.common

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.cheesecamera.youtuo.studio.R
import lib.frame.core.base.BaseDialog

class LoadingDialog : BaseDialog() {
    override fun build(builder: AlertDialog.Builder) {
        builder.setView(ProgressBar(requireContext())).setMessage(R.string.loading_downloading)
    }
}
