package shared.app.main.ui.home.agreement

/** A consent view: tells whether it may be skipped and reports the user's answer. */
interface AgreementDialog {
    val isSkippable: Boolean

    /**
     * Answers are reported through this listener, as onAgree or onDisagree.
     */
    fun setListener(listener: AgreementListener)

    interface AgreementListener {
        fun onAgree()
        fun onDisagree()
    }
}
