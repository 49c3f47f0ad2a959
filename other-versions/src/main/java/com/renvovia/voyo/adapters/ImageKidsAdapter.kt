/*
 * Shows one titled kids row: a 1920x668 banner from the single payload over a horizontal nested
 * list of all payloads, built by VoyoboxImageChildAdapter with isKids = true. Unlike ImageAdapter,
 * the child adapter is created even when the banner has no src, and the row has no toMenuBox focus
 * hook. Change payloads only trigger a bookmark refresh.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.helpers.UpdateBookmarksInterface
import net.zenvatra.voyo.cmebg.R

class ImageKidsAdapter(
    val sectionId: Int,
    val frontData: FrontDataType,
    val payload: Payload,
    val payloads: List<Payload>,
    listener: SectionFragment,
    var bookmarkHelper: BookmarkHelper
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateBookmarksInterface {
    /**
     * The fragment is stored under the Listeners.SectionListener interface and handed to the child
     * adapter, so SectionFragment must implement it.
     */
    val listener: Listeners.SectionListener = listener

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.imageText.text = frontData.name
        payload.src?.let { src ->
            Glide.with(viewHolder.itemView.context).load(src.replace("PLACEHOLDER", "1920x668")).into(viewHolder.imageBox)
        }

        val recycler = viewHolder.imageRecycler
        // The child adapter is created on the first bind only; rebinding a recycled holder keeps
        // its existing child adapter and items.
        if (recycler.adapter == null) {
            val imageAdapter = VoyoboxImageChildAdapter(sectionId, payloads, frontData, listener, isKids = true, bookmarkHelper)
            recycler.adapter = imageAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.image_kids_row, null)
        )
        // The row starts at half opacity, and this adapter never changes it again.
        viewHolder.itemView.alpha = 0.5f
        val context = viewHolder.itemView.context
        // Passing this adapter lets the layout manager read payloads.size to find the last item.
        viewHolder.imageRecycler.layoutManager = ImageKidsAdapterLayoutManager(context, this)
        viewHolder.itemView.onFocusChangeListener = AdapterFocusListener(12, viewHolder, this)


        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)
        // Removes the nested row's child views through its layout manager, which keeps the
        // RecyclerView's own child bookkeeping, but keeps its adapter for the next bind.
        viewHolder.imageRecycler.layoutManager?.removeAllViews()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as ViewHolder
        // The payloads parameter shadows the class list. An empty list means a full bind through
        // super; anything else only refreshes bookmarks.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
        } else {
            val recycler = viewHolder.imageRecycler
            val adapter = recycler.adapter as? VoyoboxImageChildAdapter
            // Nothing happens if the nested list has no VoyoboxImageChildAdapter yet.
            adapter?.updateBookmarks(bookmarkHelper, null)
        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageBox: ImageView = view.findViewById(R.id.imageBox)
        val imageText: TextView = view.findViewById(R.id.imageText)
        @JvmField
        val imageRecycler: RecyclerView = view.findViewById(R.id.imageRecycler)
    }
}
