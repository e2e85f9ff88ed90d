/*
 * Copies a URL's bytes, on the TaskExecutor pool, into a file whose name comes from the URL, so
 * download, getLocalPath and isCached agree on one place per URL. The bytes go into a .part file
 * that is renamed afterwards. A half-written download therefore never carries the name isCached
 * looks for. The listener hears on the main thread, with the path or the error.
 */
package lib.effect.app.feature.video.detail.sing.download

import android.content.Context
import android.net.Uri
import com.syrovio.xeffect.App
import lib.frame.core.common.thread.TaskExecutor
import java.io.File
import java.net.URL

/** Fetches media by URL (any scheme Java's URL opens) into the app's download folder, one file per URL. */
class VideoDownloader private constructor() {
    interface Listener {
        fun onDownloaded(url: String, path: String)
        fun onFailed(url: String, error: Throwable)
    }

    /** Answers on the main thread; a file already there is not fetched again. */
    fun download(url: String, listener: Listener) {
        TaskExecutor.getInstance().run({
            val file = File(getLocalPath(url))
            // An existing file at the final name was renamed from a finished .part, so it is taken
            // as complete.
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
                val part = File(file.path + ".part")
                // Any IO error here, such as a bad URL or a dropped connection, is caught by
                // TaskExecutor's runCatching and reaches onFailed.
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file)
            }
            file.path
        }) { r -> r.fold({ listener.onDownloaded(url, it) }, { listener.onFailed(url, it) }) }
    }

    companion object {
        private val instance = VideoDownloader()

        /**
         * The context is not used. Every caller gets the one shared instance.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance

        @JvmStatic
        fun getLocalPath(url: String): String {
            val dir = File(App.context.filesDir, "download")
            // Example: a URL whose hash is 255 and whose path ends in clip.mp4 maps to
            // download/ff_clip.mp4. The hex hash keeps same-named files from different URLs apart,
            // and a null path falls back to the name media.
            return File(dir, Integer.toHexString(url.hashCode()) + "_" + File(Uri.parse(url).path ?: "media").name).path
        }

        @JvmStatic
        fun isCached(url: String) = File(getLocalPath(url)).exists()

        @JvmStatic
        fun isDownloaded(url: String) = isCached(url)
    }
}
