/*
 * Shows one outer item that holds a title and a horizontal nested list of payloads, which
 * VoyoboxImageChildAdapter draws. The outer holder builds its own focus-limited layout manager and
 * hands focus changes to AdapterFocusListener. The nested adapter is created on the first full
 * bind and kept after that. Bookmark changes come in as partial binds with a non-empty payload
 * list, and each one reaches the nested adapter through updateBookmarks instead of a rebuild.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.bookmarks.BookmarkHelper
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.helpers.UpdateBookmarksInterface
import kotlin.jvm.JvmField
import net.zenvatra.voyo.cmebg.R

class LargeKidsAdapter(val rowIndex: Int, val frontRow: FrontDataType, val payloads: List<Payload>, listener: SectionFragment, var bookmarkHelper: BookmarkHelper): RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    UpdateBookmarksInterface {

    /**
     * The constructor takes the fragment, but it is stored under its Listeners.SectionListener
     * type, and that is the value the nested adapter receives.
     */
    val listener: Listeners.SectionListener = listener





    /**
     * Always exactly one outer item. The row's individual entries live in the nested recycler, so
     * their count is payloads.size.
     */
    override fun getItemCount(): Int {
        return 1
    }





    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vh =
            LayoutInflater.from(parent.context).inflate(R.layout.voyobox_kids_row, null)

        val viewHolder = ViewHolder(vh)

        viewHolder.itemView.alpha = 0.5F

        // Focus search inside the row is intercepted. For example, with 8 payloads, pressing right
        // on position 7 returns the focused view itself, so focus stays on the last card. Every
        // other case, including left from position 0, uses the default search.
        viewHolder.recycler.layoutManager = object : LinearLayoutManager(viewHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false) {
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

                // keep focus on the last item instead of leaving the row
                if (direction == View.FOCUS_RIGHT && getPosition(focused) == (payloads.size - 1)) {
                    return focused

                }
                else if (direction == View.FOCUS_LEFT && getPosition(focused) == 0) {
                    return super.onInterceptFocusSearch(focused, direction)

                }
                else {

                    return super.onInterceptFocusSearch(focused, direction)
                }
            }


        }

        // The focus listener is attached once per holder, not per bind, and it gets both the
        // holder and this adapter.
        viewHolder.itemView.onFocusChangeListener =
            AdapterFocusListener(15,
                viewHolder,
                this)


        return viewHolder

    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder

        viewHolder.title.text = frontRow.name





        // Only the first bind of a holder builds the nested adapter. Later binds reuse it with its
        // state, and onViewRecycled relies on this by clearing views but leaving the adapter set.
        if (viewHolder.recycler.adapter == null) {
           viewHolder.recycler.adapter =
                VoyoboxImageChildAdapter(
                    rowIndex,
                    payloads,
                    frontRow,
                    listener,
                    true,
                    bookmarkHelper
                )

        }


    }


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)
        // The nested list's views are removed through its layout manager, which keeps the
        // RecyclerView's own child bookkeeping, but its adapter stays set, so the next bind skips
        // building a new one.
        viewHolder.recycler.layoutManager?.removeAllViews()
    }


    /**
     * A non-empty payload list is treated as a bookmark refresh only, passing bookmarkHelper and
     * null. An empty list goes to super, which runs the two-argument full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewHolder = holder as ViewHolder

        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)


        }
        else {
            // The nullable cast yields null for a holder whose nested adapter was never set, and
            // that holder is skipped. An adapter of another type would throw ClassCastException.
            val adapter = viewHolder.recycler.adapter as VoyoboxImageChildAdapter?
            if (adapter != null) {
                adapter.updateBookmarks(bookmarkHelper, null)
            }

        }
    }



    inner class ViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.voyoKidsTitle)
        @JvmField
        val recycler: RecyclerView = view.findViewById(R.id.voyoKidsRecycler)

    }


}
