/*
 * Shows a vertical list made of up to two optional header rows, a main image and an HTML body,
 * followed by items supplied by a delegate. A HeaderProvider decides which header rows exist and
 * how the body is shown. The Delegate gives the item count, a set-up function for each item and
 * the answer to each click. Rows are not handed to the adapter at once: nextStep adds them in
 * stages, and each stage waits until the global layout listener reports a finished layout and the
 * item animator has stopped. getItemsOffset separates item rows from header rows, and
 * currentActiveItem tracks the highlighted item as an item index.
 */
package net.evdevik.cmsframework.view.itemlist

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.util.html.HtmlText
import net.evdevik.cmsframework.util.time.VERY_VERY_SHORT_DELAY
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.htmlview.HtmlView

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ItemListView : RecyclerView{

    companion object{
        /**
         * Value of currentActiveItem when no item is highlighted.
         */
        private var ACTIVE_NONE_MARK = -1
    }

    /**
     * Positions passed to these methods are item indices, with the header rows already subtracted.
     */
    interface Delegate{
        val itemCounter : Int
        /**
         * Returns a function that the bind step applies to the reused ItemView before its layout
         * is updated.
         */
        fun itemSetUpForPosition(position: Int) : (ItemView) -> Unit
        /**
         * Returns whether the clicked item may be highlighted; processOnClick treats a missing
         * delegate as true.
         */
        fun itemOnClick(position: Int) : Boolean
    }
    var delegate : Delegate? = null

    /**
     * Describes the header rows: a main image row when mainImageIsSet, and an HTML body row
     * whenever bodyHtmlText is not null.
     */
    interface HeaderProvider{

        val mainImageIsSet : Boolean
        fun mainImageSetup() : (MainImageView) -> Unit

        val bodyHtmlText : HtmlText?
        val bodyIsFullHtml : Boolean
        /**
         * Chooses which HtmlView event ends loading: the card render event when true, the
         * known-height event when false.
         */
        val bodyContainsCard : Boolean
    }
    /**
     * The default has no header rows, so getItemsOffset is 0 and item indices equal adapter
     * positions.
     */
    var headerProvider : HeaderProvider = object : HeaderProvider{

        override val mainImageIsSet : Boolean = false
        override fun mainImageSetup() : (MainImageView) -> Unit{
            return {}
        }
        override val bodyHtmlText : HtmlText? = null
        override val bodyIsFullHtml : Boolean = false
        override val bodyContainsCard : Boolean = false
    }

    /**
     * Stage of the staged fill. 0 means nothing is shown, 1 means the first header row is shown
     * and 2 means both header rows are shown. Int.MAX_VALUE means all rows are shown, and nextStep
     * then matches no branch and does nothing.
     */
    private var fillStep = 0
    /**
     * Count reported to the adapter; it grows only together with each notify call, so the adapter
     * count and the inserted ranges agree.
     */
    private var recyclerItemCounter = 0

    private var currentActiveItem = ACTIVE_NONE_MARK
    /**
     * Starts true so nothing is inserted before the first global layout; each stage sets it again
     * before notifying, so the next stage waits for that insertion's layout.
     */
    private var isProcessingLayout = true

    private val recyclerAdapter = object : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int{
            return recyclerItemCounter
        }

        override fun getItemViewType(position: Int): Int{
            return getRecyclerViewItemType(position)
        }

        // A view type of 1000 (the highlighted item) falls through to the last branch, so it gets
        // an ItemView holder that is kept in its own recycled pool.
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder?{
            return if (parent == null) null
            else if (viewType == ItemType.MAIN_IMAGE.toInt()) doCreateMainImageViewHolder(parent)
            else if (viewType == ItemType.HTML.toInt()) {
                if (headerProvider.bodyIsFullHtml) doCreateHtmlViewHolder(parent)
                else doCreateSimpleHtmlViewHolder(parent)
            }
            else doCreateItemViewHolder(parent)
        }

        // The casts rely on onCreateViewHolder having built the holder for the same view type
        // computed here.
        override fun onBindViewHolder(holder: ViewHolder?, position: Int){
            if (holder == null) return
            // Only item rows use this value; with both headers, adapter position 5 binds item 3.
            val offsetPosition = position - getItemsOffset()
            val itemType = getRecyclerViewItemType(position)
            if (itemType == ItemType.MAIN_IMAGE.toInt()) doBindMainImageView(holder as MainImageView.Holder)
            else if (itemType == ItemType.HTML.toInt()) {
                if (headerProvider.bodyIsFullHtml) doBindHtmlView(holder as BodyHtmlView.Holder)
                else doBindSimpleHtmlView(holder as BodySimpleHtmlView.Holder)
            }
            else doBindItemView(holder as ItemView.Holder, offsetPosition)
        }
    }

    enum class ItemType constructor(val id: Int) {
        ITEM_VIEW(0), MAIN_IMAGE(1), HTML(2);

        fun toInt() = id
        fun equals(value: Int): Boolean{
            return toInt() == value
        }
    }

    constructor(context: Context) : super(context){
        commonInit()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        commonInit()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        commonInit()
    }

    /**
     * Shared by all three constructors.
     */
    private fun commonInit(){

        isVerticalScrollBarEnabled = true
        layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true

        // Holders extend AnimateViewHolder, so this animator plays their own add animation,
        // defined in ViewHolder.
        itemAnimator= FadeInUpAnimator(AccelerateDecelerateInterpolator())
        adapter = this.recyclerAdapter
    }

    // Listens only while attached, so a list removed from a window that lives on is let go.
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener{

        // Clears the layout flag before nextStep so the next stage may start, unless animations
        // are still running.
        override fun onGlobalLayout(){
            isProcessingLayout = false
            didEndLayout()
        }
    }

    override fun onAttachedToWindow(){
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow(){
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
    }

    internal fun getRecyclerViewItemType(position: Int): Int{

        // With a main image and a body, position 0 is MAIN_IMAGE, 1 is HTML and 2 is item 0. With
        // only a body, position 0 is HTML. The item equal to currentActiveItem gets type 1000
        // instead of 0.
        return if (position == 0 && headerProvider.mainImageIsSet) ItemType.MAIN_IMAGE.toInt()
        else if (position == 1 && headerProvider.mainImageIsSet && headerProvider.bodyHtmlText != null) ItemType.HTML.toInt()
        else if (position == 0 && !headerProvider.mainImageIsSet && headerProvider.bodyHtmlText != null) ItemType.HTML.toInt()
        else ItemType.ITEM_VIEW.toInt() + (if (currentActiveItem == position - getItemsOffset()) 1000 else 0)
    }

    /**
     * Number of header rows before the first item: 0, 1 or 2.
     */
    internal fun getItemsOffset(): Int{
        var offset = 0

        if (headerProvider.mainImageIsSet) offset++
        if (headerProvider.bodyHtmlText != null) offset++
        return offset
    }

    private fun didEndLayout(){
        nextStep()
    }

    private fun didEndAnimations(){
        nextStep()
    }

    // Inserts the header rows and then the items one stage at a time,
    // waiting for the previous layout and animations to finish.
    private fun nextStep(){

        // Both must hold: a layout still running or an animation in progress postpones the stage.
        if (!isProcessingLayout && !isAnimating){
            if (fillStep == 0){
                // With no headers, all items are inserted in one step starting at position 0.
                if (!headerProvider.mainImageIsSet && headerProvider.bodyHtmlText == null){
                    val itemCounter = if (delegate != null) delegate!!.itemCounter else 0
                    // With zero items nothing changes and fillStep stays 0, so the check repeats
                    // on a later global layout.
                    if (itemCounter > 0){
                        recyclerItemCounter = itemCounter
                        fillStep = Int.MAX_VALUE
                        isProcessingLayout = true
                        adapter.notifyItemRangeInserted(0, itemCounter)
                    }

                } else{
                    // Either header comes first as row 0, whichever getRecyclerViewItemType gives
                    // for position 0.
                    recyclerItemCounter = 1
                    fillStep = 1
                    isProcessingLayout = true
                    adapter.notifyItemInserted(0)
                }

            } else if (fillStep == 1){
                // The second header row exists only when both headers are set; otherwise the items
                // follow the single header at position 1.
                if (headerProvider.mainImageIsSet && headerProvider.bodyHtmlText != null){
                    recyclerItemCounter = 2
                    fillStep = 2
                    isProcessingLayout = true
                    adapter.notifyItemInserted(1)

                } else{

                    val itemCounter = if (delegate != null) delegate!!.itemCounter else 0
                    if (itemCounter > 0){
                        recyclerItemCounter = 1 + itemCounter
                        fillStep = Int.MAX_VALUE
                        isProcessingLayout = true
                        adapter.notifyItemRangeInserted(1, itemCounter)
                    }
                }

            } else if (fillStep == 2){
                // Both headers are shown, so items start at position 2; for example, 5 items give
                // a count of 7.
                val itemCounter = if (delegate != null) delegate!!.itemCounter else 0
                if (itemCounter > 0){
                    recyclerItemCounter = 2 + itemCounter
                    fillStep = Int.MAX_VALUE
                    isProcessingLayout = true
                    adapter.notifyItemRangeInserted(2, itemCounter)
                }
            }

        } else if (isAnimating){
            // Registers a callback that runs nextStep again once the running animations end.
            itemAnimator.isRunning(object : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener{
                override fun onAnimationsFinished(){
                    didEndAnimations()
                }
            })
        }
    }

    protected fun doCreateMainImageViewHolder(parent: ViewGroup): MainImageView.Holder{
        val view = MainImageView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        return MainImageView.Holder(view)
    }
    /**
     * The provider's function configures the header image each time the row is bound.
     */
    protected fun doBindMainImageView(holder: MainImageView.Holder){
        val view = holder.view
        headerProvider.mainImageSetup().invoke(view)
    }

    /**
     * Shared by every BodyHtmlView this list creates; only one of the two events counts, chosen by
     * bodyContainsCard.
     */
    val htmlViewEventListener = object : HtmlView.EventListener{

        override fun htmlViewDidKnowHeight(htmlView: HtmlView, height: Int){
            if (!headerProvider.bodyContainsCard){
                htmlViewIsReady(htmlView)
            }
        }

        override fun htmlViewDidRenderCard(htmlView: HtmlView){
            if (headerProvider.bodyContainsCard){
                htmlViewIsReady(htmlView)
            }
        }
    }

    /**
     * Runs once per loaded body. Clearing the listener makes later events be ignored, and the
     * progress shown in doBindHtmlView is hidden. The body row is then rebound at index 1 after a
     * main image, or at index 0 without one.
     */
    internal fun htmlViewIsReady(htmlView: HtmlView){
        htmlView.eventListener = null
        context.getUiController().hideIndeterminate()
        adapter.notifyItemChanged(if (headerProvider.mainImageIsSet) 1 else 0)
    }

    protected fun doCreateHtmlViewHolder(parent: ViewGroup): BodyHtmlView.Holder{
        val view = BodyHtmlView(parent.context)
        view.eventListener = htmlViewEventListener
        view.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        return BodyHtmlView.Holder(view)
    }

    protected fun doBindHtmlView(holder: BodyHtmlView.Holder){
        val view = holder.view

        // hasContent keeps rebinding, from htmlViewIsReady or from scrolling, from loading the
        // HTML again.
        if (!view.hasContent){
            view.hasContent = true
            context.getUiController().showIndeterminate()
            // This row is bound only when bodyHtmlText is not null, since getRecyclerViewItemType
            // gives HTML only then.
            view.loadHtml((headerProvider.bodyHtmlText as HtmlText).fullHtml)
        }
    }

    protected fun doCreateSimpleHtmlViewHolder(parent: ViewGroup) : BodySimpleHtmlView.Holder {
        val view = BodySimpleHtmlView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        return BodySimpleHtmlView.Holder(view)
    }

    protected fun doBindSimpleHtmlView(holder: BodySimpleHtmlView.Holder){
        val view = holder.view
        // Uses simpleHtml, while the full HTML view loads fullHtml.
        view.setText((headerProvider.bodyHtmlText as HtmlText).simpleHtml)
    }

    protected fun doCreateItemViewHolder(parent: ViewGroup) : ItemView.Holder {
        val view = ItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        // Each item holder sends its clicks to processOnClick.
        return ItemView.Holder(view) { position -> processOnClick(position) }
    }

    protected fun doBindItemView(holder: ItemView.Holder, position: Int){
        var view = holder.container
        // The tag lets processOnClick find this view later with findViewWithTag by item index.
        view.tag = ItemView.tagForPosition(position)
        // Without a delegate the view is only laid out again, with no set-up.
        val setUp = delegate?.itemSetUpForPosition(position) ?: {_ : ItemView -> }
        setUp(view)
        view.updateLayout()

        // Restores the active item when the delegate's set-up leaves the view highlighted and
        // keeping its highlight.
        if (view.isHighlighted && view.keepsHighlight){
            currentActiveItem = position
        }
    }

    private fun processOnClick(position: Int){

        // currentActiveItem is an item index, so it is compared without the header rows.
        val offsetPosition = position - getItemsOffset()
        if (currentActiveItem != offsetPosition){

            // The delegate answers whether this item may be highlighted, and the old highlight is
            // cleared only when it may.
            val allowHighlight = delegate?.itemOnClick(offsetPosition) ?: true

            if (allowHighlight && currentActiveItem != ACTIVE_NONE_MARK){

                // The lookup is null when the old item is off screen, and then no view is changed
                // here.
                var oldActiveItemView = findViewWithTag(ItemView.tagForPosition(currentActiveItem)) as ItemView?
                oldActiveItemView?.isHighlighted = false
                oldActiveItemView?.updateHighlight()
            }

            val newActiveItemView = findViewWithTag(ItemView.tagForPosition(offsetPosition)) as ItemView?

            newActiveItemView?.isHighlighted = allowHighlight
            newActiveItemView?.updateHighlight()

            // currentActiveItem moves to the clicked item only when it may be highlighted and its
            // view is found and keeps its highlight.
            if (allowHighlight && (newActiveItemView?.keepsHighlight ?: false)){
                currentActiveItem = offsetPosition
            }
        }
    }

    /**
     * Empties the list and forgets the active item. The staged fill starts again from fillStep 0
     * on the next global layout.
     */
    fun refresh(){
        currentActiveItem = ACTIVE_NONE_MARK
        fillStep = 0
        recyclerItemCounter = 0
        adapter.notifyDataSetChanged()
    }

    /**
     * Add animation per row kind: HTML rows only fade in, image rows slide down from above while
     * fading in, and other rows slide up and left into place while fading in.
     */
    open class ViewHolder(view: View) : AnimateViewHolder(view){

        override fun preAnimateAddImpl(){
            if (itemView is HtmlView){
                ViewCompat.setAlpha(itemView, 0F)
            } else if (itemView is CmsImageView){
                // For a 500 px tall image, the row starts about 31 px above its place.
                ViewCompat.setTranslationY(itemView, -0.0612F * itemView.height)
                ViewCompat.setAlpha(itemView, 0F)
            } else{
                // A 100 px tall, 400 px wide item starts about 22 px lower and 12 px to the right.
                ViewCompat.setTranslationY(itemView, 0.216F* itemView.height)
                ViewCompat.setTranslationX(itemView, 0.0306F * itemView.width)
                ViewCompat.setAlpha(itemView, 0F)
            }
        }

        /**
         * Brings every start offset back to zero and alpha to 1; the listener tells the animator
         * when the add ends.
         */
        override fun animateAddImpl(listener: ViewPropertyAnimatorListener?){
            ViewCompat.animate(itemView).translationX(0F).translationY(0F).alpha(1F)
                    .setDuration(VERY_VERY_SHORT_DELAY)
                    .setListener(listener).start()
        }

        override fun animateRemoveImpl(listener: ViewPropertyAnimatorListener?){ }

    }
}
