/*
 * Stand-in for the effect processing server, which is not here: it lays the template's colour over
 * the picture, writes the result under its own folder and answers the result's file: URL.
 */
package stub.server

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import com.syrovio.xeffect.App
import java.io.File
import java.io.FileNotFoundException

object EffectServer {
    fun process(picturePath: String, templateKey: String): String {
        require(templateKey.isNotEmpty()) { "no template" }
        if (!File(picturePath).isFile) throw FileNotFoundException(picturePath)
        val picture = BitmapFactory.decodeFile(picturePath) ?: throw IllegalArgumentException("not a picture")
        val result = picture.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawColor(0x66000000 or (templateKey.hashCode() and 0xFFFFFF))
        val dir = File(App.context.filesDir, "effect_server").apply { mkdirs() }
        val file = File(dir, "result_${System.nanoTime()}.png")
        file.outputStream().use { result.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }
}
