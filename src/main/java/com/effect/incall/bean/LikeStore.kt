package com.effect.incall.bean

import android.preference.PreferenceManager
import com.syrovio.xeffect.App

/** Liked (collected) items per like type, kept in the app's preferences. */
object LikeStore {
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(App.context)

    /**
     * Keys are "liked_<type>" and hold mapids as strings. A missing set reads as empty.
     */
    private fun liked(type: Int): Set<String> = prefs().getStringSet("liked_$type", null) ?: emptySet()

    fun isLiked(bean: ContentInfoBean, type: Int) = "${bean.mapid}" in liked(type)

    /** Flips the item's like; answers whether it is liked now. */
    fun toggle(bean: ContentInfoBean, type: Int): Boolean {
        // Copied because the set that getStringSet returns must not be changed in place.
        val set = HashSet(liked(type))
        // If the id was there it is removed, so the item is off now. Otherwise the id is added and
        // the item is on.
        val on = if (set.remove("${bean.mapid}")) false else set.add("${bean.mapid}")
        prefs().edit().putStringSet("liked_$type", set).apply()
        return on
    }
}
