package lib.app.core.feature.faceswap.video

import com.syrovio.xeffect.effect.faceswap.video.FaceSwapVideoEditorActivity

/** The face-swap result's download: the loading dialog closes, then as a page's download. */
class ResultDownloadListener(private val activity: FaceSwapVideoEditorActivity, url: String) :
    DownloadListener(activity, url, null) {
    /**
     * There is no progress dialog here. Closing dismisses the editor's loading instead.
     */
    override fun close() = FaceSwapVideoEditorActivity.dismissLoading(activity)
}
