/*
 * Builds a PDF reader screen: a swipeable pager of page views sits above a bottom bar with
 * previous and next buttons, a page counter, and buttons that pass page-grid and search requests
 * to a delegate. currentPage is 1-based and shared by every part. The pager listener sets it when
 * a page is selected, the navigation buttons read it to pick their target item, and
 * updatePageNavigatorState redraws the buttons and counter from it. The bottom bar is built before
 * the pager because the pager is placed above the bar's id. Each PDFView the adapter creates
 * listens to page changes until it is destroyed.
 */
package net.evdevik.cmsframework.screen.pdf

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import net.evdevik.cmsframework.api.provider.PDFItem
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.screen.makeNewViewId
import net.evdevik.cmsframework.util.font.Font
import net.evdevik.cmsframework.util.font.fontSize
import net.evdevik.cmsframework.view.toolbarbutton.IconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.NextIconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.PagesIconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.PreviousIconToolbarButton
import net.evdevik.cmsframework.view.toolbarbutton.SearchIconToolbarButton
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class PDFScreen(context: Context, val pdfItem : PDFItem) : Screen<PDFScreenPresenter>(context) {

    /**
     * Callbacks for actions this screen hands off; when delegate is null, both button taps do
     * nothing.
     */
    interface Delegate {
        fun shouldOpenPDFPageGrid(pdfScreen: PDFScreen, currentPage : Int)
        fun shouldOpenPDFSearch(pdfScreen: PDFScreen)
    }

    var delegate: Delegate? = null
    override val inhibitsNavigationGestures = true
    override val presenter: PDFScreenPresenter by lazy { PDFScreenPresenter(this) }

    private lateinit var previousPageButton : IconToolbarButton
    private lateinit var currentPageTextView : TextView
    private lateinit var nextPageButton : IconToolbarButton
    val viewPager : ViewPager

    /**
     * 1-based page number, seeded from the item, while pager items are 0-based, so item index is
     * always currentPage - 1.
     */
    var currentPage = pdfItem.page


    init {

        val bottomLayout = relativeLayout {
            // A generated id is required here because the pager's layout rule
            // above(bottomLayout.id) refers to it.
            id = makeNewViewId()
            backgroundColor = Color.parseColor(context.getStyle().colorLightGrey)

            previousPageButton = PreviousIconToolbarButton(context)
            addView(previousPageButton)
            previousPageButton.lparams {
                width = wrapContent
                height = matchParent
                alignParentLeft()
            }

            val centerLinearLayout = linearLayout {
                orientation = LinearLayout.HORIZONTAL

                val pagesButton = PagesIconToolbarButton(context)
                pagesButton.onClick {
                    // Reads currentPage at tap time, so the grid receives the page showing now,
                    // not the one the screen opened on.
                    delegate?.shouldOpenPDFPageGrid(this@PDFScreen,currentPage)
                }
                addView(pagesButton)
                pagesButton.lparams {
                    width = wrapContent
                    height = matchParent
                }

                currentPageTextView = textView {
                    gravity = Gravity.CENTER
                    horizontalPadding = context.dip(context.getStyle().dipHorizontalPadding)
                    typeface = context.getStyle().fontOpenSans.typeface
                    textColor = Color.parseColor(context.getStyle().colorTextMain)
                    fontSize(Font.BODY_SIZE)
                }
                currentPageTextView.lparams {
                    width = wrapContent
                    height = matchParent
                }

                val searchButton = SearchIconToolbarButton(context)
                searchButton.onClick {
                    delegate?.shouldOpenPDFSearch(this@PDFScreen)
                }
                addView(searchButton)
                searchButton.lparams {
                    width = wrapContent
                    height = matchParent
                }
            }
            centerLinearLayout.lparams {
                width = wrapContent
                height = matchParent
                centerHorizontally()
            }

            nextPageButton = NextIconToolbarButton(context)
            addView(nextPageButton)
            nextPageButton.lparams {
                width = wrapContent
                height = matchParent
                alignParentRight()
            }
        }
        bottomLayout.lparams {
            width = matchParent
            height = context.dip(context.getStyle().dipAccessoryBarHeight)
            alignParentBottom()
        }


        viewPager = viewPager {
            id = makeNewViewId()
            backgroundColor = Color.parseColor(context.getStyle().colorDarkGrey)
        }
        viewPager.lparams {
            width = matchParent
            height = matchParent
            // The pager sits below the toolbar only when one exists; otherwise it stretches to the
            // top.
            toolbar?.let {myToolbar ->
                below(myToolbar.id)
            }
            above(bottomLayout.id)
        }
        viewPager.adapter = object : FragmentStatePagerAdapter(context.getUiController().fragmentManager) {

            override fun getCount(): Int {
                return pdfItem.pages
            }

            // Each page view listens to page changes while it is attached to the pager
            override fun getItem(position: Int): Fragment {
                // position + 1 turns the 0-based item into a 1-based page number; currentPage is
                // the value at the moment this page is created.
                val pdfView = PDFView(pdfItem.id,position+1,pdfItem.version,currentPage)
                viewPager.addOnPageChangeListener(pdfView)
                return pdfView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
                if(obj is PDFView){
                    // Mirrors the registration in getItem so destroyed pages stop receiving
                    // page-change events.
                    viewPager.removeOnPageChangeListener(obj)
                }
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Item 0 maps to page 1, item 4 to page 5.
                currentPage = position + 1
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Buttons and counter refresh only once a swipe settles, not at each intermediate
                // selection.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updatePageNavigatorState()
                }
            }
        }
        )
        // ViewPager raises limits below 1 to its default of 1, so adjacent pages are still kept
        // alive.
        viewPager.offscreenPageLimit = 0

        // Opens on the item's starting page, for example page 5 selects item 4; this must follow
        // the adapter assignment.
        viewPager.currentItem = currentPage - 1

        previousPageButton.onClick {
            // From page 5 this selects item 3, which is page 4; the button is disabled on page 1,
            // so item -1 is never requested through it.
            viewPager.currentItem = currentPage - 2
        }

        nextPageButton.onClick {
            // Since items are 0-based, item currentPage is the next page: from page 5, item 5 is
            // page 6.
            viewPager.currentItem = currentPage
        }

        // Sets the initial button states and counter text, which the listener would otherwise only
        // set after the first settled scroll.
        updatePageNavigatorState()
    }

    private fun updatePageNavigatorState() {

        // Only page 1 disables the previous button.
        previousPageButton.isEnabled = when (currentPage) {
            1 -> false
            else -> true
        }
        // Disabled buttons stay visible but faded to a quarter opacity.
        previousPageButton.alpha =  when (previousPageButton.isEnabled) {
            true -> 1.0f
            else -> 0.25f
        }

        // Reaching the last page disables next; with 10 pages, page 10 disables it.
        nextPageButton.isEnabled = when (currentPage) {
            pdfItem.pages -> false
            else -> true
        }
        nextPageButton.alpha =  when (nextPageButton.isEnabled) {
            true -> 1.0f
            else -> 0.25f
        }

        // Shows the position as current over total, for example "3/10".
        currentPageTextView.text = currentPage.toString() + "/" + pdfItem.pages.toString()
    }

}
