package lib.effect.app.feature.singpic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.cheesecamera.youtuo.studio.R
import com.effect.incall.common.view.SmallVideoView
import com.syrovio.xeffect.effect.singpic.SingPicEditorActivity
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader
import lib.effect.app.ui.common.LoadingDialog
import lib.tools.android.ui.toast.ToastUtils

private typealias Holder = SingPicEditorActivity.VideoAdapter.ItemHolder

/** A page's media is downloaded: the loading dialog goes and the file is saved. */
open class VideoDownloadListener(
    private val activity: SingPicEditorActivity,
    private val url: String,
    private val dialog: LoadingDialog?,
) : VideoDownloader.Listener {
    /**
     * Open so the image path can close the activity's unlock dialog instead of a LoadingDialog.
     */
    protected open fun close() {
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * The dialog closes even on a finishing screen, and only the save step needs a live screen.
     * The URL given to the constructor is saved, not the one the downloader reports.
     */
    override fun onDownloaded(url: String, path: String) {
        close()
        if (!activity.isFinishing) SingPicEditorActivity.finishDownload(activity, this.url)
    }

    /**
     * A failure only closes the dialog and shows a toast; 2000 ms gives Android's short toast.
     */
    override fun onFailed(url: String, error: Throwable) {
        close()
        ToastUtils.show(activity.getString(R.string.network_failed), 2000)
    }
}

/** The effect result is downloaded: the unlock dialog goes and the result is saved as a download is. */
class ImageDownloadListener(private val activity: SingPicEditorActivity, url: String) : VideoDownloadListener(activity, url, null) {
    /**
     * This listener is built with no LoadingDialog, so closing goes through the activity's own
     * dialog.
     */
    override fun close() = SingPicEditorActivity.dismissDialog(activity)
}

/** The preview covers the page until its video plays. */
class ItemVideoStateListener(private val holder: Holder) : SmallVideoView.VideoStateListener {
    override fun onPlayingChanged(playing: Boolean) {
        // INVISIBLE keeps the preview's layout space, so the page does not reflow when playback
        // starts or stops.
        holder.previewImage.visibility = if (playing) View.INVISIBLE else View.VISIBLE
    }
}

/** The like icon has shrunk: it turns "liked" and grows back with an overshoot. */
class LikeAnimatorListener(private val holder: Holder) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The cast holds only while holders are inflated in the editor activity; any other context
        // throws ClassCastException.
        val activity = holder.itemView.context as SingPicEditorActivity
        holder.likeIcon.setImageResource(R.drawable.ic_btn_like_like)
        // setListener(null) drops this listener so the grow-back's end does not run it again;
        // likeBusy clears only when the grow-back ends.
        holder.likeIcon.animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(activity.overshootInterpolator)
            .setListener(null).withEndAction { holder.likeBusy = false }.start()
    }
}
