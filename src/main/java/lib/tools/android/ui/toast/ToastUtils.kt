package lib.tools.android.ui.toast

import android.widget.Toast
import com.syrovio.xeffect.App

/**
 * Call on the main thread, since makeText needs a looper. 2000 ms and below gives a short toast.
 */
object ToastUtils {
    /** Shows [text]; [durationMs] above 2 s is Android's long toast. */
    @JvmStatic
    fun show(text: String, durationMs: Int) =
        Toast.makeText(App.context, text, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
