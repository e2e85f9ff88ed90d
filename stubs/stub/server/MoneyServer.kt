/*
 * Stand-in for the reward (coins) server, which is not reachable here: it holds the task list and
 * computes each claim's coins from the task's value and the claims made on the same day.
 */
package stub.server

import android.text.format.DateUtils
import android.util.Log

object MoneyServer {
    class Task(val id: Int, val kind: String, val coins: Int)

    const val DAILY_LIMIT = 5
    val tasks = listOf(Task(70, "video", 100))
    private val claims = HashMap<String, Int>()

    /** Coins for one claim of the task: its full value first, halved by each earlier claim that day; null past the daily limit or for an unknown task. */
    @Synchronized
    fun claim(taskId: Int): Int? {
        val task = tasks.firstOrNull { it.id == taskId } ?: return null
        val key = "$taskId:${System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS}"
        val done = claims[key] ?: 0
        if (done >= DAILY_LIMIT) return null
        claims[key] = done + 1
        return maxOf(1, task.coins shr done).also { Log.i("MoneyServer", "task $taskId claim ${done + 1} -> $it") }
    }
}
