/*
 * Video reward task: requestReward claims the award through a repository and reports it to the
 * callback.
 */
package base.sdk.money.reward.video

import base.sdk.money.net.repo.BaseMoneyRepo
import base.sdk.money.task.MoneyTask
import com.cool.libcoolmoney.api.entity.Award

/** A task rewarded for watching a video. */
class VideoTask(id: Int) : MoneyTask(id) {
    interface RewardCallback {
        fun onReward(award: Award)
        fun onFail(message: String)
    }

    fun requestReward(repo: BaseMoneyRepo, callback: RewardCallback) {
        val award = repo.claimAward(id)
        // A null award, the server's refusal, goes to onFail with the task id.
        if (award != null) callback.onReward(award) else callback.onFail("no reward for task $id")
    }
}
