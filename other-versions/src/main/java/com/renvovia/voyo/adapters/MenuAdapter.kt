/*
 * Shows the browse menu. Each MenuItemType gets its title and an icon chosen by its sectionId, and
 * the entry at selectedPosition is marked selected. Clicks and focus changes go to ClickDispatcher
 * and AdapterFocusListener, each given the holder and this adapter. selectedPosition is only read
 * during bind, so a change to it appears only after the affected rows are rebound.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.BrowseActivity
import com.renvovia.voyo.activities.ClickDispatcher
import com.renvovia.voyo.utils.classes.master.MenuItemType
import net.zenvatra.voyo.cmebg.R

class MenuAdapter(val menuItemsList: ArrayList<MenuItemType>, listener: BrowseActivity):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The activity is stored under its Listeners.BrowseListener type.
     */
    val listener: Listeners.BrowseListener = listener

    /**
     * Starts at 0, so the first row is shown selected until this changes. A value outside the
     * list's indices marks no row.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return menuItemsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        val item = menuItemsList[position]
        val title = item.title
        val id = item.sectionId

        viewHolder.titleText.text = title

        // The selected state is set on every bind, so a reused holder drops the highlight of its
        // previous row. State-list drawables and colors can react to it.
        viewHolder.itemView.isSelected = selectedPosition == position

        // pick the menu icon by section id
        viewHolder.iconImage.apply {
            // Icons are mapped by exact sectionId. For example, 30503 and 30530 both get ic_sport.
            // Any unlisted id, such as 12345, falls through to ic_serials, which is the same icon
            // as 30527.
            when (id) {
                -20 -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_home))
                30526 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_movie
                    )
                )
                30527 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_serials
                    )
                )
                30530, 30503 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_sport
                    )
                )
                10001035 -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_new))
                -21 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_plus_menu
                    )
                )
                30538 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_tvuzivo
                    )
                )
                30528 -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tv))
                30531 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_replay_tv
                    )
                )
                30502 -> setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_concerts
                    )
                )

                else -> setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_serials))

            }
        }




    }


    /**
     * The click and focus listeners are attached once per holder, not on each bind, and receive
     * the holder and this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vh =
            LayoutInflater.from(parent.context).inflate(R.layout.menu_item, null)

        val viewHolder = ViewHolder(vh)

        viewHolder.itemView.setOnClickListener(
            ClickDispatcher(
                11,
                viewHolder,
                this
            )
        )

        viewHolder.itemView.onFocusChangeListener =
            AdapterFocusListener(
                18,
                viewHolder,
                this
            )

        return viewHolder

    }






    inner class ViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.menuName)
        val iconImage: ImageView = view.findViewById(R.id.menuIcon)
    }


}
