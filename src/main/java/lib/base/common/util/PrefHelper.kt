/*
 * Gives non-null access to the default preferences as prefs, plus boolean read and write
 * shortcuts.
 */
package lib.base.common.util

import android.content.Context
import android.preference.PreferenceManager

/** Preference helper over the app's one default SharedPreferences. */
class PrefHelper private constructor(context: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)!!

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    /** Writes in the background. */
    fun putBoolean(key: String, value: Boolean, commit: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        /**
         * Each call builds a new helper over the application context, so no activity is held.
         */
        fun getInstance(context: Context) = PrefHelper(context.applicationContext)
    }
}
