/*
 * Shows one row holding a horizontal list of CategoryQuery items rendered by
 * SchoolClassChildAdapter, together with a switch whose changes go to switchListener. The switch
 * starts from petkaChecked, and the row is drawn at half opacity when it is created. The row's
 * layout manager holds focus on the last item when right is pressed, so focus does not move out of
 * the row to the right.
 */
package com.renvovia.voyo.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.PetkaActivity
import net.zenvatra.voyo.cmebg.R

@StabilityInferred(parameters = 0)
class SchoolClassAdapter(
    items: List<CategoryQuery.Item>,
    listener: Listeners.SchoolListener,
    petkaChecked: Boolean,
    switchListener: PetkaActivity

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: List<CategoryQuery.Item>
    private val listener: Listeners.SchoolListener
    private val switchListener: Listeners.PetkaSwitchListener
    private val petkaChecked: Boolean

    init {
        this.items = items
        this.listener = listener
        this.petkaChecked = petkaChecked
        this.switchListener = switchListener
    }

    override fun getItemCount(): Int {
        // Exactly one row, which holds the whole horizontal list.
        return 1
    }

    override fun onBindViewHolder(vhv: RecyclerView.ViewHolder, position: Int) {
        val vh = vhv as ViewHolder
        // A new child adapter is made on every bind, so a rebind redraws the children from items
        // and drops the previous child adapter's state.
        val adapter: RecyclerView.Adapter<*> = SchoolClassChildAdapter(items, listener)
        vh.schoolRecycler.adapter = adapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent.context, R.layout.school_row, null)
        val vh = ViewHolder(view)
        // The row is created at half opacity.
        vh.itemView.alpha = 0.5f

        val context = vh.itemView.context
        vh.schoolRecycler.layoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                // Returning the focused view keeps focus where it is, and returning super lets the
                // normal focus search run. With 5 items, pressing right on position 4 returns that
                // same view.
                override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                    if (direction == View.FOCUS_RIGHT) {
                        // Keep focus on the last item instead of leaving the row
                        if (getPosition(focused) == items.size - 1) {
                            return focused
                        }
                    } else if (direction == View.FOCUS_LEFT) {
                        if (getPosition(focused) == 0) {
                            return super.onInterceptFocusSearch(focused, direction)
                        }
                    }
                    return super.onInterceptFocusSearch(focused, direction)
                }
            }

        val switch = vh.petkaSwitch
        // The initial state is set before the listener is attached, so it does not trigger
        // onSwitchChanged.
        switch.isChecked = petkaChecked
        // Each toggle forwards only the new checked state to switchListener.
        switch.setOnCheckedChangeListener { _, isChecked ->
            switchListener.onSwitchChanged(
                isChecked
            )
        }

        vh.itemView.onFocusChangeListener = AdapterFocusListener(25, vh, this)

        return vh
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val schoolRecycler: RecyclerView
        val petkaSwitch: SwitchCompat

        init {
            this.schoolRecycler = view.findViewById(R.id.schoolRecycler)
            this.petkaSwitch = view.findViewById(R.id.petkaSwitch)
        }
    }
}
