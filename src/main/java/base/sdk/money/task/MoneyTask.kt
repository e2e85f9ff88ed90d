package base.sdk.money.task

/** A task of the reward server. */
open class MoneyTask(val id: Int)
