/*
 * Turns a fetched list bean into the rows of an item list. listBeanDidFetch stores the bean's
 * children, which itemCounter, itemSetUpForPosition and itemOnClick then index by position, so it
 * must run before any of them. For beans with a positive categoryWrapper it requests the category
 * list once and sets up a filter button whose selected ids go to doFetchBeanWithCategoryFilter,
 * which subclasses override to refetch. A tap goes to handleItemSelection first and otherwise
 * pushes a detail screen.
 */
package net.evdevik.cmsframework.screen.base

import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.ListResponseBean
import net.evdevik.cmsframework.api.ListWithCategoriesResponseBean
import net.evdevik.cmsframework.api.SingleResponseBean
import net.evdevik.cmsframework.api.category.CategoryListRequestBean
import net.evdevik.cmsframework.api.category.CategoryListResponseBean
import net.evdevik.cmsframework.view.cmsimage.CmsImageView
import net.evdevik.cmsframework.view.itemlist.ItemView

abstract class BaseListScreenPresenter(screen: BaseScreen): BaseScreenPresenter(screen) {

    override val bodyIsFullHtml = false

    override val itemCounter: Int
        get() = data.size

    open val itemImageType = CmsImageView.Type.ICON

    /**
     * Being lateinit, reading itemCounter or building a row before listBeanDidFetch has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: List<ListResponseBean.NavigationalItem>

    fun <T:ListResponseBean<U>, U:ListResponseBean.NavigationalItem> listBeanDidFetch(bean: T) {
        data = bean.children

        if (bean is ListWithCategoriesResponseBean<*>) {
            if (bean.categoryWrapper > 0 && fetchCategories) {
                // The flag is cleared before the request is sent, so later fetches, such as
                // refetches after filtering, neither request categories again nor rebuild the
                // button.
                fetchCategories = false
                screen.context.JSON<CategoryListResponseBean>(CategoryListRequestBean(bean.categoryWrapper)) {
                    status, categoryBean ->
                    if (categoryBean != null && categoryBean.children.size > 0) {
                        val categoryCounter = categoryBean.children.size

                        // Each entry pairs a category id with its title, in the order the response
                        // lists them.
                        categories = Array(categoryCounter) { idx ->
                            Pair<Int, String>(categoryBean.children[idx].id, categoryBean.children[idx].title)
                        }

                        // Every category starts out unselected.
                        val selectionState = BooleanArray(categoryCounter) { false }

                        screen.setUpCategoryFilterButton(categories, selectionState) { categoryFilter ->
                            doFetchBeanWithCategoryFilter(categoryFilter.asList())
                        }
                    }
                }
            }
        }

        super.singleBeanDidFetch(bean as SingleResponseBean)
    }

    private var fetchCategories = true
    internal var categories: Array<Pair<Int, String>> = arrayOf()

    protected open fun charSequenceForItem(item: ListResponseBean.NavigationalItem): CharSequence = item.title

    open fun accessoryTypeForPosition(position: Int) = ItemView.AccessoryType.DISCLOSURE

    open fun doFetchBeanWithCategoryFilter(categoryFilter: List<Int>) {
        // Do nothing by default
    }

    override fun itemSetUpForPosition(position: Int): (view: ItemView) -> Unit {
        val item = data[position]
        return { view ->
            view.imageType = when(item.icon) {
                0 -> CmsImageView.Type.NONE
                else -> itemImageType
            }
            view.imageResourceId = item.icon
            view.mainText = charSequenceForItem(item)
            view.keepsHighlight = false
            // Only the first row draws a line at its top.
            view.showsLineAtTop = position == 0
            view.accessoryType = accessoryTypeForPosition(position)
        }
    }

    open fun handleItemSelection(item: ListResponseBean.NavigationalItem) = false

    override fun itemOnClick(position: Int): Boolean {
        val item = data[position]
        if (!handleItemSelection(item)) {
            screen.context.getUiController().resolveScreenAndPushDetail(item, reset = false)
        }
        // Reports true whether or not the subclass handled the item.
        return true
    }
}
