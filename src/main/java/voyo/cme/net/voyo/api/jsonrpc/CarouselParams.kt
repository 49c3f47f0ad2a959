/*
 * Serializable carousel request params; sectionId is optional and defaults to null.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class CarouselParams(
        val productsShowAs: Int,
        val paging: Pagging,
        var sectionId: Int? = null
) : Serializable
