package lib.media.util

import android.content.Context
import android.net.Uri
import java.io.File

/** Saves media to the gallery, the one way the app has: hands on to [MediaStoreUtils.saveToGallery]. */
object MediaScanHelper {
    fun interface OnScanListener {
        /**
         * code is 0 when the scanner gave a URI and -1 when it gave none.
         */
        fun onScanCompleted(path: String?, uri: Uri?, code: Int)
    }

    /** [dir] is kept for the callers, which all pass null: the file goes to the app's album. */
    @JvmStatic
    fun scanWithMimeType(context: Context, file: File, mimeType: String?, dir: File?, listener: OnScanListener?) =
        MediaStoreUtils.saveToGallery(context, file, mimeType, null, listener?.let { MediaStoreUtils.OnSavedListener(it::onScanCompleted) })

    /**
     * A null MIME type lets the scanner infer it from the file's extension.
     */
    @JvmStatic
    fun scan(context: Context, file: File, dir: File?, listener: OnScanListener?) =
        scanWithMimeType(context, file, null, dir, listener)
}
