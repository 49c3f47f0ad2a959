/*
 * Serializable holder of a product's episodes, along with its productId and parentId.
 */
package voyo.cme.net.voyo.ui.wrapper

import java.io.Serializable

import voyo.cme.net.voyo.api.jsonrpc.Product

class EpisodesWrapper(val productId: Int, val parentId: Int, var episodes: List<Product> = emptyList()) : Serializable
