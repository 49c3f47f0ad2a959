/*
 * Fills a ListView-style list with Product entries, one dName per row. The row whose dHash equals
 * Profile.deviceHash is shown in the accent color and the rest in black. Rows are recycled: a
 * ListRowHolder caches the name view in the row's tag and is reused whenever the list hands back a
 * convertView.
 */
package voyo.cme.net.voyo.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.util.Profile

class DeviceAdapter(context: Context, devices: List<Product>?) : BaseAdapter() {
    private val inflater: LayoutInflater
    internal var data: List<Product> = emptyList()
    internal val currentColor: Int
    internal val defaultColor: Int

    init {
        inflater = LayoutInflater.from(context)
        // A null list is treated as empty, so getCount returns 0 and no rows are drawn.
        data = devices ?: emptyList()
        currentColor = ContextCompat.getColor(context, R.color.accent)
        defaultColor = ContextCompat.getColor(context, R.color.black)
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * Ids follow the row position, not the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ListRowHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_device, parent, false)
            holder = ListRowHolder(view)
            view.tag = holder
        } else {
            holder = convertView.tag as ListRowHolder
            view = convertView
        }

        holder.name.text = data[position].dName

        val listId = data[position].dHash
        val currentId = Profile.deviceHash

        // Each bind sets a color in both cases because a recycled row may still carry the
        // highlight from the row it showed before.
        val color = if (listId == currentId) currentColor else defaultColor
        holder.name.setTextColor(color)

        return view
    }

    private class ListRowHolder(row: View?) {
        val name = row?.findViewById<TextView>(R.id.name) as TextView
    }
}
