package com.syrovio.xeffect

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager
import com.cheesecamera.youtuo.studio.R
import com.kwad.sdk.api.KsAdSDK
import lib.app.core.remote.stat.Stats
import lib.app.core.state.AppFlags
import lib.base.common.util.StatisticConfig
import org.json.JSONObject

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, since context and getInstance throw while instance is null.
        instance = this
    }

    fun getContext(): Context = applicationContext

    private var initDone = false

    /** After consent, once a process: the ad SDK and the statistics client get the context; screen locks are noted. */
    fun init() {
        // Guarded so a second call neither re-inits the SDKs nor registers a second receiver.
        if (initDone) return
        initDone = true
        KsAdSDK.init(this)
        Stats.init(this)
        // Registered on the application, so it lasts for the process. Each screen-off sets
        // pendingLockTime.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppFlags.pendingLockTime = true
            }
        }, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /** Loads the start-up config (res/raw/app_settings.json) into the preferences, keeping keys already set. Blocks: call off the main thread. */
    fun initApp() {
        val json = JSONObject(resources.openRawResource(R.raw.app_settings).bufferedReader().use { it.readText() })
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()
        for (key in json.keys()) {
            // Keys already stored win, so their values survive a rerun.
            if (prefs.contains(key)) continue
            // Only strings, ints and booleans are stored. Longs, doubles, arrays, objects and JSON
            // null are skipped.
            when (val value = json.get(key)) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
            }
        }
        // commit writes synchronously, which is why this must run off the main thread.
        editor.commit()
    }

    companion object {
        @JvmField
        var instance: App? = null

        val context: Context
            @JvmName("context") get() = instance!!.applicationContext

        fun getContext(): Context = context

        fun getInstance(): App = instance!!

        /** Before consent: the statistics debug switch follows the app's debuggable flag. */
        fun prepare() {
            // Reads context, so it needs instance set and must be called after onCreate.
            StatisticConfig.debug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
    }
}
