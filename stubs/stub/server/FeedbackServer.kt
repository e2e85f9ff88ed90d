/*
 * Stand-in for the feedback server, which is not reachable here: it keeps what users send, in
 * order, and logs it.
 */
package stub.server

import android.util.Log

object FeedbackServer {
    val received = mutableListOf<String>()

    fun send(text: String) {
        received += text
        Log.i("FeedbackServer", "feedback: $text")
    }
}
