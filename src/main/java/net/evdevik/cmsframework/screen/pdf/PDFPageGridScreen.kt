/*
 * A screen shows every page of a PDFItem as a thumbnail grid, opened on a one-based selectedPage.
 * Its inline adapter builds cells with doCreateItemView and fills them in doPrepareItemView. A tap
 * turns the zero-based position into a one-based page and passes it through didTapPage to the
 * delegate. The selected page's cell keeps its highlight, and the grid starts scrolled to it.
 */
package net.evdevik.cmsframework.screen.pdf

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.screen.ScreenBaseStyle

import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.custom.ankoView

class PDFPageGridScreen(context: Context, val pdfItem: PDFItem, val selectedPage: Int) :
        Screen<PDFPageGridScreenPresenter>(context) {

    override val presenter by lazy { PDFPageGridScreenPresenter(this) }
    interface Delegate {
        fun shouldChangeToPage(gridScreen: PDFPageGridScreen, page: Int)
    }
    var delegate: Delegate? = null

    /**
     * The sizes are in dp. The grid gets them converted to pixels, but the image view gets them as
     * they stand.
     */
    private val imageSize: ScreenBaseStyle.Size = context.getStyle().let { ScreenBaseStyle.Size(it.dipPDFGridPageThumbWidth, it.dipPDFGridPageThumbHeight) }

    private val gridView: PDFPageGridView

    init {
        // The inflated root must be a PDFPageGridView, or the cast throws. attachToRoot is false
        // because ankoView adds the view itself.
        gridView = ankoView({ ctx -> ctx.layoutInflater.inflate(R.layout.iay_grid_view, this, false) as PDFPageGridView }, 0) {}
        gridView.setBackgroundColor(Color.parseColor(context.getStyle().colorDarkGrey))
        gridView.imageViewWidth = context.dip(imageSize.widthDpi)

        gridView.adapter = object: RecyclerView.Adapter<PDFPageGridItemView.Holder>() {
            override fun getItemCount(): Int {
                // There is one cell per page, so zero pages gives an empty grid.
                return pdfItem.pages
            }

            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PDFPageGridItemView.Holder? {
                parent?.let {
                    // The position is converted to a page number, so position 0 becomes page 1.
                    return PDFPageGridItemView.Holder(doCreateItemView(), didTapPage@ fun(pos: Int) {
                        didTapPage(pos + 1)
                    })
                }

                return null
            }

            override fun onBindViewHolder(holder: PDFPageGridItemView.Holder?, position: Int) {
                holder?.let {
                    doPrepareItemView(it.view, position)
                }
            }
        }

        (gridView.layoutManager as GridLayoutManager).scrollToPosition(selectedPage - 1)
    }

    internal fun doCreateItemView(): PDFPageGridItemView {
        val itemView = PDFPageGridItemView(context)
        // The cell fills its column width, and its height wraps the thumbnail and the number.
        itemView.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)

        itemView.pdfThumbImageView.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        itemView.pdfThumbImageView.imageSize = imageSize

        return itemView
    }

    internal fun doPrepareItemView(itemView: PDFPageGridItemView, position: Int) {
        // Thumbnail key: <id>_<page>_<background color without '#'>?v=<version>
        itemView.pdfThumbImageView.imagePath = "${pdfItem.id}_${position+1}_${context.getStyle().colorDarkGrey.replace("#", "")}?v=${pdfItem.version}"
        // The number is shown one-based, matching the thumbnail key.
        itemView.pdfPageNumberTextView.text = "${position + 1}"
        itemView.pdfThumbImageView.reset()
        // For example, selectedPage 3 highlights position 2. The flag is set on every bind, so
        // recycled cells never carry over a stale highlight.
        itemView.keepsHighlight = position + 1 == selectedPage
        // A recycled cell that was highlighted fades out here.
        itemView.updateHighlight()
    }

    /**
     * The page is one-based. With no delegate set, the tap is ignored.
     */
    internal fun didTapPage(page: Int) {
        delegate?.shouldChangeToPage(this@PDFPageGridScreen, page)
    }
}
