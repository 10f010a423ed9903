/*
 * One PDF entry in search or provider listings; page starts at 1, while the page count and version
 * start at 0.
 */
package net.evdevik.cmsframework.api.provider

import android.text.Spannable

import net.evdevik.cmsframework.api.ListResponseBean

class PDFItem : ListResponseBean.Item() {
    var page = 1
    var snippet = ""
    var pages= 0
    var version= 0
    /**
     * Starts null and is not set anywhere in this class.
     */
    var _spannableCache: Spannable? = null

}
