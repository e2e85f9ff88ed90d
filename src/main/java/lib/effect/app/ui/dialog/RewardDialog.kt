package lib.effect.app.ui.dialog

import android.content.Context
import com.cheesecamera.youtuo.studio.R

/** Tells of a finished step: type 1 liked, type 2 saved to the gallery. */
class RewardDialog : CommonDialog() {
    /**
     * Call this before showing, because build reads message then. Any type other than 1 gives the
     * saved text.
     */
    fun init(context: Context, type: Int) {
        message = context.getString(if (type == 1) R.string.reward_dialog_liked else R.string.reward_dialog_saved)
    }
}
