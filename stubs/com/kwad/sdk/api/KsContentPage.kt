/*
 * Stand-in for a Kuaishou short-video content page (see KsAdSDK): a plain placeholder feed of
 * [itemCount] videos; with subs enabled every [SUB_EVERY]th place is a slot for the app's own item.
 */
package com.kwad.sdk.api

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

class KsContentPage internal constructor() {
    interface OnPageLoadListener {
        fun onLoadStart(page: KsContentPage, pageIndex: Int)
        fun onLoadFinish(page: KsContentPage, count: Int)
    }

    private var addSub = false
    private val loadListeners = mutableListOf<OnPageLoadListener>()
    private val freeSlots = ArrayDeque<FrameLayout>()
    val fragment: Fragment = FeedFragment().also { it.page = this }

    val subCountInPage: Int
        get() = if (addSub) itemCount / SUB_EVERY else 0

    fun setAddSubEnable(enable: Boolean) {
        addSub = enable
    }

    fun addPageLoadListener(listener: OnPageLoadListener) {
        loadListeners += listener
    }

    /** Shows [ads] in the shown feed's free sub slots, one ad a slot, in order; returns how many were placed. */
    fun addSubItems(ads: List<KsDrawAd>): Int {
        val placed = minOf(ads.size, freeSlots.size)
        for (ad in ads.take(placed)) {
            val slot = freeSlots.removeFirst()
            slot.getChildAt(0).visibility = View.INVISIBLE
            slot.addView(ad.getDrawView(slot.context), FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        return placed
    }

    class FeedFragment : Fragment() {
        internal var page: KsContentPage? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
            val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
            val page = page
            page?.loadListeners?.forEach { it.onLoadStart(page, 0) }
            page?.freeSlots?.clear()
            // This stub builds a fixed feed of itemCount labels all at once, whereas the Kuaishou
            // SDK's page loads real videos from its service; with 12 items and subs on, items 4, 8
            // and 12 become free slots.
            for (i in 1..itemCount) {
                val sub = page?.addSub == true && i % SUB_EVERY == 0
                val label = TextView(inflater.context).apply {
                    text = if (sub) "Slot $i" else "Video $i"
                    textSize = 20f
                    setTextColor(Color.WHITE)
                    setBackgroundColor(if (sub) Color.rgb(0x1E, 0x3A, 0x8A) else Color.rgb(0x33, 0x33, 0x33))
                    setPadding(32, 160, 32, 160)
                }
                val item = if (sub) FrameLayout(inflater.context).apply { addView(label) }.also { page?.freeSlots?.add(it) } else label
                list.addView(item, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 4 })
            }
            list.post { page?.loadListeners?.forEach { it.onLoadFinish(page, itemCount) } }
            return ScrollView(inflater.context).apply { addView(list) }
        }
    }

    companion object {
        const val SUB_EVERY = 4
        /** Videos in the feed; tests may change it. */
        @JvmStatic
        var itemCount = 12
    }
}
