package lib.app.core.remote.abtest

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/** Remote experiment values: the preference under [key], else the caller's default (the config id is the server's). */
object AbTest {
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(App.context)

    /**
     * A missing key gives default; a key stored with another type makes getInt throw
     * ClassCastException.
     */
    fun getInt(configId: Int, key: String, default: Int): Int = prefs().getInt(key, default)

    fun getBoolean(configId: Int, key: String, default: Boolean): Boolean = prefs().getBoolean(key, default)
}
