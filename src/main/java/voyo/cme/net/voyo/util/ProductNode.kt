/*
 * Serializable tree node wrapping a Product; children stay null until loaded, and needLoadChildren
 * is true for a node whose children have not been loaded yet.
 */
package voyo.cme.net.voyo.util

import java.io.Serializable

import voyo.cme.net.voyo.api.jsonrpc.Product

class ProductNode : Serializable {

    var id: Int = -1
    var index: Int = -1
    var data: Product? = null
    var parent: ProductNode? = null
    var hasChildren: Boolean = false
    var children: ArrayList<ProductNode>? = null

    fun needLoadChildren(): Boolean {
        return hasChildren && children == null
    }
}
