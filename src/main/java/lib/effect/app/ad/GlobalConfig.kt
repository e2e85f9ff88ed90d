package lib.effect.app.ad

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/** Remote ad config, read from the app's preferences (loaded from res/raw/app_settings.json). */
class GlobalConfig private constructor() {
    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(App.context)

    /** "1" lets the backup splash ad load beside the main one. */
    val openSwitch: String
        get() = prefs.getString("openSwitch", "0") ?: "0"

    /** The draw-video ad position of the fun-video page. */
    val adSlot: Int
        get() = prefs.getInt("ad_slot", 0)

    /** The ad position configured for place [index]; 0 (no ad) when none is. */
    fun getSlot(index: Int): Int = prefs.getInt("ad_slot_$index", 0)

    companion object {
        private val instance = GlobalConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
