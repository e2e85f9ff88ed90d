package shared.app.main.config.pay

/** A finished purchase: the caller's request code and whether it was paid. */
data class ResultEvent(val requestCode: Int, val paid: Boolean)
