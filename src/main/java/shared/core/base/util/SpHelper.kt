/*
 * Exposes the default SharedPreferences, and every getInstance call builds a new wrapper.
 */
package shared.core.base.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's one default SharedPreferences. */
class SpHelper private constructor(context: Context) {
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        // Resolves the preferences from the application context, whatever context the caller
        // passes.
        fun getInstance(context: Context) = SpHelper(context.applicationContext)
    }
}
