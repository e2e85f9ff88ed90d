/*
 * Lays pages out vertically and snaps scrolling to one page. After each layout or settled scroll
 * it finds the snapped page, and when that page changes it reports the old page as left and the
 * new one as selected, in a fixed order.
 */
package com.effect.incall.common.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** A vertical pager of full-screen pages: it snaps to one page and tells its listeners which page is shown. */
class VideoLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    interface OnPageListener {
        fun onPageScrolled(position: Int, isNext: Boolean)
        fun onPageSelected(position: Int)
        fun onPageIdle()
    }

    interface OnPagerListener {
        fun onPageDeselected(position: Int, isAuto: Boolean)
        fun onPageSelected(position: Int)
        fun onLayoutReady()
    }

    @JvmField
    var pageListener: OnPageListener? = null

    @JvmField
    var pagerListener: OnPagerListener? = null
    private val snapHelper = PagerSnapHelper()
    private var current = -1

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Attaching a snap helper while a fling listener is already set throws, so a view that
        // already has one keeps it.
        if (view.onFlingListener == null) snapHelper.attachToRecyclerView(view)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) checkPage()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        checkPage()
    }

    private fun checkPage() {
        val page = getPosition(snapHelper.findSnapView(this) ?: return)
        // Layout passes run often, so only a change of page is reported. For example, going from
        // page 2 to page 3 gives scrolled(2, true), deselected(2), selected(3) on both listeners,
        // then idle.
        if (page == current) return
        val last = current
        current = page
        if (last >= 0) {
            pageListener?.onPageScrolled(last, page > last)
            pagerListener?.onPageDeselected(last, false)
        }
        pageListener?.onPageSelected(page)
        pagerListener?.onPageSelected(page)
        // Only the first page selection signals that the layout is ready.
        if (last < 0) pagerListener?.onLayoutReady()
        pageListener?.onPageIdle()
    }
}
