/*
 * Shows one icon-only row per MenuItemType, choosing each row's drawable from the item's sectionId
 * and marking the row whose position equals selectedIndex as selected. selectedIndex is public and
 * is read only while a row binds, so a caller that changes it must also notify the adapter about
 * the old and new rows for the highlight to move.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.utils.classes.master.MenuItemType
import net.zenvatra.voyo.cmebg.R

@StabilityInferred(parameters = 0)
class MenuClosedAdapter(menuItemsList: ArrayList<MenuItemType>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val menuItems: ArrayList<MenuItemType> = menuItemsList
    /**
     * Starts at 0, so the first row shows as selected until a caller sets it; a value outside 0 to
     * size minus 1 marks no row.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val vh = holder as ViewHolder
        val menuItem = menuItems[position]
        val menuSectionId = menuItem.sectionId

        // Set on every bind, both true and false, so a recycled holder drops a selection left over
        // from its previous position.
        vh.itemView.isSelected = selectedIndex == position

        vh.closedIcon.apply {
            // Icon for the collapsed menu, picked by the section id
            background = ContextCompat.getDrawable(context, when (menuSectionId) {
                // Ids not matched by any branch fall back to this same drawable, so an unknown
                // section looks like 30527.
                30527 -> R.drawable.ic_serials_c
                30530, 30503 -> R.drawable.ic_sport_c
                30528 -> R.drawable.ic_tv_c
                30538 -> R.drawable.ic_tvuzivo_c
                30531 -> R.drawable.ic_replay_tv_c
                30526 -> R.drawable.ic_movie_c
                30502 -> R.drawable.ic_concerts_c
                -20 -> R.drawable.ic_home_c
                -21 -> R.drawable.ic_plus_menu_c
                10001035 -> R.drawable.ic_new_c
                else -> R.drawable.ic_serials_c
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.menu_item_closed, null)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val closedIcon: View = view.findViewById(R.id.closedIcon)
    }
}
