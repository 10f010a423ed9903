/*
 * Fills a BaseScreen's item list from one fetched bean, acting only after both the fetch and the
 * screen load have finished, whichever order they come in. The fetch starts during construction
 * through doFetchBean. singleBeanDidFetch and screenDidLoad each set their own flag and call
 * fillData, which does nothing until both flags are set. Once both are set, it copies the bean
 * into the header fields and then attaches this presenter to the list.
 */
package net.evdevik.cmsframework.screen.base

import net.evdevik.cmsframework.api.SingleResponseBean
import net.evdevik.cmsframework.screen.ScreenBaseStyle
import net.evdevik.cmsframework.screen.ScreenPresenter
import net.evdevik.cmsframework.util.html.HtmlText
import net.evdevik.cmsframework.view.itemlist.ItemListView
import net.evdevik.cmsframework.view.itemlist.ItemView
import net.evdevik.cmsframework.view.itemlist.MainImageView

/**
 * Presenter for [BaseScreen]: fetches a [SingleResponseBean] and feeds it to the screen's [ItemListView]
 * once both the bean and the screen are ready.
 */
abstract class BaseScreenPresenter(screen: BaseScreen) : ScreenPresenter<BaseScreen>(screen),
    ItemListView.Delegate, ItemListView.HeaderProvider
{
    /**
     * Starts fetching the bean; the result is passed to [singleBeanDidFetch]
     */
    protected abstract fun doFetchBean()

    protected lateinit var bean: SingleResponseBean

    // Both flags only ever go from false to true, so fillData runs its body on the later of the
    // two calls and on any call after that.
    private var screenLoaded = false
    private var gotBean = false

    init {
        doFetchBean()
    }

    private var mainImagePath = ""

    // The getter is true exactly when fillData has copied a non-empty imagePath from the bean.
    override var mainImageIsSet: Boolean = false
        get() = mainImagePath != ""

    // Nothing is applied until mainImageSize is set, and fillData sets it only for a non-empty
    // image path.
    override fun mainImageSetup(): (MainImageView) -> Unit = { imageView ->
        mainImageSize?.let {
            imageView.imageSize = it
            imageView.imagePath = mainImagePath
        }
    }

    private var mainImageSize: ScreenBaseStyle.Size? = null

    override var bodyHtmlText: HtmlText? = null

    override val bodyIsFullHtml = true

    override val bodyContainsCard = false

    override val itemCounter = 0

    override fun itemSetUpForPosition(position: Int): (ItemView) -> Unit = { }

    override fun itemOnClick(position: Int): Boolean = false

    override fun screenDidLoad() {
        super.screenDidLoad()
        screenLoaded = true
        fillData()
    }

    fun singleBeanDidFetch(bean: SingleResponseBean) {
        this.bean = bean
        gotBean = true
        fillData()
    }

    open fun fillBodyHtmlText() {
        // If both title and content are empty, bodyHtmlText keeps its earlier value, which starts
        // as null.
        if (bean.title != "" || bean.content != "") {
            bodyHtmlText = HtmlText(
                this.screen.context,
                bean.title,
                bean.content)
        }
    }

    private fun fillData() {
        if (screenLoaded && gotBean) {
            if (bean.title != "") trackingTitle = bean.title
            this.mainImagePath = bean.imagePath

            if (mainImageIsSet) {
                this.mainImageSize = ScreenBaseStyle.Size(
                    bean.imageWidth,
                    bean.imageHeight)
            }

            fillBodyHtmlText()

            // The header provider and delegate are assigned before refresh so that the refresh
            // reads this presenter's filled data.
            screen.itemListView.headerProvider = this

            screen.itemListView.delegate = this
            screen.itemListView.refresh()
        }
    }
}
