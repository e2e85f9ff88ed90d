/*
 * Reads the typed text on send and refuses an empty one with a toast; otherwise it sends the text,
 * thanks the user and closes.
 */
package com.syrovio.xeffect.ui.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cheesecamera.youtuo.studio.R
import com.syrovio.xeffect.ui.setting.widget.HeaderView
import stub.server.FeedbackServer

/** Feedback: a text and a send control; the text goes to the feedback server. */
class SyrovioFeedBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<HeaderView>(R.id.feedback_title_bar).setTitle(getString(R.string.setting_feedback))
        findViewById<android.view.View>(R.id.feedback_btn_send).setOnClickListener {
            // The text is trimmed first, so text made only of spaces or line breaks counts as
            // empty.
            val text = findViewById<EditText>(R.id.feedback_et_content).text.toString().trim()
            // In the empty case the screen stays open and the typed text is kept.
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The screen closes right after this call returns.
            FeedbackServer.send(text)
            Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
