/*
 * Wraps a single grid of MyChoiceChildAdapter items in a one-row RecyclerView. The row's holder
 * gets a GridLayoutManager whose column count comes from resources, plus focus listeners on both
 * the row and its menu box. The child adapter is built from frontDataType and payloads on the
 * holder's first bind. The menu box is made visible only when type is "normal".
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import channels.adapters.FocusChangeHandler
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.utils.bookmarks.MyChoiceFragment
import com.renvovia.voyo.utils.classes.Payload
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import net.zenvatra.voyo.cmebg.R

@StabilityInferred(parameters = 0)
class MyChoiceAdapter(
    private val frontDataType: FrontDataType,
    private val payloads: List<Payload>,
    sectionListener: MyChoiceFragment,
    private val type: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sectionListener: Listeners.SectionListener = sectionListener
    /**
     * Always 0, passed to the child adapter as the row position, which matches the single row this
     * adapter reports.
     */
    private val childPosition = 0

    override fun getItemCount(): Int {
        // Exactly one row, which holds the whole grid.
        return 1
    }

    override fun onBindViewHolder(vhv: RecyclerView.ViewHolder, position: Int) {
        val vh = vhv as ViewHolder

        // Only a holder's first bind creates the child adapter; later binds keep it, so the grid's
        // state survives rebinding.
        if (vh.voyoboxRecycler.adapter == null)
            vh.voyoboxRecycler.adapter =
                MyChoiceChildAdapter(childPosition, sectionListener, frontDataType, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val onFocusChangeListener = FocusChangeHandler(7, this)
        val view: View = LayoutInflater.from(context).inflate(R.layout.my_choice_row, null)
        val vh: ViewHolder = ViewHolder(view)
        // toInt truncates a fractional value, so 4.7 would give a grid of 4 columns.
        val numOfColumns = ResourcesCompat.e(parent.context.resources).toInt()
        vh.voyoboxRecycler.layoutManager = GridLayoutManager(vh.itemView.context, numOfColumns)
        vh.menuBox.onFocusChangeListener = onFocusChangeListener
        vh.itemView.onFocusChangeListener = AdapterFocusListener(19, vh, this)

        // For any other type the menu box keeps the visibility set in the layout file.
        if (type == "normal") {
            vh.menuBox.visibility = View.VISIBLE
        }

        return vh
    }

    @StabilityInferred(parameters = 0)
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val voyoboxRecycler: RecyclerView = view.findViewById(R.id.voyoboxRecycler)
        val menuBox: View = view.findViewById(R.id.toMenuBox)

    }

}
