package base.app.core.util

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/**
 * Read on each access; by default features are named, not numbered.
 */
object StatConfig {
    /** Remote config: statistics name features by name rather than number. */
    val useFeatureNames: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("stat_use_feature_names", true)
}
