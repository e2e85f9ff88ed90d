/*
 * Holds the page's award handler and a task manager whose tasks are read once at creation.
 */
package base.app.core.ui.money

import androidx.lifecycle.ViewModel
import base.sdk.money.net.MoneyService
import base.sdk.money.task.TaskManager

class MoneyViewModel : ViewModel() {
    val awardHandler = AwardHandler()
    val taskManager = TaskManager(MoneyService.getInstance())
}
