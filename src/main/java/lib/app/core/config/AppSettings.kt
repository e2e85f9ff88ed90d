package lib.app.core.config

import android.preference.PreferenceManager
import com.syrovio.xeffect.App
import lib.effect.app.ad.GlobalConfig

/** Remote settings read from the preferences. */
class AppSettings private constructor() {
    /**
     * Read fresh on each access. An unset count_<id> reads as 0.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.context)

    /** "1" turns the second splash ad on. */
    val openSwitch: String get() = GlobalConfig.getInstance().openSwitch

    /** How many times a day the ad of config [id] may show. */
    fun getCount(id: Int): Int = prefs.getInt("count_$id", 0)

    companion object {
        private val instance = AppSettings()

        fun getInstance() = instance
    }
}
