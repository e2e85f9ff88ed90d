package lib.effect.app.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Fills the preview's frame: the picture is scaled to cover it and cropped to its centre. */
class PreviewTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(ID.toByteArray())

    override fun equals(other: Any?) = other is PreviewTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "lib.effect.app.util.PreviewTransformation"
    }
}
