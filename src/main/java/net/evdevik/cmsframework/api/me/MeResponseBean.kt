/*
 * Adds no fields to ResponseBean, so only the base response fields apply.
 */
package net.evdevik.cmsframework.api.me

import net.evdevik.cmsframework.api.ResponseBean

class MeResponseBean: ResponseBean()
