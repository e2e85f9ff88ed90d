/*
 * Opens links in a browser and reads or writes booleans in the default preferences, the same file
 * PrefHelper uses.
 */
package lib.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager

object AppUtils {
    /** Opens the address in the browser, from any context. */
    fun openUrl(context: Context, url: String) {
        // NEW_TASK lets a non-activity context start it; with no app for the link, startActivity
        // throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun getBoolean(context: Context, key: String, default: Boolean): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
