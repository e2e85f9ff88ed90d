/*
 * Glide request listener for the reward loading animation: failures are logged, and an animated
 * WebP result is set to loop forever.
 */
package base.app.core.ui.effect.loading

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Keeps the reward loading animation looping; a failed load leaves the view as it is. */
class RewardLoadingListener : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Log.w("RewardLoading", "loading animation failed: $model", e)
        // Returning false in both callbacks lets Glide go on with its usual handling of the
        // target.
        return false
    }

    /**
     * Only WebpDrawable results are changed; other drawables are left as they are.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        (resource as? WebpDrawable)?.loopCount = WebpDrawable.LOOP_FOREVER
        return false
    }
}
