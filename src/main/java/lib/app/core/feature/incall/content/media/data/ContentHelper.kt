package lib.app.core.feature.incall.content.media.data

import com.effect.incall.bean.ContentInfoBean

/** Gives an item its like and download counts once, so every bind shows the same ones. */
object ContentHelper {
    @JvmStatic
    fun prepareLikeCount(bean: ContentInfoBean) {
        // Only the call matters here; the returned text is not used.
        bean.getRandomCountText()
    }

    @JvmStatic
    fun prepareDownloadCount(bean: ContentInfoBean) {
        bean.getRandomCountTextDownload()
    }
}
