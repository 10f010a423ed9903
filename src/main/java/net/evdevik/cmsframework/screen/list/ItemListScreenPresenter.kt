package net.evdevik.cmsframework.screen.list

import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.ResponseStatus
import net.evdevik.cmsframework.api.list.ItemListRequestBean
import net.evdevik.cmsframework.api.list.ItemListResponseBean
import net.evdevik.cmsframework.api.list.ItemListWithFiltersRequestBean
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.view.cmsimage.CmsImageView

/**
 *
 * ItemListScreen: a generic screen to display lists of items
 *
 */
class ItemListScreenPresenter(screen: ItemListScreen) : BaseListScreenPresenter(screen) {
    /**
     * True while the unfiltered list is shown, so an empty filter can skip a refetch.
     */
    private var isShowingAllTheItems = true
    override val itemImageType: CmsImageView.Type = CmsImageView.Type.THUMB

    override fun doFetchBean() {
        // let's fetch a list bean with its children
        val listId = screen.beanId
        val context = screen.context
        context.JSON(ItemListRequestBean(listId),
                { status: ResponseStatus, bean: ItemListResponseBean? ->
            if (bean != null)
                // A null bean leaves the shown list unchanged.
                listBeanDidFetch(bean)
        })
    }

    override fun doFetchBeanWithCategoryFilter(categoryFilter: List<Int>) {
        // An empty filter while already unfiltered would fetch the same list again.
        if (categoryFilter.count() == 0 && isShowingAllTheItems) {
            return
        }
        // An empty filter after a filtered view still fetches, restoring the full list.

        // let's fetch a list bean with its children filtered according to the selected category
        val listId = screen.beanId
        val requestBean = ItemListWithFiltersRequestBean(listId, categoryFilter)
        val context = screen.context
        context.JSON(requestBean,
                { status: ResponseStatus, bean: ItemListResponseBean? ->
                    if (bean != null) {
                        // Set only with the list shown, so a failed fetch leaves the flag as it was.
                        isShowingAllTheItems = categoryFilter.count() == 0
                        listBeanDidFetch(bean)
                    }
                })
    }
}
