package base.sdk.money.net

import base.sdk.money.reward.video.VideoTask
import base.sdk.money.task.MoneyTask
import stub.server.MoneyServer

/** Client of the reward server. */
class MoneyService private constructor() {
    /**
     * Kind "video" makes a VideoTask; any other kind makes a plain MoneyTask.
     */
    fun tasks(): List<MoneyTask> =
        MoneyServer.tasks.map { if (it.kind == "video") VideoTask(it.id) else MoneyTask(it.id) }

    /** Coins granted for one claim of the task, null when refused. */
    fun claim(taskId: Int): Int? = MoneyServer.claim(taskId)

    companion object {
        private val instance = MoneyService()

        @JvmStatic
        fun getInstance(): MoneyService = instance
    }
}
