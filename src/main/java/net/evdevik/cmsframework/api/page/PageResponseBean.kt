/*
 * A single-item response with no fields beyond SingleResponseBean.
 */
package net.evdevik.cmsframework.api.page

import net.evdevik.cmsframework.api.SingleResponseBean

class PageResponseBean : SingleResponseBean()
