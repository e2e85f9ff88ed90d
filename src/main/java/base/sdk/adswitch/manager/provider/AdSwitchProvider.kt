package base.sdk.adswitch.manager.provider

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

object AdSwitchProvider {
    val adSwitchMgr = AdSwitchMgr()

    /** Ad switches and positions from the remote config (its values are kept in the preferences). */
    class AdSwitchMgr {
        // Read on every call, so freshly stored remote values apply at once.
        private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.getContext())

        // An index that has no stored position gives 0.
        fun getPosId(index: Int): Int = prefs.getInt("ad_pos_id_$index", 0)

        // The switch is closed until the remote config opens it.
        fun isConfigSwitchOpen(): Boolean = prefs.getBoolean("ad_config_switch", false)
    }
}
