package lib.effect.app.ui.splash

import android.app.Activity
import android.view.View
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.ui.splash.SyrovioBackSplashActivity
import lib.effect.app.ad.splash.SplashAdController
import lib.logging.core.util.log.EventLogger

/** Names the main splash ad in statistics. */
object MainProvider : () -> String {
    /**
     * A fixed name, so statistics for the main splash ad stay grouped under it.
     */
    override fun invoke() = "splash_main"
}

/** Names the backup splash ad in statistics. */
object BackupProvider : () -> String {
    override fun invoke() = "splash_backup"
}

/** The splash is over without an ad shown to its end: back to where the user was. */
class SplashFailCallback(private val activity: Activity) : (String) -> Unit {
    /**
     * Every failure reason is logged before the splash screen finishes.
     */
    override fun invoke(reason: String) {
        EventLogger.logEvent("splash_end", reason)
        activity.finish()
    }
}

/** The main ad was skipped or failed: a loaded backup ad takes its place, unless the user skipped. */
class SplashSkipCallback(
    private val activity: SyrovioBackSplashActivity,
    private val onFail: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(reason: String) {
        // show() returning true means the backup ad took over, and the flow ends here. A user skip
        // never brings up the backup.
        if (reason != SplashAdController.SKIP && SyrovioBackSplashActivity.backupControllerOf(activity).show()) return
        onFail(reason)
    }
}

/**
 * The main ad closed after showing: the splash activity finishes, not the activity handed in.
 */
class SplashDismissCallback(private val activity: Activity) : (Activity) -> Unit {
    override fun invoke(shown: Activity) {
        EventLogger.logEvent("splash_end", "main dismissed")
        activity.finish()
    }
}

/**
 * Unlike the main one, this finishes the activity handed in, the one the backup ad was shown over.
 */
object BackupDismissCallback : (Activity) -> Unit {
    override fun invoke(shown: Activity) {
        EventLogger.logEvent("splash_end", "backup dismissed")
        shown.finish()
    }
}

/** The ad covers the splash: its progress bar goes. */
class SplashShowCallback(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // A layout without R.id.progress is left as it is.
        activity.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }
}
