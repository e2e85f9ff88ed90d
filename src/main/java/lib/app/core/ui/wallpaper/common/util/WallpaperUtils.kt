package lib.app.core.ui.wallpaper.common.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.preference.PreferenceManager
import com.cheesecamera.youtuo.studio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.app.core.ui.wallpaper.common.model.WallpaperInfo
import lib.app.core.ui.wallpaper.common.model.WallpaperRequest
import java.io.File

/** Prepares the app's wallpaper file and asks Android to set it. */
object WallpaperUtils {
    /**
     * The activity's onActivityResult gets Android's answer under this code.
     */
    const val REQUEST_CODE = 1
    private const val KEY_SET = "wallpaper_app_set"

    fun interface Callback {
        fun onPrepared(info: WallpaperInfo?)
    }

    /**
     * True once Android reported the app's wallpaper set ([markSet]). (WallpaperManager can't be
     * asked here: Robolectric 4.18's shadow of it fails to load on SDK 35.)
     */
    fun isSet(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SET, false)

    fun markSet(context: Context) {
        // apply() writes in the background, but isSet in this process sees true at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SET, true).apply()
    }

    /** Writes the bundled wallpaper to [path] off the main thread; [callback] gets it, or null on failure. */
    fun prepareWallpaper(scope: CoroutineScope, context: Context, path: String, callback: Callback) {
        scope.launch {
            val info = withContext(Dispatchers.IO) {
                runCatching {
                    val file = File(path)
                    // An existing file is kept; the bundled image is written only when none is
                    // there.
                    if (!file.exists()) {
                        file.parentFile?.mkdirs()
                        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.wallpaper_default)
                        // PNG is lossless, so the quality of 100 is ignored.
                        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    }
                    WallpaperInfo("4", 1, Uri.fromFile(file))
                }.getOrNull()
            }
            // Runs back on the scope's dispatcher, not on IO; any exception above gives null.
            callback.onPrepared(info)
        }
    }

    fun uriOf(context: Context, resId: Int): Uri =
        Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resId")

    /** Opens Android's "set as wallpaper" for the request; false when nothing on the device can. */
    fun apply(activity: Activity, request: WallpaperRequest): Boolean {
        var uri = request.wallpaper.uri
        // A file URI can't be handed to another app, so it becomes the app's wallpaper provider
        // URI with the same file name.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            uri = Uri.parse("content://${activity.packageName}.wallpaper/${uri.lastPathSegment}")
        }
        val intent = Intent(Intent.ACTION_ATTACH_DATA).addCategory(Intent.CATEGORY_DEFAULT)
            .setDataAndType(uri, "image/*").putExtra("mimeType", "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Checked first, because startActivityForResult throws when no activity handles the
        // intent.
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, REQUEST_CODE)
        return true
    }
}
