/*
 * Lists providers for providerListId through the presenter from initPresenter.
 * showCatalogSearchButton adds a toolbar search icon that opens a search over all scopes for the
 * same list.
 */
package net.evdevik.cmsframework.screen.provider

import android.content.Context

import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.screen.base.BaseScreen
import net.evdevik.cmsframework.view.toolbarbutton.SearchIconToolbarButton

class ProviderListScreen(context: Context, val providerListId: Int) : BaseScreen(context, providerListId) {

    override fun initPresenter() = ProviderListScreenPresenter(this)

    fun showCatalogSearchButton() {
        // Nothing is added when the toolbar is null.
        toolbar?.addRightNavigationIconButton(::SearchIconToolbarButton) {
            val catalogSearchScreen = CatalogSearchScreen(context, CatalogSearchScreen.SearchScope.ALL, providerListId)
            context.getUiController().pushDetail(catalogSearchScreen)
        }
    }
}
