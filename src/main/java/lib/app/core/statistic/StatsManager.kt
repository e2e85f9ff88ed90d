package lib.app.core.statistic

import android.text.format.DateUtils
import lib.app.core.remote.stat.Stats
import lib.base.common.util.PrefHelper

/** Sends the daily-active event once a day (the day is kept in the preferences). */
object StatsManager {
    fun init(prefHelper: PrefHelper) {
        // Whole days since the epoch in UTC, so the day changes at UTC midnight, not local
        // midnight.
        val today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS
        if (prefHelper.prefs.getLong("stats_active_day", -1L) == today) return
        // Saved before uploading, so a second init on the same day returns early.
        prefHelper.prefs.edit().putLong("stats_active_day", today).apply()
        Stats.newBuilder().apply { operation = "app_active" }.build().upload()
    }
}
