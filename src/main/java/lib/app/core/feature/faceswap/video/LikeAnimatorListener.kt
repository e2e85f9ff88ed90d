package lib.app.core.feature.faceswap.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.effect.faceswap.video.FaceSwapVideoEditorActivity

/** When the like icon has shrunk: shows the liked icon and grows it back with an overshoot. */
class LikeAnimatorListener(private val holder: FaceSwapVideoEditorActivity.VideoAdapter.VideoViewHolder) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val icon = holder.likeIcon
        icon.setImageResource(R.drawable.ic_btn_like_like)
        // The listener is cleared because a view's animator keeps it across animate() calls, so
        // the grow's end would run this again. The holder's views must carry the editor as context
        // for the cast.
        icon.animate().scaleX(1f).scaleY(1f).setDuration(250)
            .setInterpolator((icon.context as FaceSwapVideoEditorActivity).overshootInterpolator)
            .setListener(null).withEndAction { holder.likeAnimating = false }.start()
    }
}
