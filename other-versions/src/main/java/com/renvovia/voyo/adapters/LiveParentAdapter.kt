/*
 * Shows one outer row for live streams: a title taken from the live string resource, a menu box
 * view, and a horizontal nested list filled by LiveChildAdapter. The holder created for row index
 * 0 gets extra top padding. Every bind builds a new child adapter over payloads, sets it on the
 * nested recycler and also stores it in the public childAdapter field.
 */
package com.renvovia.voyo.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import channels.adapters.FocusChangeHandler
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.fragments.SectionFragment
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.classes.streamdata.LiveStream
import com.renvovia.voyo.utils.helpers.GlobalHelper
import kotlin.jvm.JvmField
import kotlin.math.roundToInt
import net.zenvatra.voyo.cmebg.R

class LiveParentAdapter(
    val rowIndex: Int,
    var payloads: ArrayList<LiveStream>,
    val frontRow: FrontDataType,
    listener: SectionFragment,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The fragment is stored under its Listeners.SectionListener type and passed on to each child
     * adapter.
     */
    val listener: Listeners.SectionListener = listener

    /**
     * Holds the child adapter from the latest bind. It is null until the first bind.
     */
    var childAdapter: LiveChildAdapter? = null


    override fun getItemCount(): Int {
        // Always one outer item. The streams themselves are counted by the child adapter.
        return 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vh = LayoutInflater.from(parent.context).inflate(R.layout.voyobox_row, null)

        // 264dp is converted to pixels, so on a density of 2.0 the top padding is 528px. Only the
        // holder created while rowIndex is 0 gets it.
        if (rowIndex == 0) {
            val displayMetrics = parent.context.resources.displayMetrics
            val dpHeight = 264 * displayMetrics.density
            vh.setPadding(0, dpHeight.roundToInt(), 0, 0)

        }

        val viewHolder = ViewHolder(vh)

        viewHolder.itemView.alpha = 0.5F

        // The last-item check reads payloads when focus moves, not when the holder is built.
        // Because payloads is a var, a replaced list changes which position keeps focus on a right
        // press.
        viewHolder.recycler.layoutManager = object : LinearLayoutManager(viewHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false) {
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

                // keep focus on the last item instead of leaving the row
                if (direction == View.FOCUS_RIGHT && getPosition(focused) == (payloads.size - 1)) {

                    return focused
                } else if (direction == View.FOCUS_LEFT && getPosition(focused) == 0) {
                    return super.onInterceptFocusSearch(focused, direction)

                } else {

                    return super.onInterceptFocusSearch(focused, direction)
                }
            }


        }

        // The menu box view reports its focus changes to FocusChangeHandler with this adapter.
        viewHolder.menuBox.onFocusChangeListener = FocusChangeHandler(
            6,
            this
        )

        viewHolder.itemView.onFocusChangeListener =
            AdapterFocusListener(
                17,
                viewHolder,
                this
            )


        return viewHolder

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder

        val nunitoBold = ResourcesCompat.f(R.font.font_bold, context)

        val nunitoRegular = ResourcesCompat.f(R.font.font_regular, context)

        val baseTextColor = Color.parseColor("#ffffff")

        val subTextColor = Color.parseColor("#d90000")

        val menuBoxTitle = viewHolder.itemView.context.getString(R.string.live)

        val globalHelper = GlobalHelper


        // The row title comes from the live string resource, not from frontRow.name.
        viewHolder.titleText.text = menuBoxTitle


        // A fresh child adapter on every bind replaces the recycler's previous one, so the child
        // list is rebuilt from scratch. Both adapters receive the same payloads list object.
        val childAdapter = LiveChildAdapter(rowIndex, payloads, frontRow, listener)
        this.childAdapter = childAdapter

        viewHolder.recycler.adapter = childAdapter



    }



    inner class ViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.voyoboxTitle)
        @JvmField
        val recycler: RecyclerView = view.findViewById(R.id.voyoboxRecycler)
        val menuBox: View = view.findViewById(R.id.toMenuBox)

    }


}
