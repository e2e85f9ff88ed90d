/*
 * A screen with no layout of its own that opens the system picker, copies the picked image into
 * the cache directory and finishes on the first result.
 */
package com.syrovio.xeffect.ui.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/** Picks an image with Android's picker and returns a local copy's path as `key_img_url`; cancel returns nothing. */
class SyrovioImageSelectorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the earlier pick request is still pending, so it isn't sent again.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK && resultCode == RESULT_OK && uri != null) {
            // The file is named by the current time, so each pick gets its own file.
            val file = File(cacheDir, "picked_${System.currentTimeMillis()}.img")
            // A null stream or a copy error is caught; then no result is set and the caller gets a
            // cancel.
            runCatching { contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } } }
                .onSuccess { setResult(RESULT_OK, Intent().putExtra("key_img_url", file.path)) }
        }
        finish()
    }

    companion object {
        private const val PICK = 1

        /** [source] names the feature that asks for the picture. */
        fun newIntent(activity: Activity, source: Int): Intent =
            Intent(activity, SyrovioImageSelectorActivity::class.java)
    }
}
