package lib.app.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.cheesecamera.youtuo.studio.R

/** Spinner shown while the face swap is made and its result downloaded. */
class LoadingDialog : BaseDialog() {
    /**
     * Built in code, not inflated: the spinner sits above the "making" text.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        panel(ProgressBar(requireContext()), text(R.string.face_swap_making))
}
