package voyo.cme.net.voyo.util

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer

import java.io.Serializable

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource

/**
 * A series (or a single title) as a tree: the series, its seasons, their episodes, in the order
 * the server gives them. The player walks it to find the episode after the current one.
 */
class ProductTree(val root: ProductNode) : Serializable {

    var currentNode: ProductNode? = root

    /**
     * The next episode is the next sibling, or else the first episode of the parent's next
     * sibling; children not loaded yet are loaded on the way.
     */
    fun findNextProduct(node: ProductNode?, listener: FindProductListener, owner: LifecycleOwner) {
        val parent = node?.parent ?: return listener.productNotFound(null)
        val next = parent.children?.getOrNull(node.index + 1) ?: return findNextProduct(parent, listener, owner)
        findFirstEpisode(next, listener, owner)
    }

    private fun findFirstEpisode(node: ProductNode, listener: FindProductListener, owner: LifecycleOwner) {
        if (!node.hasChildren) {
            listener.productFound(node)
        } else if (node.needLoadChildren()) {
            VoyoService.INSTANCE.voyoRepository.loadChildsProducts(node.id).observe(owner, Observer { resource ->
                if (resource?.status == Resource.Status.SUCCESS) {
                    setChildren(node, resource.firstResponse?.getProducts() ?: emptyList())
                    findFirstEpisode(node, listener, owner)
                } else {
                    listener.productNotFound(resource?.exception)
                }
            })
        } else {
            val first = node.children?.firstOrNull()
            if (first != null) findFirstEpisode(first, listener, owner) else findNextProduct(node, listener, owner)
        }
    }

    companion object {
        fun createNode(product: Product, index: Int = 0, parent: ProductNode? = null) = ProductNode().apply {
            id = product.productId ?: -1
            this.index = index
            data = product
            this.parent = parent
            hasChildren = product.hasChildren
        }

        fun setChildren(node: ProductNode, products: List<Product>) {
            node.children = ArrayList(products.mapIndexed { index, product -> createNode(product, index, node) })
        }
    }
}
