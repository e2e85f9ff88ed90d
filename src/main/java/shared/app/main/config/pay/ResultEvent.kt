package shared.app.main.config.pay

/** A finished purchase: the caller's request code. */
data class ResultEvent(val requestCode: Int)
