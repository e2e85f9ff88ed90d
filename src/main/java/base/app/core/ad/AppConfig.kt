package base.app.core.ad

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/**
 * Read on every call; reward video stays off until the remote config stores true.
 */
object AppConfig {
    /** Remote config: whether the reward video task is offered. */
    @JvmStatic
    fun isRewardVideoEnabled(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("reward_video_enabled", false)
}
