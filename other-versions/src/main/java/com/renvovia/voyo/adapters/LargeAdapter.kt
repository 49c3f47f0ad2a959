/*
 * Shows one titled row holding a horizontal nested list of all payloads, fed by
 * VoyoboxImageChildAdapter, with no banner image. onCreateViewHolder gives the nested list a
 * LargeAdapterLayoutManager plus focus handlers. The first full bind attaches the child adapter,
 * and binds with change payloads only refresh bookmarks in it.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.helpers.UpdateBookmarksInterface
import channels.adapters.FocusChangeHandler
import net.zenvatra.voyo.cmebg.R

class LargeAdapter(
    val sectionId: Int,
    val frontData: FrontDataType,
    val payloads: List<Payload>,
    listener: SectionFragment,
    var bookmarkHelper: BookmarkHelper
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateBookmarksInterface {
    /**
     * Keeps the fragment as a Listeners.SectionListener so it can be handed to the child adapter.
     */
    val listener: Listeners.SectionListener = listener

    /**
     * There is exactly one row; payloads only decide the nested list's length.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        viewHolder.voyoboxTitle.text = frontData.name


        val recycler = viewHolder.voyoboxRecycler
        // The child adapter is attached on the first bind whatever the payload content, and it is
        // reused on later binds of the same holder.
        if (recycler.adapter == null) {
            val childAdapter = VoyoboxImageChildAdapter(sectionId, payloads, frontData, listener, isKids = false, bookmarkHelper)
            recycler.adapter = childAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.voyobox_row, null)
        )
        // The row is at half opacity from creation, and this adapter does not change it later.
        viewHolder.itemView.alpha = 0.5f
        val context = viewHolder.itemView.context
        // The layout manager keeps this adapter so it can read payloads.size for the right-edge
        // focus stop.
        viewHolder.voyoboxRecycler.layoutManager = LargeAdapterLayoutManager(context, this)

        viewHolder.toMenuBox.onFocusChangeListener = FocusChangeHandler(5, this)

        viewHolder.itemView.onFocusChangeListener = AdapterFocusListener(14, viewHolder, this)


        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)
        // Clears the nested row's child views through its layout manager, which keeps the
        // RecyclerView's own child bookkeeping, and leaves its adapter attached for reuse.
        viewHolder.voyoboxRecycler.layoutManager?.removeAllViews()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as ViewHolder
        // payloads here is RecyclerView's change list, which shadows the class property. An empty
        // list sends super to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
        } else {
            val recycler = viewHolder.voyoboxRecycler
            val adapter = recycler.adapter as? VoyoboxImageChildAdapter
            // Every non-empty change list means a bookmark refresh using the current
            // bookmarkHelper. The refresh is skipped while no child adapter is attached.
            adapter?.updateBookmarks(bookmarkHelper, null)
        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val voyoboxTitle: TextView = view.findViewById(R.id.voyoboxTitle)
        @JvmField
        val voyoboxRecycler: RecyclerView = view.findViewById(R.id.voyoboxRecycler)
        val toMenuBox: View = view.findViewById(R.id.toMenuBox)
    }
}
