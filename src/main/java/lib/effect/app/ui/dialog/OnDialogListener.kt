package lib.effect.app.ui.dialog

import android.view.View
import lib.frame.core.base.BaseDialog

/** A host activity hears of its dialogs' clicks and dismissals. */
interface OnDialogListener {
    /**
     * position carries the DialogInterface button id, for example BUTTON_POSITIVE (-1) for OK.
     */
    fun onDialogClick(dialog: CommonDialog, view: View?, position: Int)
    fun onDialogDismiss(dialog: BaseDialog)
}
