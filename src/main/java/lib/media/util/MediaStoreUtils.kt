/*
 * Copies a file into the public pictures folder and has the media scanner register the copy. The
 * four-argument overload passes a null MIME type. The listener gets code 0 when the scanner
 * returned a URI and -1 when it returned none.
 */
package lib.media.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.File

object MediaStoreUtils {
    fun interface OnSavedListener {
        fun onSaved(path: String?, uri: Uri?, code: Int)
    }

    @JvmStatic
    fun saveToGallery(context: Context, file: File, album: String?, listener: OnSavedListener?) =
        saveToGallery(context, file, null, album, listener)

    /** Copies [file] into the pictures folder's [album] and has the media scanner add it (as [mimeType] if given). */
    @JvmStatic
    fun saveToGallery(context: Context, file: File, mimeType: String?, album: String?, listener: OnSavedListener?) {
        // A null album puts the file under XEffect.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album ?: "XEffect")
        // overwrite = true replaces an earlier save with the same file name. The copy runs on the
        // calling thread.
        val target = file.copyTo(File(dir.apply { mkdirs() }, file.name), overwrite = true)
        MediaScannerConnection.scanFile(context, arrayOf(target.path), mimeType?.let { arrayOf(it) }) { path, uri ->
            listener?.onSaved(path, uri, if (uri == null) -1 else 0)
        }
    }
}
