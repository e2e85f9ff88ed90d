/*
 * Indeterminate horizontal progress bar under a downloading label, built with BaseDialog's panel
 * and text.
 */
package lib.app.core.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.cheesecamera.youtuo.studio.R
import lib.app.core.ui.dialog.BaseDialog

/** Shown while a media file downloads. */
class DownloadProgressDialog : BaseDialog() {
    /**
     * The bar is added wrap-content, so its minimumWidth of 480 px sets its width.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = panel(
        text(R.string.loading_downloading),
        ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal).apply { isIndeterminate = true; minimumWidth = 480 },
    )
}
