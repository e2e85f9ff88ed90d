package shared.app.main.ui.store.guide

import com.syrovio.xeffect.App
import shared.core.base.util.SpHelper

/** Which user guide was shown, kept in the preferences. */
class UserGuideStore private constructor() {
    /** Marks the guide of [type] shown; written in the background. */
    fun markTypeShowed(type: Int, sync: Boolean) {
        // Flag and type go in one edit, so they become visible together; apply() writes to disk
        // asynchronously.
        SpHelper.getInstance(App.context).prefs.edit()
            .putBoolean("user_guide_showed", true)
            .putInt("user_guide_type", type)
            .apply()
    }

    /**
     * One instance, created eagerly with the class.
     */
    companion object {
        private val instance = UserGuideStore()
        fun getInstance() = instance
    }
}
