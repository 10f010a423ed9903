/*
 * Status codes passed first to the IMAGE and JSON callbacks.
 */
package net.evdevik.cmsframework.api

enum class ResponseStatus {
	SUCCESS,
	NETWORK_ERROR,
	REQUEST_ERROR,
	RESPONSE_ERROR
}
