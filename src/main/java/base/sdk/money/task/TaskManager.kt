package base.sdk.money.task

import base.sdk.money.net.MoneyService

/** The reward server's tasks by id. */
class TaskManager(service: MoneyService) {
    /**
     * Tasks are fetched once; with duplicate ids the last one wins.
     */
    private val tasks = service.tasks().associateBy { it.id }

    fun getTask(id: Int): MoneyTask? = tasks[id]
}
