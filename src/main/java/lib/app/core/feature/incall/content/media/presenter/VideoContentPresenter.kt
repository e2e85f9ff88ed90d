package lib.app.core.feature.incall.content.media.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.effect.incall.bean.ContentInfoBean
import com.effect.incall.bean.LikeStore
import com.effect.incall.bean.WallpaperBean
import lib.frame.core.base.mvp.BasePresenter
import lib.frame.core.common.thread.TaskExecutor
import lib.framework.base.util.log.Logger
import stub.server.ContentServer

/** The face-swap editor's content: the items it shows and their likes. */
class VideoContentPresenter(activity: FragmentActivity) : BasePresenter(activity) {
    class Repository {
        @JvmField
        val contentData = MutableLiveData<List<ContentInfoBean>>()
    }

    @JvmField
    var collectMode = false

    @JvmField
    var wallpaperMode = false

    @JvmField
    val repository = Repository()

    fun setContents(items: List<ContentInfoBean>) {
        // LiveData's value setter must be called on the main thread.
        repository.contentData.value = items
    }

    /** The home tab's items from the catalogue; with [collectData], only the collected ones. */
    fun loadContents(homeTab: Int, collectData: List<WallpaperBean>?) {
        // The catalogue is read in run's first block; its result or failure goes to the second.
        TaskExecutor.getInstance().run({
            // A null collectData keeps every item; an empty list keeps none, since any() is then
            // false.
            ContentServer.contents(homeTab).filter { b -> collectData == null || collectData.any { it.mapid == b.mapid } }
        }) { r -> r.onSuccess { setContents(it) }.onFailure { Logger.debug(TAG, "contents of tab $homeTab: $it") } }
    }

    fun onItemBound(position: Int) = Logger.debug(TAG, "page $position bound")

    /** Ad pages have no native ad source here; the request is only logged. */
    fun loadAd() = Logger.debug(TAG, "native ad requested")

    fun isLiked(bean: ContentInfoBean, type: Int) = LikeStore.isLiked(bean, type)

    fun toggleLike(bean: ContentInfoBean, wallpaperMode: Boolean, type: Int) = LikeStore.toggle(bean, type)

    private companion object {
        const val TAG = "VideoContentPresenter"
    }
}
