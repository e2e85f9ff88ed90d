/*
 * Forwards boolean flags to the library AppUtils with the same key and default, and builds a
 * loading ProgressDialog for an Activity.
 */
package shared.tools.common

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.cheesecamera.youtuo.studio.R
import lib.common.util.AppUtils as Prefs

/** Preference flags (the app's one default SharedPreferences) and the waiting dialog. */
object AppUtils {
    fun getBoolean(context: Context, key: String, default: Boolean) = Prefs.getBoolean(context, key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) = Prefs.putBoolean(context, key, value)

    /**
     * Returns the dialog already shown with the loading string. cancelable governs the Back key
     * and cancelOnTouchOutside governs taps outside. Nothing here dismisses it, so the caller
     * keeps it for that.
     */
    fun showProgress(activity: Activity, cancelable: Boolean, cancelOnTouchOutside: Boolean): ProgressDialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(activity.getString(R.string.loading))
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dialog.show()
        return dialog
    }
}
