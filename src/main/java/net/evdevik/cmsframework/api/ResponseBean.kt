/*
 * Base for parsed replies; unknown JSON keys ignored, ok defaults false.
 */
package net.evdevik.cmsframework.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
abstract class ResponseBean : Bean() {
	var ok: Boolean = false
}
