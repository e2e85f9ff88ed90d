/*
 * Stand-in for the billing service (app store payments), which is not here: every purchase is
 * answered unpaid. Only a test's own call sets [paid]; nothing in the app does.
 */
package stub.server

import android.util.Log

object BillingServer {
    @Volatile
    var paid = false

    /** Asks the store to buy the goods; the answer is whether the user has paid. */
    fun purchase(goodsId: String): Boolean {
        Log.i("BillingServer", "purchase $goodsId -> paid=$paid")
        return paid
    }
}
