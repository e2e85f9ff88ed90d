package lib.effect.app.feature.singpic

import com.syrovio.xeffect.effect.singpic.SingPicEditorActivity

/** After an auto-ad launch: starts "make" on the shown item by itself, once. */
class AutoAdRunnable(private val activity: SingPicEditorActivity) : Runnable {
    override fun run() {
        val adapter = activity.adapter ?: return
        // Skipped once an item is picked, so a user's own pick wins and this never starts "make"
        // twice; also skipped on a finishing screen.
        if (activity.isFinishing || activity.selectedBean != null) return
        activity.selectedBean = adapter.items[adapter.currentPosition]
        SingPicEditorActivity.openImageSelector(activity)
    }
}
