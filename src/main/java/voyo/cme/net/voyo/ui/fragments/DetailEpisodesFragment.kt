/*
 * Lists a title's children and keeps them as a ProductTree. onViewCreated loads the first level
 * into a root node and into the list. A tapped season header loads that season's episodes, hangs
 * them under the season's node and expands it. A tapped play marks the product's node as the
 * tree's current node and passes the ids, the parent's id, the product as JSON and the tree to the
 * listener. The host must call setPlayButtonListener for play to do more than that.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvirel.gridwidget.LinearWidget
import com.google.gson.Gson

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.ChildrenViewModel
import voyo.cme.net.voyo.model.viewmodel.ChildrenViewModelFactory
import voyo.cme.net.voyo.ui.presenter.EpisodesPresenter
import voyo.cme.net.voyo.ui.views.EpisodesWidget
import voyo.cme.net.voyo.util.ProductNode
import voyo.cme.net.voyo.util.ProductTree

/**
 * The episodes under a series' detail: its seasons, each opening to its episodes when first
 * tapped, or its episodes (a movie's parts) directly. The series is kept as a ProductTree so the
 * player can go on to the next episode.
 */
class DetailEpisodesFragment : Fragment() {

    companion object {
        val TAG = "DetailEpisodesFragment.TAG"
        val PRODUCT_ID = "DetailEpisodesFragment.PRODUCT_ID"
        val ARG_IS_MOVIE = "DetailEpisodesFragment.ARG_IS_MOVIE"
    }

    /**
     * Set by the host; while it is null, a play tap only marks the current node.
     */
    private var playButtonListener: ((itemView: EpisodesPresenter.ChildViewHolder, productId: Int?, mediaId: Int?, unitId: Int?,
                                      parentId: Int, productString: String, productTree: ProductTree?) -> Unit)? = null

    private var productTree: ProductTree? = null
    private lateinit var model: ChildrenViewModel

    /**
     * A movie's parts are listed in their own order rather than the series tree's.
     */
    private val ignoreTree get() = if (arguments?.getBoolean(ARG_IS_MOVIE) == true) "Y" else null

    private val eventListener = object : EpisodesWidget.EventListener {
        override fun onClickHeaderInit(widget: EpisodesWidget, productId: Int) {
            // Each tap observes a new load, and any status but SUCCESS, including one still
            // loading, clears the season's episodes.
            model.loadChildren(productId, ignoreTree).observe(this@DetailEpisodesFragment, Observer { resource ->
                val episodes = resource?.firstResponse?.getProducts()
                val season = findNode(productId)
                // Episodes are attached only when the season's node is found, so a tap before the
                // first level has loaded clears the list instead.
                if (resource?.status == Resource.Status.SUCCESS && episodes != null && season != null) {
                    ProductTree.setChildren(season, episodes)
                    widget.setEpisodesAndExpand(episodes)
                } else {
                    widget.clearEpisodes()
                }
            })
        }

        override fun onClickPlay(itemView: EpisodesPresenter.ChildViewHolder, product: Product) {
            val tree = productTree
            // A missing product id searches for -1; when no node matches, the current node becomes
            // null and the parent id passed on is -1.
            val node = findNode(product.productId ?: -1)
            tree?.currentNode = node
            playButtonListener?.invoke(itemView, product.productId, product.video?.getMainVideoId(), product.unitId,
                    node?.parent?.id ?: -1, Gson().toJson(product), tree)
        }
    }

    fun setPlayButtonListener(listener: (itemView: EpisodesPresenter.ChildViewHolder, productId: Int?, mediaId: Int?, unitId: Int?,
                                         parentId: Int, productString: String, productTree: ProductTree?) -> Unit) {
        playButtonListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_episodes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val productId = arguments?.getInt(PRODUCT_ID) ?: -1
        val list = view.findViewById<LinearWidget>(R.id.episodesList)
        list.setGridWidgetPresenter(EpisodesPresenter(eventListener))

        // The factory gets the title's id, and the same model serves both the first level and each
        // season.
        model = ViewModelProviders.of(this, ChildrenViewModelFactory(productId)).get(ChildrenViewModel::class.java)
        model.loadChildren(productId, ignoreTree).observe(this, Observer { resource ->
            if (resource?.status != Resource.Status.SUCCESS) return@Observer
            val children = resource.firstResponse?.getProducts() ?: emptyList()
            // The root stands for the title itself, is marked as having children and is rebuilt on
            // each successful load.
            val root = ProductNode().apply { id = productId; hasChildren = true }
            ProductTree.setChildren(root, children)
            productTree = ProductTree(root)
            list.setGridItems(children)
        })
    }

    private fun findNode(productId: Int, node: ProductNode? = productTree?.root): ProductNode? {
        // Searches depth-first in child order; the root is never returned as a match, so a child
        // with the root's id can still be found, and a null node ends the branch.
        if (node == null || node.id == productId && node !== productTree?.root) return node
        // The sequence is lazy, so the search stops at the first match.
        return node.children?.asSequence()?.mapNotNull { findNode(productId, it) }?.firstOrNull()
    }
}
