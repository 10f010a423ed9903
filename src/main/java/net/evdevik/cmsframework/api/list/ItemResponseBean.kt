/*
 * Single item response that adds nothing to SingleResponseBean's id, title, content and image
 * fields.
 */
package net.evdevik.cmsframework.api.list

import net.evdevik.cmsframework.api.SingleResponseBean

class ItemResponseBean : SingleResponseBean()
