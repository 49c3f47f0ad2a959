/*
 * Feeds a RecyclerView with string items, binding each into a BulletViewHolder that is told
 * whether its position is active and whether it is the selected one. Setting activeIndices moves
 * the selection to its first entry, and every selection change rebinds all rows through
 * notifyDataSetChanged.
 */
package com.dalvirel.maurangecarousel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class RangeCarouselAdapter : RecyclerView.Adapter<BulletViewHolder> {

    val config : RangeCarousel.Config

    val listener: ((BulletViewHolder) -> Unit)

    constructor(config : RangeCarousel.Config, listener: (BulletViewHolder) -> Unit): super() {
        this.config = config
        this.listener = listener
        items = null
    }

    var items : Array<String>? = null

    var activeIndices : Array<Int>? = null
        set(value) {
            field = value
            if (value != null && !value.isEmpty()) {
                selectedPosition = value[0]
            }
        }

    var selectedPosition: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: BulletViewHolder, position: Int) {
        // Items must be set before any bind, because of the non-null assertion here.
        val data = items!![position]
        holder.bind(data, position, activeIndices?.contains(position) ?: false, position == selectedPosition, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletViewHolder {
        return BulletViewHolder.newInstance(parent, config)
    }

    /**
     * Returns null while items is unset.
     */
    fun getSelectedItem() = items?.get(selectedPosition)

    override fun getItemCount() = items?.size ?: 0
}
