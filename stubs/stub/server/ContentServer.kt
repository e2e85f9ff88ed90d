/*
 * Stand-in for the content catalogue server, which is not here: the items of each home tab, with
 * solid-colour placeholder pictures and copies of the app's guide clip as videos, written under
 * its own folder and handed out as file: URLs.
 */
package stub.server

import android.graphics.Bitmap
import android.net.Uri
import com.cheesecamera.youtuo.studio.R
import com.effect.incall.bean.ContentInfoBean
import com.syrovio.xeffect.App
import java.io.File

object ContentServer {
    const val PER_TAB = 6

    /** Even items have a video and a gif to download, odd ones only a picture. */
    fun contents(homeTab: Int): List<ContentInfoBean> = (0 until PER_TAB).map { i ->
        val id = homeTab * 100 + i
        val color = COLORS[i % COLORS.size]
        val preview = png("preview_$id.png", color)
        ContentInfoBean(
            mapid = id,
            video = if (i % 2 == 0) "[\"${media("video_$id.mp4") { f -> copyGuideVideo(f) }}\"]" else "",
            preview = "[\"$preview\"]",
            dpreview = preview,
            developer = if (i % 2 == 0) media("make_$id.gif") { it.writeBytes(gif(color)) } else png("make_$id.png", color),
            versionName = "tpl_$id",
        )
    }

    fun folder() = File(App.context.filesDir, "content_server").apply { mkdirs() }

    private fun media(name: String, write: (File) -> Unit): String {
        val file = File(folder(), name)
        if (!file.exists()) write(file)
        return Uri.fromFile(file).toString()
    }

    private fun png(name: String, color: Int) = media(name) { f ->
        val bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Each video is a copy of the app's own short guide clip. */
    private fun copyGuideVideo(file: File) = App.context.resources.openRawResource(R.raw.dujiabianxie).use { input ->
        file.outputStream().use { input.copyTo(it) }
    }

    /** A one-pixel GIF of [color]. */
    private fun gif(color: Int): ByteArray = byteArrayOf(
        'G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), '8'.code.toByte(), '9'.code.toByte(), 'a'.code.toByte(),
        1, 0, 1, 0, 0x80.toByte(), 0, 0,
        (color shr 16).toByte(), (color shr 8).toByte(), color.toByte(), 0, 0, 0,
        0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B,
    )

    private val COLORS = intArrayOf(0xFFCA8A04.toInt(), 0xFF0EA5E9.toInt(), 0xFF16A34A.toInt(), 0xFFEA580C.toInt())
}
