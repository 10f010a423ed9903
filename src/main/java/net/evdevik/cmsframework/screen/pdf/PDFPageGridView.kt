package net.evdevik.cmsframework.screen.pdf

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import net.evdevik.cmsframework.getStyle

import org.jetbrains.anko.dip

class PDFPageGridView : RecyclerView {
    var imageViewWidth: Int = 0
    private val itemDecoration: PDFPageGridItemDecoration =
        PDFPageGridItemDecoration(context.dip(context.getStyle().dipHorizontalPadding) / 2)

    constructor(context: Context): super(context) {
        commonInit()
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        commonInit()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        commonInit()
    }

    private fun commonInit() {
        isVerticalScrollBarEnabled = true
        layoutManager = GridLayoutManager(context, 1)
        addItemDecoration(itemDecoration)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // While imageViewWidth is 0 the single column set in commonInit is kept.
        if (imageViewWidth > 0) {
            val padding = context.dip(context.getStyle().dipHorizontalPadding)
            val availableWidth = measuredWidth - padding
            // Fit as many columns as possible, each taking the image width plus one padding, with
            // one extra padding left over. With measuredWidth 1000, padding 20 and imageViewWidth
            // 200 this gives (1000 - 20) / 220 = 4 columns. A narrower width still gets one column.
            val span = Math.max(1, availableWidth / (imageViewWidth + padding))
            (layoutManager as GridLayoutManager).spanCount = span
            // The decoration must get the same span count as the layout manager so its spacing
            // matches the columns.
            itemDecoration.setSpanCount(span)
        }
    }
}
