/*
 * Download callbacks for the editor screen; subclasses can change how the waiting UI is closed.
 */
package lib.app.core.feature.faceswap.video

import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.effect.faceswap.video.FaceSwapVideoEditorActivity
import lib.app.core.ui.widget.DownloadProgressDialog
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader
import lib.tools.android.ui.toast.ToastUtils

/** A page's media download: the progress dialog closes, then the file is saved or a toast tells of the failure. */
open class DownloadListener(
    private val activity: FaceSwapVideoEditorActivity,
    private val url: String,
    private val dialog: DownloadProgressDialog?,
) : VideoDownloader.Listener {
    /**
     * The dialog may be null, as when the result listener closes a loading view instead.
     */
    protected open fun close() {
        dialog?.dismissAllowingStateLoss()
    }

    override fun onDownloaded(url: String, path: String) {
        // A destroyed screen gets nothing, not even a closed dialog.
        if (activity.isDestroyed) return
        close()
        // Reports the URL given at construction rather than the one passed to the callback.
        FaceSwapVideoEditorActivity.notifyDownloaded(activity, this.url)
    }

    override fun onFailed(url: String, error: Throwable) {
        if (activity.isDestroyed) return
        close()
        ToastUtils.show(activity.getString(R.string.network_failed), 2000)
    }
}
