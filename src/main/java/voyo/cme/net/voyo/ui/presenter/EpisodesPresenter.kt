/*
 * Renders a two-level list of episodes. getItemViewType marks a Product with children as
 * TYPE_PARENT, which gets the widget_episodes layout and a ParentViewHolder. That holder
 * configures a nested EpisodesWidget with the product's id and a new EpisodesPresenter, so the
 * nested list is rendered by this same class. All other items become ChildViewHolders on
 * item_episode, showing a title, an HTML description that can expand, and a play button. Play
 * clicks reach the shared EventListener's onClickPlay with both the holder and the product, and
 * the holder exposes showLoading and showPlay to switch the button state.
 */
package voyo.cme.net.voyo.ui.presenter

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dalvirel.gridwidget.GridWidgetPresenter

import net.cachapa.expandablelayout.ExpandableLayout

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.views.EpisodesWidget
import voyo.cme.net.voyo.util.Utils

class EpisodesPresenter(var buttonClickListener: EpisodesWidget.EventListener? = null): GridWidgetPresenter {
    /**
     * View-type ids compared by the other methods; any type other than TYPE_PARENT is treated as a
     * child.
     */
    companion object {
        val TYPE_PARENT = 0
        var TYPE_CHILD = 1
            private set
    }

    override fun getViewHolderInstance(view: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_PARENT) ParentViewHolder(view, buttonClickListener) else ChildViewHolder(view, buttonClickListener)
    }

    override fun getViewHolderLayout(viewType: Int): Int {
        return if (viewType == TYPE_PARENT) R.layout.widget_episodes else R.layout.item_episode
    }

    override fun fillViewHolderViews(gridItem: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        // bind dispatches to the parent or child version; items that are not a Product, or holders
        // of another type, are skipped.
        if (gridItem is Product && holder is EpisodesPresenter.ViewHolder) {
            holder.bind(gridItem = gridItem)
        }
    }

    override fun getItemViewType(position: Int, gridItem: Any?): Int {
        // A Product with hasChildren set gives 0, and a Product without children gives 1; null or
        // non-Product items also fall to TYPE_CHILD.
        return if (gridItem is Product && gridItem.hasChildren) TYPE_PARENT else TYPE_CHILD
    }

    class ParentViewHolder(
            itemView: View,
            private var buttonClickListener: EpisodesWidget.EventListener? = null)
        : EpisodesPresenter.ViewHolder(itemView = itemView) {
        override fun bind(gridItem: Product) {
            itemView.findViewById<TextView>(R.id.episodesSectionTitle).text = gridItem.title
            // A null productId is passed on as -1.
            itemView.findViewById<EpisodesWidget>(R.id.episodesContainer).productId = gridItem.productId ?: -1
            // A fresh presenter is made on each bind, carrying the same listener, so clicks in the
            // nested list go to the same place as clicks here.
            itemView.findViewById<EpisodesWidget>(R.id.episodesContainer).presenter = EpisodesPresenter(buttonClickListener)
            itemView.findViewById<EpisodesWidget>(R.id.episodesContainer).buttonListener = buttonClickListener
        }
    }

    class ChildViewHolder(
            itemView: View,
            private var buttonClickListener: EpisodesWidget.EventListener? = null)
        : EpisodesPresenter.ViewHolder(itemView = itemView) {
        override fun bind(gridItem: Product) {
            itemView.findViewById<TextView>(R.id.episodesTitle).text = gridItem.title
            // A recycled holder may still show another episode's loading state.
            showPlay()
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices use the
            // single-argument fromHtml. A null description becomes empty text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.findViewById<TextView>(R.id.episodeDescription).text = Html.fromHtml(gridItem.description ?: "", Html.FROM_HTML_MODE_COMPACT)
            } else {
                itemView.findViewById<TextView>(R.id.episodeDescription).text = Html.fromHtml(gridItem.description ?: "")
            }

            val playListener = getPlayListener(this, gridItem)
            val descriptionListener = getDescriptionListener()
            // On non-phone devices the play icon becomes an accent-tinted info icon, and the roles
            // swap. Tapping the title plays, and the icon frame toggles the description. The frame
            // is INVISIBLE, keeping its space, when there is no description.
            if(!Utils.isPhone(itemView.context)) {
                itemView.findViewById<ImageView>(R.id.playImage)
                        .setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_player_ps_info))
                itemView.findViewById<ImageView>(R.id.playImage).setColorFilter(itemView.context.resources.getColor(R.color.accent))
                itemView.findViewById<TextView>(R.id.episodesTitle).setOnClickListener(playListener)
                if(gridItem.description == null || gridItem.description.isNullOrBlank()) {
                    //no expand button and not handling outside keypress
                    itemView.findViewById<FrameLayout>(R.id.playButton).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<FrameLayout>(R.id.playButton).visibility = View.VISIBLE
                    itemView.findViewById<FrameLayout>(R.id.playButton).setOnClickListener(descriptionListener)
                }
            } else {
                // On phones the title toggles the description when one exists, and the frame
                // always plays.
                if(gridItem.description == null || gridItem.description.isNullOrBlank()) {
                    //no expand button and not handling outside keypress
                } else {
                    itemView.findViewById<TextView>(R.id.episodesTitle).setOnClickListener(descriptionListener)
                }
                itemView.findViewById<FrameLayout>(R.id.playButton).setOnClickListener(playListener)
            }
        }
        /**
         * toggle expands the description container if it is collapsed and collapses it if it is
         * expanded.
         */
        private fun getDescriptionListener(): View.OnClickListener = View.OnClickListener {
            itemView.findViewById<ExpandableLayout>(R.id.expandableDescriptionContainer).toggle()
        }
        /**
         * The holder is passed along with the product, so the listener can switch this row between
         * showLoading and showPlay.
         */
        private fun getPlayListener(viewHolder: EpisodesPresenter.ChildViewHolder, gridItem: Product): View.OnClickListener {
            return View.OnClickListener{
                buttonClickListener?.onClickPlay(viewHolder, gridItem)
            }
        }
        fun showPlay() {
            itemView.findViewById<FrameLayout>(R.id.playButton).isClickable = true
            itemView.findViewById<ImageView>(R.id.playImage).visibility = View.VISIBLE
            itemView.findViewById<ProgressBar>(R.id.playProgress).visibility = View.GONE
        }
        /**
         * Disables clicks on the play frame and swaps the icon for a progress bar; showPlay
         * reverses all three changes.
         */
        fun showLoading() {
            itemView.findViewById<FrameLayout>(R.id.playButton).isClickable = false
            itemView.findViewById<ImageView>(R.id.playImage).visibility = View.GONE
            itemView.findViewById<ProgressBar>(R.id.playProgress).visibility = View.VISIBLE
        }
    }

    /**
     * Shared base that lets fillViewHolderViews call bind without knowing which subclass it holds.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(gridItem: Product)
    }
}
