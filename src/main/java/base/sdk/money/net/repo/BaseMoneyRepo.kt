package base.sdk.money.net.repo

import base.sdk.money.net.MoneyService
import com.cool.libcoolmoney.api.entity.Award

/**
 * Subclasses make their claims through [service], the shared reward server client.
 */
abstract class BaseMoneyRepo(protected val service: MoneyService) {
    /** The award for one claim of the task, null when the server refuses it. */
    abstract fun claimAward(taskId: Int): Award?
}
