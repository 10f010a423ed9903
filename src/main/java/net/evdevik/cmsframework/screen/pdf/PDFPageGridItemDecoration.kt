package net.evdevik.cmsframework.screen.pdf

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing for the page grid: spacing between the columns and rows and at the grid's edges,
 * shared out so every column keeps the same width. The span count must follow the layout
 * manager's.
 */
class PDFPageGridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private var spanCount = 1

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Each column gives up the same total width, e.g. spacing 12 over 3 columns gives
        // left/right 12/4, 8/8 and 4/12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.top = if (position < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
