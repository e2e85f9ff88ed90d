/*
 * The default idle step for a page listener: it only writes a debug line naming the listener.
 */
package lib.frame.core.common.page

import com.effect.incall.common.view.VideoLayoutManager
import lib.frame.core.common.log.Logger

/** Default page listener steps. */
object PageListeners {
    @JvmStatic
    fun notifyIdle(listener: VideoLayoutManager.OnPageListener) = Logger.d("PageListeners", "idle: $listener")
}
