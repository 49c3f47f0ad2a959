/*
 * Callback for a product lookup that reports either the found node or the failure.
 */
package voyo.cme.net.voyo.util

interface FindProductListener {

    fun productFound(product: ProductNode)

    fun productNotFound(e: Exception?)
}
