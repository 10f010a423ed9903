/*
 * Builds a provider detail screen from a context and provider id, attaching a
 * ProviderDetailScreenPresenter as its presenter.
 */
package net.evdevik.cmsframework.screen.provider

import android.content.Context
import net.evdevik.cmsframework.screen.base.BaseScreen

class ProviderDetailScreen(context: Context, providerId: Int) : BaseScreen(context, providerId) {
    override fun initPresenter(): ProviderDetailScreenPresenter {
        return ProviderDetailScreenPresenter(this)
    }
}
