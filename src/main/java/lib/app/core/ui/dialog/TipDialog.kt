package lib.app.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cheesecamera.youtuo.studio.R

/** A short tip with an OK button: type 1 after a like, type 2 after a save to the gallery. */
class TipDialog : BaseDialog() {
    private var listener: OnDialogClickListener? = null

    @JvmField
    var type = 0

    /**
     * Call before showing; onCreateView reads type to pick the text.
     */
    fun setup(listener: OnDialogClickListener?, type: Int) {
        this.listener = listener
        this.type = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ok = text(R.string.dialog_ok).apply {
            setOnClickListener {
                listener?.onDialogClick(this@TipDialog, it, type)
                // Allows state loss, so a tap after the activity saved its state does not throw.
                dismissAllowingStateLoss()
            }
        }
        // Any type but 1 shows the saved text, 0 included.
        return panel(text(if (type == 1) R.string.reward_dialog_liked else R.string.reward_dialog_saved), ok)
    }
}
