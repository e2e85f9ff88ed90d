package lib.effect.app.ui.video

import android.app.Activity
import android.widget.Toast
import com.cheesecamera.youtuo.studio.R
import com.kwad.sdk.api.KsContentPage
import lib.effect.app.stat.event.EventTracker
import lib.logging.core.util.log.EventLogger

/** Counts each loaded page of the fun-video feed; tells the user when a page fails. */
class PageLoadListener(private val activity: Activity) : KsContentPage.OnPageLoadListener {
    override fun onLoadStart(page: KsContentPage, pageIndex: Int) {
        EventLogger.logEvent("fun_video_load", "page $pageIndex")
    }

    override fun onLoadFinish(page: KsContentPage, count: Int) {
        EventTracker.builder().apply { eventName = "fun_video_page_show" }.build().send()
    }

    override fun onLoadError(page: KsContentPage, msg: String) {
        EventLogger.logEvent("fun_video_load", msg)
        if (!activity.isFinishing) Toast.makeText(activity, R.string.fun_video_load_failed, Toast.LENGTH_SHORT).show()
    }
}
