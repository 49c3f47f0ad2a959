/*
 * Shows one titled row: a wide banner from the single payload above a horizontal nested list of
 * all payloads, fed by VoyoboxImageChildAdapter. onCreateViewHolder gives the nested list an
 * ImageAdapterLayoutManager and focus handlers. The first full bind builds the child adapter, and
 * binds that carry change payloads only ask it to refresh bookmarks.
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
import channels.adapters.FocusChangeHandler
import net.zenvatra.voyo.cmebg.R

class ImageAdapter(
    val sectionId: Int,
    val frontData: FrontDataType,
    val payload: Payload,
    val payloads: List<Payload>,
    listener: SectionFragment,
    var bookmarkHelper: BookmarkHelper
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateBookmarksInterface {
    val listener: Listeners.SectionListener = listener

    /**
     * There is always exactly one row; payloads only set the length of the nested list.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.imageText.text = frontData.name
        // The child adapter is built only inside this block. With a null src the nested list stays
        // without an adapter, and the bookmark refresh below then does nothing.
        payload.src?.let { src ->
            Glide.with(viewHolder.itemView.context).load(src.replace("PLACEHOLDER", "1920x668")).into(viewHolder.imageBox)
            val recycler = viewHolder.imageRecycler
            // Each holder gets one child adapter, and later binds reuse it rather than resetting
            // the nested list.
            if (recycler.adapter == null) {
                val imageAdapter = VoyoboxImageChildAdapter(sectionId, payloads, frontData, listener, isKids = false, bookmarkHelper)
                recycler.adapter = imageAdapter
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.voyobox_image_row, null)
        )
        viewHolder.itemView.alpha = 0.5f
        val context = viewHolder.itemView.context
        viewHolder.imageRecycler.layoutManager = ImageAdapterLayoutManager(context, this)

        viewHolder.toMenuBox.onFocusChangeListener = FocusChangeHandler(4, this)

        viewHolder.itemView.onFocusChangeListener = AdapterFocusListener(11, viewHolder, this)

        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)
        // Removes the nested row's child views through its layout manager, which keeps the
        // RecyclerView's own child bookkeeping. Its adapter stays attached and is reused on the
        // next bind.
        viewHolder.imageRecycler.layoutManager?.removeAllViews()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as ViewHolder
        // Here payloads is RecyclerView's change list, which shadows the class property of the
        // same name. An empty list means a full rebind, which super routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
        } else {
            val recycler = viewHolder.imageRecycler
            val adapter = recycler.adapter as? VoyoboxImageChildAdapter
            // Any non-empty change list is treated as a bookmark update and passes the current
            // value of the var bookmarkHelper.
            adapter?.updateBookmarks(bookmarkHelper, null)
        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageBox: ImageView = view.findViewById(R.id.imageBox)
        val imageText: TextView = view.findViewById(R.id.imageText)
        @JvmField
        val imageRecycler: RecyclerView = view.findViewById(R.id.imageRecycler)
        val toMenuBox: View = view.findViewById(R.id.toMenuBox)
    }
}
