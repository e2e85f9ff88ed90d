package base.sdk.money.task

/** A task of the reward server, worth [coins]. */
open class MoneyTask(val id: Int, val coins: Int)
