/*
 * Does the sing-picture editor's data work. loadContents fetches a tab's catalogue off the main
 * thread, can narrow it to collected items by mapid, and publishes the list through
 * model.contents. As pages bind, onBindPosition reads that same list to prefetch the following
 * page's video into the download cache, and getVideoPath then prefers the cached file over
 * streaming. Likes are read and toggled through LikeStore.
 */
package lib.effect.app.feature.video.detail.sing.presenter

import androidx.lifecycle.MutableLiveData
import com.effect.incall.bean.ContentInfoBean
import com.effect.incall.bean.LikeStore
import com.effect.incall.bean.WallpaperBean
import com.syrovio.xeffect.effect.singpic.SingPicEditorActivity
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader
import lib.frame.core.base.mvp.BasePresenter
import lib.frame.core.common.log.Logger
import lib.frame.core.common.thread.TaskExecutor
import stub.server.ContentServer

class SingPicPresenter(activity: SingPicEditorActivity) : BasePresenter(activity) {
    class Model {
        @JvmField
        val contents = MutableLiveData<List<ContentInfoBean>>()
    }

    @JvmField
    val model = Model()

    @JvmField
    var collectMode = false

    @JvmField
    var wallpaperMode = false

    /**
     * Assigns value, which LiveData allows only on the main thread. loadContents calls this from
     * TaskExecutor's callback, which runs there.
     */
    fun showContents(items: List<ContentInfoBean>) {
        model.contents.value = items
    }

    /** The home tab's items from the catalogue; with [collect], only the collected ones. */
    fun loadContents(homeTab: Int, collect: List<WallpaperBean>?) {
        // On failure the old list stays and only a log line is written. Example: collect holds
        // mapids 3 and 7 and the tab has 3, 5 and 7, so the screen gets 3 and 7 in catalogue
        // order. An empty collect list gives no items, while null keeps them all.
        TaskExecutor.getInstance().run({ ContentServer.contents(homeTab) }) { r ->
            r.onFailure { Logger.d(TAG, "contents of tab $homeTab: $it") }.onSuccess { items ->
                showContents(if (collect == null) items else items.filter { b -> collect.any { it.mapid == b.mapid } })
            }
        }
    }

    /** The cached copy when [cachedFirst] and there is one, else the URL to stream. */
    fun getVideoPath(url: String, cachedFirst: Boolean): String =
        if (cachedFirst && VideoDownloader.isCached(url)) VideoDownloader.getLocalPath(url) else url

    /**
     * type is passed to LikeStore unchanged.
     */
    fun isCollected(bean: ContentInfoBean, type: Int) = LikeStore.isLiked(bean, type)

    fun collect(bean: ContentInfoBean, wallpaperMode: Boolean, type: Int) = LikeStore.toggle(bean, type)

    /** Caches the next page's video while this one shows. */
    fun onBindPosition(position: Int) {
        // Binding page 4 caches page 5's video. The last page, or a list not loaded yet, has no
        // next item and stops here.
        val url = model.contents.value?.getOrNull(position + 1)?.videoUrl ?: return
        // Skipping cached URLs here saves a pool task, although the download would also skip an
        // existing file.
        if (VideoDownloader.isCached(url)) return
        // The listener only logs. The file lands at getLocalPath(url), where getVideoPath finds it
        // later.
        VideoDownloader.getInstance(view).download(url, object : VideoDownloader.Listener {
            override fun onDownloaded(url: String, path: String) {
                Logger.d(TAG, "cached $path")
            }

            override fun onFailed(url: String, error: Throwable) {
                Logger.d(TAG, "not cached $url: $error")
            }
        })
    }

    /** The pager has no ad pages, so no native ad is asked for. */
    fun loadAd() {
        Logger.d(TAG, "no native ad slot")
    }

    private companion object {
        const val TAG = "SingPicPresenter"
    }
}
