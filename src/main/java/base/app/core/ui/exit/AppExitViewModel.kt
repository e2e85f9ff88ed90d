/*
 * Exit page state kept in a ViewModel, so it outlives configuration changes.
 */
package base.app.core.ui.exit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import base.app.core.ad.insert.InsertAdMgr

class AppExitViewModel(val app: Application) : AndroidViewModel(app) {
    /** True while the exit interstitial loads. */
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Null until the page sets one.
     */
    var insertAdMgr: InsertAdMgr? = null
}
