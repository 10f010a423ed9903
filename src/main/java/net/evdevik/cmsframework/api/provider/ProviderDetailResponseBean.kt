/*
 * Provider detail response whose children, read under their own name, are PDF items and are empty
 * by default.
 */
package net.evdevik.cmsframework.api.provider

import net.evdevik.cmsframework.api.ListResponseBean

class ProviderDetailResponseBean : ListResponseBean<PDFItem>() {
    override var children = emptyList<PDFItem>()
}
