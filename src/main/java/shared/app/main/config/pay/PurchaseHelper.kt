/*
 * Runs a billing purchase on an IO thread and handles its outcome on the main thread. The loading
 * LiveData is true for the length of the call. A purchase_result statistics event records the
 * entrance, the goods and whether payment went through. A ResultEvent carrying the caller's
 * request code is then posted on the RxBus.
 */
package shared.app.main.config.pay

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import shared.app.main.stats.event.StatisticsApi
import shared.core.base.bus.RxBus
import stub.server.BillingServer

/** Buys [goodsId] for the entrance [entrance]; every finished purchase posts a [ResultEvent]. */
class PurchaseHelper(context: Context, private val entrance: Int, private val goodsId: String) {

    fun purchase(activity: Activity, loading: MutableLiveData<Boolean>, requestCode: Int, showToast: Boolean) {
        // This is set on the calling thread before the work starts, so purchase must be called on
        // the main thread, as LiveData's value requires.
        loading.value = true
        Single.fromCallable { BillingServer.purchase(goodsId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { paid: Boolean ->
                loading.value = false
                StatisticsApi.newEvent().apply {
                    operationCode = "purchase_result"
                    fields["entrance"] = entrance.toString()
                    fields["goods"] = goodsId
                    fields["paid"] = paid.toString()
                }.build().send()
                // The event carries only the request code, and it is posted whether paid is true
                // or false.
                RxBus.getInstance().post(ResultEvent(requestCode))
            }
    }
}
