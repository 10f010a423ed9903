/*
 * Catalog search response whose JSON "results" array is read into the inherited children list as
 * PDF items, staying empty when absent.
 */
package net.evdevik.cmsframework.api.provider

import com.fasterxml.jackson.annotation.JsonProperty

import net.evdevik.cmsframework.api.ListResponseBean

class CatalogSearchResponseBean : ListResponseBean<PDFItem>() {

    @JsonProperty("results")
    override var children = emptyList<PDFItem>()

}
