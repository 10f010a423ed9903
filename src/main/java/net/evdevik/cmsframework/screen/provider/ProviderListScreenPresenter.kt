/*
 * Loads the provider list for the screen's beanId as a JSON request, either plain or filtered by
 * category ids. Each non-null response goes to listBeanDidFetch, and a null bean changes nothing.
 */
package net.evdevik.cmsframework.screen.provider

import net.evdevik.cmsframework.api.JSON
import net.evdevik.cmsframework.api.provider.ProviderListRequestBean
import net.evdevik.cmsframework.api.provider.ProviderListResponseBean
import net.evdevik.cmsframework.api.provider.ProviderListWithFiltersRequestBean
import net.evdevik.cmsframework.screen.base.BaseListScreenPresenter
import net.evdevik.cmsframework.view.cmsimage.CmsImageView

class ProviderListScreenPresenter(screen: ProviderListScreen): BaseListScreenPresenter(screen) {

	override val itemImageType: CmsImageView.Type = CmsImageView.Type.THUMB

	override fun doFetchBean() {
		with(screen.context) {
			JSON<ProviderListResponseBean>(ProviderListRequestBean(screen.beanId)) { status, bean ->
				bean?.let {
					listBeanDidFetch(bean)
					// The catalog search button is only shown here, never hidden.
					if(bean.showProviderCatalogs)
						(screen as ProviderListScreen).showCatalogSearchButton()
				}
			}
		}
	}

	private var isShowingAllTheItems = true

	override fun doFetchBeanWithCategoryFilter(categoryFilter: List<Int>) {

		// An empty filter while the full list is showing would fetch the same items again, so it
		// is skipped. After a filtered fetch, an empty filter reloads everything.
		if(categoryFilter.size == 0 && isShowingAllTheItems)
			return

		with(screen.context) {
			JSON<ProviderListResponseBean>(
					ProviderListWithFiltersRequestBean(screen.beanId, categoryFilter),
					{ status, bean ->
						bean?.let {
							// Set only with the list shown, so a failed fetch leaves the flag as it was.
							isShowingAllTheItems = categoryFilter.size == 0
							listBeanDidFetch(bean)
						}
					})
		}
	}
}
