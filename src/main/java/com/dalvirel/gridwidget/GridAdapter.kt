/*
 * Keeps an in-memory list of arbitrary objects and hands every rendering decision to a
 * GridWidgetPresenter, while it handles click wiring and list changes itself. For each position
 * RecyclerView asks getItemViewType, which defers to the presenter. It then calls
 * onCreateViewHolder, which inflates the presenter's layout for that type and wraps it in the
 * presenter's holder. onBindViewHolder attaches click listeners before the presenter fills the
 * views. The mutation methods change gridItemList first and then notify only the affected range,
 * so the list and the notifications must stay in step.
 */
package com.dalvirel.gridwidget

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class GridAdapter(var gridWidgetPresenter: GridWidgetPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnGridItemClickListener {
        fun onGridItemClicked(clickedItem: Any, position: Int)

    }

    var onGridItemClickListener: OnGridItemClickListener? = null

    interface OnGridItemLongClickListener {
        fun onGridItemLongClicked(clickedItem: Any, position: Int): Boolean
    }

    var onGridItemLongClickListener: OnGridItemLongClickListener? = null

    // The list of items to show inside the grid
    var gridItemList = mutableListOf<Any>()

    /**
     * ------------------------------------------------------------
     * ADAPTER BASIC METHODS
     * -------------------------------------------------------------
     */
    override fun getItemCount(): Int = gridItemList.size

    /**
     * viewType is whatever the presenter returned from getItemViewType, so its layout and holder
     * lookups must handle every type it emits.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(gridWidgetPresenter.getViewHolderLayout(viewType), parent, false)

        return gridWidgetPresenter.getViewHolderInstance(view, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position comes from RecyclerView and stays below getItemCount, so no bounds check is
        // done here.
        val gridItem = gridItemList[position]

        // Listeners are set again on every bind and capture this item and position, so a recycled
        // holder reports its newest data.
        setupClickListeners(gridItem, holder, position)

        gridWidgetPresenter.fillViewHolderViews(gridItem, holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // Get the object instance at the given position for greater flexibility
        val gridItem: Any? = if (gridItemList.size > position) {
            // A position past the list end gives the presenter null instead of throwing.
            gridItemList[position]
        } else null

        return gridWidgetPresenter.getItemViewType(position, gridItem)
    }


    /**
     * Set up the Item Views' onClick Listeners
     */
    private fun setupClickListeners(gridItem: Any, holder: RecyclerView.ViewHolder?, position: Int) {
        // A listener assigned after binding only reaches holders bound later.
        if (onGridItemClickListener != null && holder != null) {
            holder.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onGridItemClickListener?.onGridItemClicked(gridItem, position)
                }

            })
        }


        //onLongClick for the whole holder
        if (onGridItemLongClickListener != null && holder != null)
            holder.itemView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    // If the listener has been cleared meanwhile, the long click is reported as
                    // not consumed.
                    return onGridItemLongClickListener?.onGridItemLongClicked(gridItem, position) ?: false
                }
            })

    }


    fun hasNoData(): Boolean = this.gridItemList.isEmpty()

    fun updateItemAtIndex(item: Any, index: Int) {
        // set replaces and never inserts, so the index must lie in 0 until size or it throws.
        this.gridItemList.set(index, item)
        // update only the item at the given index
        notifyItemChanged(index)
    }

    fun addItems(items: List<Any>) {
        // The old count is read before appending, e.g. 10 items plus 4 new gives
        // notifyItemRangeInserted(10, 4) for positions 10 to 13.
        val lastIndex = itemCount
        // Append the new items to the list
        this.gridItemList.addAll(items)
        // update only the last items
        notifyItemRangeInserted(lastIndex, items.size)
    }

    fun clearItems() {
        // Every position disappeared, so the whole data set is invalidated.
        this.gridItemList.clear()
        this.notifyDataSetChanged()
    }

    fun getItemAtIndex(index: Int): Any = this.gridItemList[index]
}
