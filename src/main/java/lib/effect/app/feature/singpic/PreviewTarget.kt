/*
 * Hands a bitmap loaded by Glide to a pager holder that may have been recycled. It checks identity
 * against the adapter's current item, so a late load cannot paint another page. The companion's
 * size helper lets an unmeasured pager still start a request.
 */
package lib.effect.app.feature.singpic

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.effect.incall.bean.ContentInfoBean
import com.syrovio.xeffect.effect.singpic.SingPicEditorActivity

/** Puts the page's preview bitmap, sized to the pager, into its holder while the holder still shows [bean]. */
class PreviewTarget(
    private val holder: SingPicEditorActivity.VideoAdapter.ItemHolder,
    width: Int,
    height: Int,
    private val bean: ContentInfoBean,
) : CustomTarget<Bitmap>(size(width), size(height)) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val adapter = (holder.itemView.context as SingPicEditorActivity).adapter ?: return
        // The check uses === on the item now at the holder's position. A holder recycled to
        // another item, or a position past the list end (getOrNull gives null), drops the bitmap.
        if (adapter.items.getOrNull(holder.position) === bean) holder.previewImage.setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    private companion object {
        /**
         * A pager not yet laid out measures 0, for example width 0 and height 1920. That 0 becomes
         * SIZE_ORIGINAL, because CustomTarget accepts only positive sizes or that marker.
         */
        fun size(px: Int) = if (px > 0) px else Target.SIZE_ORIGINAL
    }
}
