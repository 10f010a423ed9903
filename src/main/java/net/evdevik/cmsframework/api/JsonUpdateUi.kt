package net.evdevik.cmsframework.api

import android.content.Context

import net.evdevik.cmsframework.UIControllerProvider
import net.evdevik.cmsframework.getUiController

/**
 * The UI side of a JSON request, invoked as (loading, error): the indeterminate indicator
 * shows while the request is in flight and hides after it, and an error shows the network error.
 * Acts only when the bean asks for it and the context is a UIControllerProvider, so a service's
 * requests touch no UI.
 */
class JsonUpdateUi(private val context: Context, private val requestBean: RequestBean) : (Boolean, Boolean) -> Unit {

    override fun invoke(loading: Boolean, error: Boolean) {
        if (requestBean._showIndeterminateWhileLoading && context is UIControllerProvider) {
            if (loading) {
                context.getUiController().showIndeterminate()
            } else {
                context.getUiController().hideIndeterminate()
            }
            if (error) {
                context.getUiController().showNetworkError()
            }
        }
    }
}

/**
 * Makes a [JsonUpdateUi]; callable as jsonUpdateUi(context, requestBean) and as
 * context.jsonUpdateUi(requestBean).
 */
val jsonUpdateUi: Context.(RequestBean) -> JsonUpdateUi = ::JsonUpdateUi
