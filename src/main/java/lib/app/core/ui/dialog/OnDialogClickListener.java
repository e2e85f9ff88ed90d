/*
 * Click callback of a dialog; TipDialog passes its type as position.
 */
package lib.app.core.ui.dialog;

import android.view.View;

public interface OnDialogClickListener {
    void onDialogClick(BaseDialog dialog, View view, int position);
}
