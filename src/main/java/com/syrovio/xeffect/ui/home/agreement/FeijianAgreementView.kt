/*
 * An agreement dialog built as a view: it inflates its own content and forwards agree and disagree
 * clicks to one listener.
 */
package com.syrovio.xeffect.ui.home.agreement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cheesecamera.youtuo.studio.R
import shared.app.main.ui.home.agreement.AgreementDialog

/** The first-run agreement: its text and agree/disagree controls; it can't be skipped. */
class FeijianAgreementView(context: Context) : FrameLayout(context), AgreementDialog {
    private var listener: AgreementDialog.AgreementListener? = null
    override val isSkippable = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_agreement, this, true)
        // The listener is read at click time, so clicks before setListener do nothing and a later
        // setListener replaces the earlier one.
        findViewById<View>(R.id.agreement_agree).setOnClickListener { listener?.onAgree() }
        findViewById<View>(R.id.agreement_disagree).setOnClickListener { listener?.onDisagree() }
    }

    override fun setListener(listener: AgreementDialog.AgreementListener) {
        this.listener = listener
    }
}
