package net.evdevik.cmsframework.screen.base

import android.content.Context

import kotlin.Pair

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.screen.Screen
import net.evdevik.cmsframework.screen.makeNewViewId
import net.evdevik.cmsframework.view.dialog.showMultipleChoiceDialog
import net.evdevik.cmsframework.view.itemlist.ItemListView
import net.evdevik.cmsframework.view.toolbarbutton.FiltersFloatingIconButton

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * Screen embedding an [ItemListView] placed below the toolbar, filled by a [BaseScreenPresenter].
 */
abstract class BaseScreen(context: Context, val beanId: Int) : Screen<BaseScreenPresenter>(context) {

    val itemListView: ItemListView

    /**
     * Created on first access rather than during construction, so subclass state is in place
     * before initPresenter runs.
     */
    override val presenter: BaseScreenPresenter by lazy { initPresenter() }

    abstract fun initPresenter(): BaseScreenPresenter

    init {
        id = makeNewViewId()
        // Inflated with this as parent, so RelativeLayout params apply, but not attached, so
        // addView controls the order of children.
        itemListView = context.layoutInflater.inflate(R.layout.iay_item_list_view, this, false) as ItemListView
        addView(itemListView)
        itemListView.clipToPadding = false
        itemListView.lparams(width = matchParent, height = matchParent) {
            // With no toolbar the list fills the screen from the top.
            toolbar?.let { addRule(BELOW, it.id) }
        }
        // initCustomView is called from the constructor, so an override runs before the subclass's
        // own properties are initialized.
        if (initCustomView())
            itemListView.visibility = GONE
    }

    /**
     * Override this function allowing subclasses to provide custom view in addition to [ItemListView].
     *
     * @return true iff screen hides [ItemListView] in favor of the custom view.
     */
    open fun initCustomView() = false

    /**
     * Create [FiltersFloatingIconButton] with click listener which shows multiple choice dialog where the user is
     * able to select filter categories
     */
    fun setUpCategoryFilterButton(
        categoryList: Array<Pair<Int, String>>,
        categorySelectionState: BooleanArray,
        callback: (selected: Array<Int>) -> Unit)
    {
        // Each call adds another button. Calling it twice stacks two buttons in the bottom-right
        // corner.
        FiltersFloatingIconButton(context).also { categoryFilterIcon ->
            addView(categoryFilterIcon)
            categoryFilterIcon.lparams(width = wrapContent, height = wrapContent) {
                // The margins reuse the style's screen padding, so the button lines up with the
                // content edges.
                bottomMargin = dip(context.getStyle().dipVerticalPadding)
                rightMargin = dip(context.getStyle().dipHorizontalPadding)
                alignParentBottom()
                alignParentRight()
            }
            categoryFilterIcon.setOnClickListener {
                showMultipleChoiceDialog(context, R.string.button_filters, R.string.filters_warn, categoryList, categorySelectionState, callback)
            }
        }
    }
}
