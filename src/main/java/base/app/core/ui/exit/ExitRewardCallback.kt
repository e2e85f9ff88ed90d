package base.app.core.ui.exit

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import base.app.core.ui.money.MoneyViewModel
import base.sdk.money.reward.video.VideoTask
import com.cool.libcoolmoney.api.entity.Award

/** Hands the exit page's video reward to the page's award handler as an exit award. */
class ExitRewardCallback(private val activity: FragmentActivity, private val task: VideoTask) : VideoTask.RewardCallback {
    /**
     * Looked up at reward time from the activity's scope, so this is the page's own
     * MoneyViewModel; the award reaches a listener only if one is registered for EXIT_AWARD.
     */
    override fun onReward(award: Award) =
        ViewModelProvider(activity).get(MoneyViewModel::class.java).awardHandler.handle(EXIT_AWARD, award)

    override fun onFail(message: String) {
        // A refused claim is only logged; the user is not told.
        Log.w("ExitReward", "task ${task.id}: $message")
    }

    companion object {
        const val EXIT_AWARD = 3011
    }
}
