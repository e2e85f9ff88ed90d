package lib.helper.util

import android.content.Context
import lib.common.util.AppUtils
import java.io.File

/** Preference helper over the app's one default SharedPreferences, and path joining. */
object PrefUtils {
    /**
     * Reads and writes both go through AppUtils, so a value put here is the one getBoolean reads
     * back.
     */
    fun getBoolean(context: Context, key: String, default: Boolean) = AppUtils.getBoolean(context, key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) = AppUtils.putBoolean(context, key, value)

    /** Joins the non-null parts with the file separator. */
    fun join(vararg parts: String?): String = parts.filterNotNull().joinToString(File.separator)
}
