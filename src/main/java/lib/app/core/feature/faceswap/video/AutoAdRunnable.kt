package lib.app.core.feature.faceswap.video

import com.syrovio.xeffect.effect.faceswap.video.FaceSwapVideoEditorActivity
import java.lang.ref.WeakReference

/** An auto-ad launch starts making from the shown page at once: the picker opens for its item. */
class AutoAdRunnable(activity: FaceSwapVideoEditorActivity) : Runnable {
    /**
     * Held weakly so a pending run doesn't keep a closed editor alive.
     */
    private val ref = WeakReference(activity)

    override fun run() {
        val activity = ref.get() ?: return
        val adapter = activity.adapter ?: return
        // Skipped once an item is chosen, so an item already picked is not replaced.
        if (activity.isFinishing || !activity.autoAdEnabled || activity.selectedBean != null) return
        activity.selectedBean = adapter.items[adapter.selectedPosition]
        FaceSwapVideoEditorActivity.pickImage(activity)
    }
}
