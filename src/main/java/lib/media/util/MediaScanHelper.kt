package lib.media.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/** Makes saved media visible to the gallery and other apps through the media scanner. */
object MediaScanHelper {
    fun interface OnScanListener {
        fun onScanCompleted(path: String?, uri: Uri?, code: Int)
    }

    /** [dir]: folder to copy the file into first; null scans the file where it is. */
    @JvmStatic
    fun scanWithMimeType(context: Context, file: File, mimeType: String?, dir: File?, listener: OnScanListener?) {
        val target = if (dir == null) file else file.copyTo(File(dir, file.name), true)
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), mimeType?.let { arrayOf(it) }) { p, uri ->
            listener?.onScanCompleted(p, uri, if (uri == null) -1 else 0)
        }
    }

    @JvmStatic
    fun scan(context: Context, file: File, dir: File?, listener: OnScanListener?) =
        scanWithMimeType(context, file, null, dir, listener)
}
