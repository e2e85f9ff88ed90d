package base.app.core.ad

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/** Ad ids from the remote config (its values are kept in the preferences). */
class AdIdConfig private constructor() {
    /**
     * Read on each access, so newly stored remote values apply without a restart.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.getContext())

    /**
     * The defaults apply until the remote config has stored a value.
     */
    val nativeAdId: Int get() = prefs.getInt("native_ad_id", 9931)
    val insertAdId: Int get() = prefs.getInt("insert_ad_id", 9941)

    companion object {
        private val instance = AdIdConfig()

        @JvmStatic
        fun getInstance(): AdIdConfig = instance
    }
}
