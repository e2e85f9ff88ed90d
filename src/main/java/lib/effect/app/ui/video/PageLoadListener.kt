package lib.effect.app.ui.video

import com.kwad.sdk.api.KsContentPage
import com.syrovio.xeffect.ui.shortvideo.FunVideoActivity
import lib.effect.app.stat.event.EventTracker
import lib.logging.core.util.log.EventLogger

/** Counts each loaded page of the fun-video feed and hands the page to the activity's draw ads for its sub slots. */
class PageLoadListener(private val activity: FunVideoActivity) : KsContentPage.OnPageLoadListener {
    override fun onLoadStart(page: KsContentPage, pageIndex: Int) {
        EventLogger.logEvent("fun_video_load", "page $pageIndex")
    }

    override fun onLoadFinish(page: KsContentPage, count: Int) {
        // Sent once for each finished page load; the count is not included.
        EventTracker.builder().apply { eventName = "fun_video_page_show" }.build().send()
        // drawVideoAdMgr is read on every load, so it must exist before the feed starts loading.
        activity.drawVideoAdMgr.showIn(page)
    }
}
