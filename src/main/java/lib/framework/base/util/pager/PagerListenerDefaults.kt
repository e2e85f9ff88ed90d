package lib.framework.base.util.pager

import com.effect.incall.common.view.VideoLayoutManager
import lib.framework.base.util.log.Logger

/** What a pager listener does by default once the pager has laid out its first page: logs it. */
object PagerListenerDefaults {
    /**
     * Only logs; the listener's toString identifies it in the log.
     */
    @JvmStatic
    fun onLayoutReady(listener: VideoLayoutManager.OnPagerListener) = Logger.debug("Pager", "layout ready: $listener")
}
