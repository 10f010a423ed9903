/*
 * Subclasses set _endPoint; requests use GET unless _post is overridden.
 */
package net.evdevik.cmsframework.api

abstract class RequestBean : Bean() {
    open val _showIndeterminateWhileLoading: Boolean = true
    abstract val _endPoint: String
    open val _post: Boolean = false
}
