/*
 * A guide dialog reporting a skip or an integer result through callbacks.
 */
package shared.app.main.ui.guide

/** A user guide dialog. */
interface UserGuideDlg {
    fun setOnSkipListener(callback: () -> Unit)
    fun setOnResultListener(callback: (Int) -> Unit)
    fun isShowing(): Boolean
    fun show()
    fun dismiss()
}
