package lib.effect.app.feature.video.detail.sing.util

import com.effect.incall.bean.ContentInfoBean
import org.json.JSONArray

/** Catalogue media fields hold a URL or a JSON array of URLs, best first; these pick the one to use. */
object ContentParser {
    @JvmStatic
    fun parseVideo(bean: ContentInfoBean) {
        // An empty or absent video field keeps the videoUrl already set.
        bean.videoUrl = first(bean.video) ?: bean.videoUrl
    }

    @JvmStatic
    fun parsePreview(bean: ContentInfoBean) {
        // Unlike the video, an empty preview field clears preview to null.
        bean.preview = first(bean.preview)
    }

    private fun first(raw: String?): String? = when {
        raw.isNullOrEmpty() -> null
        // Malformed JSON throws JSONException. An empty array or an empty first entry gives null.
        raw.startsWith("[") -> JSONArray(raw).optString(0).ifEmpty { null }
        else -> raw
    }
}
